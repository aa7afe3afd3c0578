/*
 * A bottom popup that lists Topic items in a RecyclerView and reports the one the user taps. The
 * constructor inflates the layout and wires the close button, the list and the title. Callers then
 * fill the list with setData or addData and register an OnItemSelectedListener. A tapped row goes
 * through the holder's click listener to the popup, which dismisses itself and then passes the
 * row's Topic and position on. Each holder receives whatever click listener the adapter holds when
 * that holder is created, so the listener should be set before rows are first built.
 */
package com.zalvino.student.match.view;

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

/**
 * 用于普通单选选择的
 */

public class MatchTopicListPopupWindow extends BaseBottomWindow {
    
    private TextView tv_title;
    private RecyclerView rv_data;
    private ListAdapter listAdapter;
    
    private OnItemSelectedListener onItemSelectedListener;
    
    public MatchTopicListPopupWindow(Activity context) {
        super(context);
        
        View view = View.inflate(context, R.layout.popup_select_list_match_topics, null);
        setContentView(view);
        
        // initViews looks views up in the inflated content, so it runs only after setContentView
        // has installed it.
        initViews(view);
    }
    
    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        
        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(view.getContext()));
        ListAdapter adapter = new ListAdapter();
        rv_data.setAdapter(adapter);
        // Every setData and addData call dereferences listAdapter, so it must be assigned here
        // before any of them are called.
        listAdapter = adapter;
        
        // The title id comes from the com.zalvino.xsj R class, not this module's R, and the row
        // holder uses the same id.
        tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);
    }
    
    @Override
    protected int getWindowHeight() {
        // The height is derived from the decor view's visible display frame, which is measured
        // again on each call.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    /**
     * Only a null title hides the view and clears its text; a non-null title, even an empty one,
     * is shown.
     */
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

    /**
     * The setData overloads replace the list by clearing it before adding, while the addData
     * overloads only append to what is already there.
     */
    public void setData(List<Topic> data) {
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
     * This is private, so setOnItemSelectedListener is the only way a caller wires row clicks.
     */
    private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
        listAdapter.setOnItemClickListener(setOnItemClickListener);
    }
    
    /**
     * The click callback below uses the captured parameter rather than the field, and passing null
     * still installs a handler that dismisses the popup on a tap.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;

        setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object tag, int position) {
                // Dismissing first means the popup is already closed when the caller's listener
                // runs.
                dismiss();
                if (onItemSelectedListener != null) {
                    // The Topic cast relies on ListViewHolder.setData having stored the row's
                    // Topic as the item view's tag.
                    onItemSelectedListener.onItemSelected(view, (Topic) tag, position);
                }
            }
        });
    }
    
    private class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {
        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_match_topic;
        
        private BaseAdapter.OnItemClickListener onItemClickListener;
        
        private ListAdapter() {
            
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false);
            // The holder gets the adapter's current click listener; replacing that field later
            // does not change the reference already handed to existing holders.
            ListViewHolder viewHolder = new ListViewHolder(view, onItemClickListener);

            return viewHolder;
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
        
    }
    
    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {
        private TextView tv_title;
        
        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            
            super(itemView, onItemClickListener);
            
            tv_title = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
        }
        
        @Override
        protected void setData(Topic data) {
            // The Topic is stored as the view tag so that a click can report which Topic the row
            // shows.
            itemView.setTag(data);
            tv_title.setText(data.content);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, Topic data, int position);
    }
}
