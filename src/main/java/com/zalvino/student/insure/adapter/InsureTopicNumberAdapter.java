/*
 * Shows a grid of numbered answer-sheet cells for topic records, colouring each cell by its answer
 * result and marking the cell whose record index equals the current index as selected. The current
 * index is held by the adapter and read by every holder during binding, so changing it through
 * setCurrentIndex or addAllData affects all rows. The item click listener given to the constructor
 * is handed to each holder when it is created.
 */
package com.zalvino.student.insure.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.student.R;
import com.zalvino.student.insure.entity.InsureTopicRecord;

import java.util.List;

public class InsureTopicNumberAdapter extends BaseAdapter<InsureTopicRecord,InsureTopicNumberAdapter.ListViewHolder>{

   /**
    * Zero-based index that each holder compares with its record's getIndex() to decide which cell
    * is selected.
    */
   private int mCurrentSelectedIndex;

    private OnItemClickListener onItemClickListener;

    public InsureTopicNumberAdapter(int currentSelectedIndex,OnItemClickListener listener) {
       this.mCurrentSelectedIndex=currentSelectedIndex;
       this.onItemClickListener=listener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false),onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * The index is stored before the records are appended, so rows bound for the new data already
     * use it.
     */
    public void addAllData(List<InsureTopicRecord> datas ,int currentSelectedIndex){
        this.mCurrentSelectedIndex=currentSelectedIndex;
        addAll(datas);
    }
    //当前题目变化,重新设定索引值
    public void setCurrentIndex(int currentSelectedIndex){
        this.mCurrentSelectedIndex=currentSelectedIndex;
        notifyDataSetChanged();
    }



    public class ListViewHolder extends BaseViewHolder<InsureTopicRecord> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;


        private TextView tv_index;

        public ListViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(InsureTopicRecord data) {
            // The record is stored as the item view's tag before the null check, so a null row
            // carries a null tag.
            itemView.setTag(data);
            if (data == null) return;
            // Labels are one-based: a record with index 0 shows "1".
            tv_index.setText(data.getIndex() + 1 + "");
            // A getRight() of 0 gets the neutral grey style, 1 gets the correct style and any
            // other non-zero value gets the wrong style.
            if(data.getRight()!=0){
                if (data.getRight() == 1) {//正确
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                } else {//错误
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            }else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            tv_index.setSelected(data.getIndex() == mCurrentSelectedIndex);
        }
    }




}
