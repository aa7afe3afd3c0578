/*
 * Shows error topics grouped by chapter, one row per map key. The constructor copies and sorts the
 * map's keys once, and each row looks its topic list up in the map by that key. A tap passes the
 * row's position, key and list to whatever listener is set at that moment.
 */
package com.zalvino.student.errortopic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.errortopic.entity.ErrorTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One row per chapter (lesson name, sorted by name) with the number of error topics in it. A tap hands the
 * chapter name and its error topics to the listener.
 */
public class TopicErrorMainAdapter extends RecyclerView.Adapter<TopicErrorMainAdapter.ViewHolder> {
    private HashMap<String, List<ErrorTopic>> mMap;
    /**
     * Sorted copy of the map's keys, filled only in the constructor; keys added to the map later
     * get no row.
     */
    private List<String> mKeys = new ArrayList<>();
    private Activity mActivity;
    private OnItemclickListener mItemclickListener;

    public TopicErrorMainAdapter(HashMap<String, List<ErrorTopic>> map, Activity activity) {
        mMap = map;
        mActivity = activity;
        // A null map leaves mKeys empty, so the adapter shows zero rows.
        if (map != null) {
            mKeys.addAll(map.keySet());
            Collections.sort(mKeys);
        }
    }

    public void setItemclickListener(OnItemclickListener itemclickListener) {
        mItemclickListener = itemclickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_topic_error_main, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String key = mKeys.get(position);
        // The list is null when the key maps to null; the count then shows 0 and the click passes
        // null.
        List<ErrorTopic> list = mMap.get(key);
        holder.tv_name.setText(key);
        // A chapter with 3 topics shows "3题".
        holder.tv_count.setText((list == null ? 0 : list.size()) + "题");
        // The listener is read when the tap happens, so one set after binding still gets the tap;
        // position and list are fixed when the row is bound.
        holder.itemView.setOnClickListener(v -> {
            if (mItemclickListener != null) {
                mItemclickListener.setOnItemclickListener(position, key, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeys.size();
    }

    public interface OnItemclickListener {
        void setOnItemclickListener(int position, String key, List<ErrorTopic> mList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_count;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }
}
