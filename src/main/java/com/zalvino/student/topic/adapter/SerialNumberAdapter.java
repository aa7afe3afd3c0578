/*
 * Shows one numbered cell per topic in a grid, where each adapter item is just an Integer index
 * into mTopicList. setNewData fills the topic list, the browsed-index list and the selection, then
 * feeds indices 0 to n-1 to the base adapter. onBindViewHolder hands each index to
 * ListViewHolder.setData, which styles the cell as browsed or not and marks the current one
 * selected. setCurrentIndex moves the highlight and redraws every cell.
 */
package com.zalvino.student.topic.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.ArrayList;
import java.util.List;

public class SerialNumberAdapter extends BaseAdapter<Integer, SerialNumberAdapter.ListViewHolder> {

    /**
     * Topics addressed by the integer items; setData reads this list by index, so it must hold at
     * least as many topics as there are indices.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Indices treated as browsed even when the stored record for the topic does not carry the
     * browsed flag.
     */
    private List<Integer> mBrowsedTopicIndexList = new ArrayList<>();
    /**
     * A negative value means no cell is given a selected state during binding.
     */
    private int mCurrentSelectedIndex;

    private OnItemClickListener onItemClickListener;

    public SerialNumberAdapter(int currentSelectedIndex, OnItemClickListener onItemClickListener) {
        this.mCurrentSelectedIndex = currentSelectedIndex;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public class ListViewHolder extends BaseViewHolder<Integer> {

        private TextView tv_index;
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        public ListViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(Integer index) {
            itemView.setTag(index);
            // Items are zero-based but labels are one-based: index 0 shows "1".
            tv_index.setText("" + (index + 1));
            boolean isBrowsedTopic = false;
            Topic topic = mTopicList.get(index);
            if (topic != null) {
                // Runs a database lookup on every bind; a cell counts as browsed when the stored
                // extra for its topic has the browsed flag set.
                TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
                if (topicExtra != null && topicExtra.browsed) {
                    isBrowsedTopic = true;
                }
            }
            // The in-memory list is only checked when the stored record did not already mark the
            // topic, so either source alone is enough.
            if (!isBrowsedTopic && mBrowsedTopicIndexList != null && mBrowsedTopicIndexList.contains(index)) {
                isBrowsedTopic = true;
            }
            if (isBrowsedTopic) {
                tv_index.setTextColor(Color.parseColor("#818cf0"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_purple);
            } else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // With a negative selection setSelected is skipped, so the cell keeps whatever
            // selected state its view already had.
            if (mCurrentSelectedIndex >= 0) {
                tv_index.setSelected(index == mCurrentSelectedIndex);
            }
        }
    }

    public void setNewData(List<Topic> topicList, List<Integer> browsedTopicIndexList, int currentSelectedIndex) {
        if(mTopicList != null) {
            mTopicList.clear();
        }
        mTopicList.addAll(topicList);
        // A null list leaves the previous browsed indices in place; a non-null one is kept by
        // reference, not copied.
        if (browsedTopicIndexList != null) {
            if (mBrowsedTopicIndexList != null) {
                mBrowsedTopicIndexList.clear();
            }
            mBrowsedTopicIndexList = browsedTopicIndexList;
        }
        mCurrentSelectedIndex = currentSelectedIndex;
        // 更新列表
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < topicList.size(); i++) {
            indexList.add(i);
        }
        // The items are only positions; the topics themselves live in mTopicList, filled just
        // above.
        addAll(indexList);
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentSelectedIndex = currentIndex;
        notifyDataSetChanged();
    }

}
