/*
 * Shows a bottom popup grid of exam topics matched to the user's answer records, with a switch to
 * show either every topic or only the topics answered wrongly. setData pairs each topic with its
 * record by topic id and fills mAllTopicList, which remains the full source list; the switch
 * listener copies from it into the adapter and reports the chosen mode to
 * OnShowDataTypeChangeListener. setCurrentSelectedIndex marks one cell by topic index. Tapping a
 * cell closes the popup and reports that cell's record and its adapter position.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 以表格展示考题，可切换只看错题
 */
public class ExamTopicGridPopupWindow2 extends BaseBottomWindow {

    private TextView tv_title;

    /**
     * Full list of GridItems in topic order; the adapter may hold only a filtered subset of it.
     */
    private List<GridItem> mAllTopicList = new ArrayList<>();
    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private Switch switch_show_error_only;

    private int mCurrentSelectedIndex = -1;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnShowDataTypeChangeListener mOnShowDataTypeChangeListener;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, SubmitTrainRecord.TopicInfo topicInfo, int index);
    }

    private class GridItem {
        public int index;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, SubmitTrainRecord.TopicInfo topicInfo) {
            this.index = index;
            this.topicInfo = topicInfo;
        }
    }

    public ExamTopicGridPopupWindow2(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_exam_topics_grid_2, null);
        setContentView(view);

        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        switch_show_error_only = (Switch) view.findViewById(R.id.switch_show_error_only);
        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);

        tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);

        // Rebuilds the adapter contents from mAllTopicList each time the switch changes, and sets
        // the matching title.
        switch_show_error_only.setOnCheckedChangeListener((buttonView, isOnlyShowError) -> {
            List<GridItem> gridItemToShowList = new ArrayList<>();
            // 只展示错题
            if (isOnlyShowError) {
                setTitle("只看错题");
                for (GridItem gridItem : mAllTopicList) {
                    // Unanswered topics have no record and are left out: with records right, wrong
                    // and none for three topics, only the second appears.
                    if (gridItem.topicInfo != null && !gridItem.topicInfo.isRight()) {
                        gridItemToShowList.add(gridItem);
                    }
                }
            }
            // 展示所有题
            else {
                setTitle("所有考题");
                gridItemToShowList.addAll(mAllTopicList);
            }

            mAdapter.clear();
            mAdapter.addAll(gridItemToShowList);

            // The listener hears about every change of the switch, including the reset done in
            // setData.
            if (mOnShowDataTypeChangeListener != null) {
                mOnShowDataTypeChangeListener.onShowDataTypeChange(isOnlyShowError);
            }
        });
    }

    @Override
    protected int getWindowHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the view and empties it instead of showing blank text.
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    /**
     * When answeredTopicList is null, mAllTopicList is emptied but the adapter is not refreshed,
     * so the rows shown before remain in the grid.
     */
    public void setData(List<Topic> allTopicList, List<SubmitTrainRecord.TopicInfo> answeredTopicList) {
        mAllTopicList.clear();
        // 用户没有作答，不初始化表格
        if (answeredTopicList != null) {
            // 已答过的题
            List<SubmitTrainRecord.TopicInfo> tempAnsweredTopicList = new ArrayList<>(answeredTopicList);
            for (int i = 0; i < allTopicList.size(); i++) {
                Topic topic = allTopicList.get(i);
                SubmitTrainRecord.TopicInfo topicInfo = null;
                // Linear search for the first record whose topic_id equals topic.id. With topic
                // ids 10, 20, 30 and records for 30 and 10, the items become (0, record 10), (1,
                // none), (2, record 30).
                for (SubmitTrainRecord.TopicInfo item : tempAnsweredTopicList) {
                    if (item.topic_id == topic.id) {
                        topicInfo = item;
                        // Removing the match shortens later searches and keeps one record from
                        // serving two topics with the same id; it is safe inside the loop only
                        // because the break follows at once.
                        tempAnsweredTopicList.remove(item);
                        break;
                    }
                }
                mAllTopicList.add(new GridItem(i, topicInfo));
            }
            mAdapter.clear();
            mAdapter.addAll(mAllTopicList);
            // 默认展示全部题
            switch_show_error_only.setChecked(false);
        }
    }

    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        mAdapter.setOnItemClickListener((view, tag, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                GridItem gridItem = (GridItem) tag;
                // position is the row in the list currently shown; in error-only mode it is not
                // the topic's index, which gridItem.index holds.
                onItemSelectedListener.onItemSelected(view, gridItem.topicInfo, position);
            }
        });
    }

    public interface OnShowDataTypeChangeListener {
        void onShowDataTypeChange(boolean isOnlyShowErrorTopic);
    }

    public void setOnShowDataTypeChangeListener(OnShowDataTypeChangeListener onShowDataTypeChangeListener) {
        mOnShowDataTypeChangeListener = onShowDataTypeChangeListener;
    }

    private class ListAdapter extends BaseAdapter<GridItem, ListViewHolder> {
        private OnItemClickListener onItemClickListener;

        /**
         * Target number of cells per row, used to split the grid width.
         */
        private final int MAX_ITEM_COUNT = 7;

        // 当前子条目视图
        // 为了动态调节宽
        private View view = null;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps only the most recently inflated item view.
            view = LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            ListViewHolder listViewHolder = new ListViewHolder(view, onItemClickListener);
            // 父容器的宽
            int parentWidth = parent.getMeasuredWidth();
            // 条目的宽
            int layoutWidth = parentWidth / MAX_ITEM_COUNT;
            // 设置当前子条目的布局参数
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The width is applied only when the inflated view already has layout params from the
            // parent.
            if (layoutParams != null) {
                layoutParams.width = layoutWidth;
                view.setLayoutParams(layoutParams);
            }
            return listViewHolder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            holder.setData(getItem(position));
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
            // The tag is the GridItem that the item click listener reads back when a cell is
            // tapped.
            itemView.setTag(data);
            if (data == null) return;
            tv_index.setText("" + (data.index + 1));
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
            // Compares the topic index, not the adapter position, so the right cell stays marked
            // when the list is filtered.
            tv_index.setSelected(data.index == mCurrentSelectedIndex);
        }
    }
}
