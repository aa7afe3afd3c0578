/*
 * Lists the answer options of a car-feel question and labels each row only by its letter. The row
 * at position 0 reads A, 1 reads B, and so on. The list elements themselves are never read; only
 * the list's size sets the row count. A tap sends the row position to the onItemClick callback.
 */
package com.zalvino.student.carfeel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;

import java.util.List;

/**
 * 车感题目的选项列表，选项按位置显示为 A、B、C…
 */
public class TaskSelectedAdapter<T> extends RecyclerView.Adapter {

    private final List<T> mList;
    private final Context mContext;
    private onItemClick mOnItemClick;

    public TaskSelectedAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setOnItemClick(onItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.list_item_task_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        // The letter is 'A' plus the position, so position 2 gives C. Past 25 rows the labels go
        // on into the characters that follow Z.
        vh.tv_option.setText(String.valueOf((char) ('A' + position)));
        vh.itemView.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                // The callback gets the position captured at bind time; with no callback set, the
                // tap does nothing.
                mOnItemClick.setOnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tv_option;

        VH(View itemView) {
            super(itemView);
            tv_option = itemView.findViewById(R.id.tv_option);
        }
    }

    public interface onItemClick {
        void setOnItemClick(int position);
    }
}
