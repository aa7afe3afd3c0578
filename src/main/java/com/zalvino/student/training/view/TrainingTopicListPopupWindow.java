/*
 * Shows a bottom popup listing topics in a RecyclerView, where a row's title turns red with an
 * error count when TrainingReviewActivity.sAnsweredTopicList holds wrong answers for that topic.
 * setData replaces rows and addData appends them through the private ListAdapter, and
 * ListViewHolder stores each Topic as its row tag. Tapping a row dismisses the popup and reports
 * the tagged Topic to the OnItemSelectedListener. The adapter's click listener is read only when a
 * holder is created, so setOnItemSelectedListener should be called before rows are shown.
 */
package com.zalvino.student.training.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.List;

public class TrainingTopicListPopupWindow extends BaseBottomWindow {
    private TextView tv_title;
    private RecyclerView rv_data;
    private ListAdapter listAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    public TrainingTopicListPopupWindow(Activity context) {
        super(context);
        
        View view = View.inflate(context, R.layout.popup_select_list_training_topics, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        rv_data = view.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listAdapter = new ListAdapter();
        rv_data.setAdapter(listAdapter);

        // Uses the com.zalvino.xsj title id, not this module's R.
        tv_title = view.findViewById(com.zalvino.xsj.R.id.tv_title);
    }

    @Override
    protected int getWindowHeight() {
        // Measures the visible display frame through the window's decor view.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the header, while any other value, including empty text, shows it.
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    public void setData(List<Topic> data) {
        // Replaces all rows, whereas addData appends without clearing.
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    public void setData(Topic[] data) {
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    public void addData(List<Topic> data) {
        listAdapter.addAll(data);
    }

    public void addData(Topic[] data) {
        listAdapter.addAll(data);
    }

    /**
     * 找出错误次数
     *
     * @param id topicID
     * @return 出错次数
     */
    private int findIncorrectCount(long id) {
        // Counts every answered entry for this topic that is not right, so a topic answered wrong
        // twice yields 2; a null list yields 0. The list is scanned once for each bound row.
        int incorrectCount = 0;
        if (TrainingReviewActivity.sAnsweredTopicList != null)
            for (SubmitTrainRecord.TopicInfo topicInfo : TrainingReviewActivity.sAnsweredTopicList) {
                if (topicInfo.topic_id == id && !topicInfo.isRight()) incorrectCount++;
            }
        return incorrectCount;
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        listAdapter.setOnItemClickListener(listener);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        // Dismisses first, then passes on the Topic that ListViewHolder.setData stored as the
        // row's tag.
        setOnItemClickListener((view, tag, position) -> {
            dismiss();
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(view, (Topic) tag, position);
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v, Topic item, int position);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {
        private TextView tv_title, tv_error_times;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_title = itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_error_times = itemView.findViewById(R.id.tv_error_times);
        }

        @Override
        protected void setData(Topic data) {
            // The item click lambda casts this tag back to Topic.
            itemView.setTag(data);
            tv_title.setText(data.content);
            
            //根据答案正确与否设置标题文字颜色，并显示或隐藏错误次数
            int errTimes = findIncorrectCount(data.id);//出现错误的次数
            // Rows with errors turn red and show the count, such as 3次, while others reset to
            // gray_33 and hide the count; both branches are needed because holders are reused for
            // other topics.
            if (errTimes > 0) {
                tv_title.setTextColor(Color.parseColor("#FB4640"));

                tv_error_times.setVisibility(View.VISIBLE);
                tv_error_times.setText(errTimes + "次");
            } else {
                int color = itemView.getResources().getColor(R.color.gray_33);
                tv_title.setTextColor(color);

                tv_error_times.setVisibility(View.GONE);
            }
        }
    }

    private class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {
        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_training_topic;
        /**
         * Read only in onCreateViewHolder, so each holder keeps the listener that was current when
         * it was created, null before setOnItemSelectedListener is called.
         */
        private OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
