/*
 * Shows a bottom popup with one numbered cell per exam topic, styled by whether that topic was
 * answered right, answered wrong or not yet answered, and with the current topic marked. setData
 * builds the GridItem list that addAnsweredTopic and setCurrentSelectedIndex later update by
 * position; each of those updates rebinds the whole adapter. The header shows the current position
 * next to the total count. Tapping a cell closes the popup and passes that cell's answer record,
 * possibly null, and its topic index to the listener.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class ExamTopicGridPopupWindow extends BaseBottomWindow {
    /**
     * One GridItem per topic, in topic order; the list index equals GridItem.index, which
     * addAnsweredTopic relies on.
     */
    private List<GridItem> mAllTopicList = new ArrayList<>();
    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private TextView tv_current_progress;
    private TextView tv_question_count;

    /**
     * Stays -1 until setCurrentSelectedIndex is called, so no cell is marked as current before
     * then.
     */
    private int mCurrentSelectedIndex = -1;
    /**
     * Counts accepted addAnsweredTopic calls, not distinct topics: answering the same index twice
     * adds two.
     */
    private int mAnsweredTopicCount = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public ExamTopicGridPopupWindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_exam_topics_grid, null);
        setContentView(view);

        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);

        tv_current_progress = (TextView) view.findViewById(R.id.tv_current_progress);
        tv_question_count = (TextView) view.findViewById(R.id.tv_question_count);
    }

    @Override
    protected int getWindowHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    /**
     * Only the size of topicList is used: three topics give GridItems with indexes 0, 1 and 2, no
     * answer records, and a total label of "/3". Answers recorded earlier are dropped because the
     * list is rebuilt.
     */
    public void setData(List<Topic> topicList) {
        mAllTopicList.clear();
        for (int i = 0; i < topicList.size(); i++) {
            mAllTopicList.add(new GridItem(i, null));
        }
        mAdapter.clear();
        mAdapter.addAll(mAllTopicList);

        tv_question_count.setText("/" + topicList.size());
    }

    /**
     * 添加一个答过的题
     *
     * @param topicInfo 答过的题的信息
     */
    public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo, int index) {
        // Before setData, or for an index past the last topic, the call returns without changing
        // the grid or the counter.
        if (index >= mAllTopicList.size()) {
            return;
        }
        GridItem gridItem = mAllTopicList.get(index);
        // Replaces any record already stored for this index, so the cell shows the latest answer.
        gridItem.topicInfo = topicInfo;
        mAdapter.notifyDataSetChanged();
        mAnsweredTopicCount++;
    }

    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        // The label is one-based: index 4 shows "5", read alongside the "/N" total from setData.
        tv_current_progress.setText("" + (index + 1));
        // A full rebind is needed because both the old and the new current cell change their
        // selected state.
        mAdapter.notifyDataSetChanged();
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
        mAdapter.setOnItemClickListener(setOnItemClickListener);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        // The popup is dismissed before the callback runs; the tag is the GridItem that
        // ListViewHolder.setData stored on the item view.
        setOnItemClickListener((view, tag, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                GridItem gridItem = (GridItem) tag;
                onItemSelectedListener.onItemSelected(view, gridItem.topicInfo, gridItem.index);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, SubmitTrainRecord.TopicInfo topicInfo, int index);
    }

    /**
     * Pairs a zero-based topic position with its answer record, which stays null until the topic
     * is answered.
     */
    private class GridItem {
        public int index;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, SubmitTrainRecord.TopicInfo topicInfo) {
            this.index = index;
            this.topicInfo = topicInfo;
        }
    }

    private class ListAdapter extends BaseAdapter<GridItem, ListViewHolder> {
        private OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            holder.setData(getItem(position), position);
        }
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        private TextView tv_index;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(GridItem data) {
        }

        /**
         * onBindViewHolder calls this overload; the position argument is not read here.
         */
        protected void setData(GridItem data, int position) {
            // The tag is set before the null check, so a null item also replaces any tag left from
            // an earlier binding.
            itemView.setTag(data);
            if (data == null) return;
            tv_index.setText("" + (data.index + 1));
            // Three styles: correct answer, wrong answer, and an outlined grey style for topics
            // without a record.
            if (data.topicInfo != null) {
                // 答过的题
                if (data.topicInfo.isRight()) {
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                } else {
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            } else {
                // 没答过的题
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // Only the cell whose index equals mCurrentSelectedIndex is selected, so the selector
            // backgrounds can show it apart from the others.
            tv_index.setSelected(data.index == mCurrentSelectedIndex);
        }
    }
}
