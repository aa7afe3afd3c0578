/*
 * Shows a bottom popup with a seven-column grid of numbered topic cells and a current-of-total
 * counter. setData builds one GridItem per topic and creates a new adapter. updateData,
 * removeData, addAnsweredTopic and setCurrentSelectedIndex then edit that list and refresh the
 * grid, so they need setData to have run first. When model is 2, answered cells are colored by
 * correctness; otherwise all cells look alike. Tapping a cell closes the popup and hands the
 * caller that cell's answer info and index.
 */
package com.zalvino.student.specialstudy.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialStudyTopicGridPopupWindow extends BaseBottomWindow {
    /**
     * One entry per displayed cell, in grid order; each entry's index is the number shown on the
     * cell minus one.
     */
    public List<GridItem> mAllTopicList = new ArrayList<>();
    public ListAdapter mAdapter;
    private RecyclerView rv_data;

    /**
     * Only the value 2 turns on correct-or-wrong coloring in the cells.
     */
    private int model;

    /**
     * Compared with GridItem.index when binding; -1 matches no cell, so nothing is selected until
     * setCurrentSelectedIndex runs.
     */
    private int mCurrentSelectedIndex = -1;
    private int mAnsweredTopicCount = 0;

    private TextView tv_current_progress;
    private TextView tv_question_count;

    public SpecialStudyTopicGridPopupWindow(Activity context) {
        super(context);

        View view = View.inflate(context, R.layout.popup_exam_topics_grid, null);
        setContentView(view);

        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        rv_data = view.findViewById(R.id.rv_data);
        // 7 is the number of cells per grid row.
        rv_data.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
        tv_current_progress = view.findViewById(R.id.tv_current_progress);
        tv_question_count = view.findViewById(R.id.tv_question_count);
    }

    /**
     * Reads the visible display frame of the window's decor view and returns that rectangle's
     * width.
     */
    @Override
    protected int getWindowHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    /**
     * Resets the grid to all-unanswered cells, with topic ids cast to int for all later matching.
     * A new adapter replaces the old one, so a listener set earlier must be set again.
     */
    public void setData(List<Topic> topicList) {
        mAllTopicList.clear();
        for (int i = 0; i < topicList.size(); i++) {
            mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));
        }
        tv_question_count.setText("/" + topicList.size());
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Topics whose int id is a key in the map get a TopicInfo carrying that id and the record's
     * correct flag. For example, topics 4 and 9 with only 9 in the map give cell 0 plain and cell
     * 1 carrying topic 9's result.
     */
    public void setData(List<Topic> topicList, Map<Integer, AnswerRecord> mAnswerRecordMap) {
        mAllTopicList.clear();
        for (int i = 0; i < topicList.size(); i++) {
            SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
            if (mAnswerRecordMap.containsKey((int) topicList.get(i).id)) {
                topicInfo.topic_id = topicList.get(i).id;
                topicInfo.setIsRight(mAnswerRecordMap.get((int) topicList.get(i).id).correct);
                mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, topicInfo));
            } else {
                mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));
            }
        }
        tv_question_count.setText("/" + topicList.size());
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the cells in the new topic order, carrying over answer info from the old cell with
     * the same id. With old ids 5 and 8 and only 8 answered, the new list 8, 3 gives cell 0 for 8
     * with its info and cell 1 for 3 unanswered. An id repeated in topicList is kept only at its
     * first position, so later cells can have gaps in index.
     */
    public void updateData(List<Topic> topicList) {
        List<GridItem> tempList = new ArrayList<>();
        tempList.addAll(mAllTopicList);
        // Records the ids already placed so that each id yields at most one cell.
        HashMap<Integer, Integer> checkMap = new HashMap<>();
        mAdapter.notifyDataSetChanged();
        // With no previous cells there is nothing to carry over, so every topic becomes a plain
        // cell.
        if (tempList.size() > 0) {
            mAllTopicList.clear();
            for (int i = 0; i < topicList.size(); i++) {
                for (int k = 0; k < tempList.size(); k++) {
                    if ((int) topicList.get(i).id == tempList.get(k).topicid && !checkMap.containsKey((int) topicList.get(i).id)) {
                        mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, tempList.get(k).topicInfo));
                        checkMap.put((int) topicList.get(i).id, (int) topicList.get(i).id);
                    }
                }
                if (!checkMap.containsKey((int) topicList.get(i).id)) {
                    checkMap.put((int) topicList.get(i).id, (int) topicList.get(i).id);
                    mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));
                }
            }
        } else {
            for (int i = 0; i < topicList.size(); i++) {
                mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));
            }
        }
        mAdapter.notifyDataSetChanged();
        tv_question_count.setText("/" + topicList.size());
    }

    /**
     * Removes one cell by list position, then renumbers the rest so the labels stay consecutive;
     * removing position 1 of three cells leaves indexes 0 and 1.
     */
    public void removeData(int position) {
        mAllTopicList.remove(position);
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mAllTopicList.size(); i++) {
            GridItem gridItem = mAllTopicList.get(i);
            gridItem.index = i;
            mAllTopicList.set(i, gridItem);
        }
        tv_question_count.setText("/" + mAllTopicList.size());
    }

    /**
     * Attaches the given answer info to every cell with this topic id and counts each match in
     * mAnsweredTopicCount.
     */
    public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo, int topicid) {
        for (int i = 0; i < mAllTopicList.size(); i++) {
            GridItem gridItem = mAllTopicList.get(i);
            if (topicid == gridItem.topicid) {
                gridItem.topicInfo = topicInfo;
                mAllTopicList.set(i, gridItem);
                mAdapter.notifyDataSetChanged();
                mAnsweredTopicCount++;
            }
        }
    }

    /**
     * index is 0-based and matched against GridItem.index; the progress label shows it 1-based, so
     * 0 displays as 1.
     */
    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        tv_current_progress.setText("" + (index + 1));
        mAdapter.notifyDataSetChanged();
    }

    private class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {
        private BaseAdapter.OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ListViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(ListViewHolder.ITEM_VIEW_RESOURCE, viewGroup, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            // Uses the two-argument setData; the one-argument override does nothing.
            holder.setData(mAllTopicList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mAllTopicList == null ? 0 : mAllTopicList.size();
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;
        private TextView tv_index;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(GridItem data) {
        }

        protected void setData(GridItem data, int position) {
            // The tag is set before the null check so the item view carries the current cell even
            // when that cell is null.
            itemView.setTag(data);

            if (data == null) return;

            tv_index.setText((data.index + 1) + "");
            // An answered cell gets one color and background when right and another when wrong,
            // but only in model 2; unanswered cells and other models use the gray stroked style.
            if (data.topicInfo != null && model == 2) {
                if (data.topicInfo.isRight()) {
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                } else {
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            } else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // Selection is by stored index, not adapter position, so it follows the renumbering
            // done in removeData.
            tv_index.setSelected(data.index == mCurrentSelectedIndex);
        }
    }

    public class GridItem {
        public int index;
        public int topicid;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, int id, SubmitTrainRecord.TopicInfo uploadTopicInfo) {
            this.index = index;
            this.topicid = id;
            this.topicInfo = uploadTopicInfo;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View itemView, SubmitTrainRecord.TopicInfo topicInfo, int position);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Needs mAdapter, so it only works after setData has created the adapter.
     */
    private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
        mAdapter.setOnItemClickListener(setOnItemClickListener);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;

        // The popup is dismissed before the callback runs; the callback receives the cell's answer
        // info, which is null when the topic is unanswered, and its 0-based index.
        setOnItemClickListener((itemView, tag, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                GridItem gridItem = (GridItem) tag;
                onItemSelectedListener.onItemSelected(itemView, gridItem.topicInfo, gridItem.index);
            }
        });
    }

    public void setModel(int model) {
        this.model = model;
    }
}
