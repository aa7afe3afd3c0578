/*
 * Shows a bottom popup with a vertical list of topics, each row showing the topic's content.
 * setData replaces the rows and addData appends to them; each accepts a List or an array. Tapping
 * a row closes the popup and passes the Topic and its adapter position to the
 * OnItemSelectedListener.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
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
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class ExamTopicListPopupWindow extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter listAdapter;

    private OnItemSelectedListener onItemSelectedListener;
    private TextView tv_title;

    public ExamTopicListPopupWindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_select_list_exam_topics, null);
        setContentView(view);

        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        // A vertical LinearLayoutManager places one topic per row.
        rv_data.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listAdapter = new ListAdapter();
        rv_data.setAdapter(listAdapter);

        tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);
    }

    @Override
    protected int getWindowHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    public void setData(List<Topic> data) {
        // Clearing first makes this a replacement; addData keeps the existing rows and appends
        // after them.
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

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
        listAdapter.setOnItemClickListener(setOnItemClickListener);
    }

    /**
     * The popup is dismissed before the callback runs, and the Topic comes from the tag that
     * ListViewHolder.setData stored on the row.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        setOnItemClickListener((view, tag, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(view, (Topic) tag, position);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, Topic data, int position);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {
        private TextView tv_title;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_title = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
        }

        @Override
        protected void setData(Topic data) {
            // Each row's tag holds its Topic so the click handler can recover it without an index
            // lookup.
            itemView.setTag(data);
            tv_title.setText(data.content);
        }
    }

    private class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {
        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_exam_topic;

        private OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder receives the listener current at creation time, so
            // setOnItemSelectedListener should be called before rows are created.
            return new ListViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false),
                    onItemClickListener
            );
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
