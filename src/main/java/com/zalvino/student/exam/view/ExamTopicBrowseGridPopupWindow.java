/*
 * Bottom popup that shows a grid of numbered cells, one per topic, coloured when browsed and
 * highlighted when selected, plus a browsed count against the total. setData copies the list,
 * resets the counters, fills the adapter with indices 0 to n-1 and starts a thread that counts
 * topics stored as browsed. That count is added on the main thread only if the list was not
 * replaced meanwhile. addBrowsedTopicIndex and setCurrentSelectedIndex change state and redraw the
 * grid, and tapping a cell dismisses the popup and reports its index to the listener.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ExamTopicBrowseGridPopupWindow extends BaseBottomWindow {

    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private TextView tv_current_progress;
    private TextView tv_question_count;

    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Atomic; countBrowsedTopic adds its result to it in a post to the main thread, and
     * addBrowsedTopicIndex increments it on the main thread.
     */
    private AtomicInteger mBrowsedTopicCount = new AtomicInteger(0);
    /**
     * Indices marked through addBrowsedTopicIndex since the last setData; a cell counts as browsed
     * if listed here or flagged in the database.
     */
    private List<Integer> mBrowsedTopicIndexList = new ArrayList<>();
    /**
     * -1 means no cell is highlighted, since adapter items start at 0.
     */
    private int mCurrentSelectedIndex = -1;

    public ExamTopicBrowseGridPopupWindow(final Activity activity) {
        super(activity);
        View view = View.inflate(activity, R.layout.popup_exam_topics_grid, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
        tv_current_progress = view.findViewById(R.id.tv_current_progress);
        tv_question_count = view.findViewById(R.id.tv_question_count);
    }

    @Override
    protected int getWindowHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.width();
    }

    public void setData(List<Topic> topicList) {
        // The popup keeps its own list; the new reference also lets countBrowsedTopic tell whether
        // setData has run again.
        mTopicList = new ArrayList<>(topicList);
        mBrowsedTopicCount.set(0);
        mBrowsedTopicIndexList.clear();

        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < topicList.size(); i++) {
            indexList.add(i);
        }
        mAdapter.clear();
        mAdapter.addAll(indexList);
        // The total is shown after a slash, e.g. "/25"; tv_current_progress holds the browsed
        // count.
        tv_question_count.setText("/" + topicList.size());
        new Thread(() -> countBrowsedTopic()).start();
    }

    private void countBrowsedTopic() {
        // The list reference is captured before the database scan so the result can be matched to
        // it later.
        List<Topic> topicList = mTopicList;
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        int count = 0;
        for (Topic topic : topicList) {
            if (topic == null) {
                continue;
            }
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
            if (topicExtra != null && topicExtra.browsed) {
                count++;
            }
        }
        final int browsedCount = count;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // A newer setData replaced the list, so this count belongs to old data and is dropped.
            if (topicList != mTopicList) {
                return;
            }
            // addAndGet keeps increments made while the scan ran; two addBrowsedTopicIndex calls
            // followed by a scan result of 5 show 7.
            tv_current_progress.setText(mBrowsedTopicCount.addAndGet(browsedCount) + "");
        });
    }

    /**
     * Adds one to the count and records the index without checking the database flag or earlier
     * entries; the caller decides what is new.
     */
    public void addBrowsedTopicIndex(int index) {
        tv_current_progress.setText(mBrowsedTopicCount.incrementAndGet() + "");
        mBrowsedTopicIndexList.add(index);
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // The popup is dismissed before the listener receives the tapped index.
        mAdapter.setOnItemClickListener((view, tag, index) -> {
            dismiss();
            if (listener != null) {
                listener.onItemSelected(index);
            }
        });
    }

    private class ListAdapter extends BaseAdapter<Integer, ListViewHolder> {

        private BaseAdapter.OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            return new ListViewHolder(view, onItemClickListener);
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            Integer item = getItem(position);
            holder.setData(item);
        }
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Integer> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;
        private TextView tv_index;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(Integer bean) {
            // Each item is the topic's position in mTopicList, also stored as the cell's tag.
            itemView.setTag(bean);
            // Cells are numbered from 1, so index 0 shows "1".
            tv_index.setText((bean + 1) + "");
            boolean isBrowsed = false;
            Topic topic = mTopicList.get(bean);
            if (topic != null) {
                TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
                if (topicExtra != null && topicExtra.browsed) {
                    isBrowsed = true;
                }
            }
            // The session list is checked only when the database flag has not already marked the
            // topic browsed.
            if (!isBrowsed && mBrowsedTopicIndexList.contains(bean)) {
                isBrowsed = true;
            }
            if (isBrowsed) {
                tv_index.setTextColor(Color.parseColor("#818cf0"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_purple);
            } else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // Only the cell whose index equals mCurrentSelectedIndex is set selected, which the
            // selector backgrounds draw differently.
            tv_index.setSelected(bean == mCurrentSelectedIndex);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
