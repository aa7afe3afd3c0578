/*
 * Binds one row per string in mIndexList. Each string is parsed to an Integer key that looks up
 * both maps: the topic map gives the row's total and the take map its done count. The row name
 * comes from the type list stored in UserInfoPrefs. A row click sends the position, that
 * category's topic list and the name to the listener set through setItemclickListener. The maps
 * and the index list are held by reference, and nothing here calls notify when they change.
 */
package com.zalvino.student.specialstudy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per special-topic category, in the order of mIndexList (category values as strings).
 * Each row shows the category name, how many of its topics have been practised and the total.
 */
public class SpecialStudyStartAdapter extends RecyclerView.Adapter<SpecialStudyStartAdapter.ViewHolder> {
    /**
     * Category key to topics; a missing key counts as zero topics.
     */
    private HashMap<Integer, List<SpecialTopicStudyEntity>> mTopicMap;
    /**
     * Category key to practised records; only each list's size is used.
     */
    private HashMap<Integer, List<SpecialTopicStudyTakeEntity>> mTakeMap;
    /**
     * Row order; each entry must parse as an integer, or Integer.valueOf throws
     * NumberFormatException during binding.
     */
    private ArrayList<String> mIndexList;
    private Activity mActivity;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemclickListener mItemclickListener;

    public SpecialStudyStartAdapter(HashMap<Integer, List<SpecialTopicStudyEntity>> topicMap,
                                    HashMap<Integer, List<SpecialTopicStudyTakeEntity>> takeMap,
                                    ArrayList<String> indexList, Activity activity) {
        mTopicMap = topicMap;
        mTakeMap = takeMap;
        mIndexList = indexList;
        mActivity = activity;
    }

    public void setItemclickListener(OnItemclickListener itemclickListener) {
        mItemclickListener = itemclickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_special_study_start, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Integer key = Integer.valueOf(mIndexList.get(position));
        List<SpecialTopicStudyEntity> topics = mTopicMap.get(key);
        // An empty list lets the row show a total of 0 and still hands a non-null list to the
        // click listener.
        if (topics == null) {
            topics = new ArrayList<>();
        }
        List<SpecialTopicStudyTakeEntity> takes = mTakeMap.get(key);
        int done = takes == null ? 0 : takes.size();
        String name = categoryName(mIndexList.get(position));
        holder.tv_name.setText(name);
        // e.g. 12 records out of 30 topics shows "12/30".
        holder.tv_count.setText(done + "/" + topics.size());
        // A floor of 1 keeps the maximum positive for an empty category, so 0 of 0 shows an empty
        // bar.
        holder.pb_progress.setMax(Math.max(topics.size(), 1));
        // Clamped so that more records than topics, e.g. 35 of 30, fills the bar while the text
        // still reads 35/30.
        holder.pb_progress.setProgress(Math.min(done, topics.size()));
        final List<SpecialTopicStudyEntity> list = topics;
        // The position is the value captured at bind time and is passed as-is on click.
        holder.itemView.setOnClickListener(v -> {
            if (mItemclickListener != null) {
                mItemclickListener.setOnItemclickListener(position, list, name);
            }
        });
    }

    /** The category's name from the stored type list, by its value. */
    private static String categoryName(String value) {
        // Reads the stored type list on every bind and scans it; the first matching value wins,
        // and "" comes back when the list is missing or nothing matches.
        SpecialTopicStudyTypeEntity entity = UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity();
        if (entity != null && entity.details != null) {
            for (SpecialTopicStudyTypeEntity.Deatil deatil : entity.details) {
                if (value.equals(deatil.getValue())) {
                    return deatil.getName();
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mIndexList == null ? 0 : mIndexList.size();
    }

    public interface OnItemclickListener {
        void setOnItemclickListener(int position, List<SpecialTopicStudyEntity> mList, String name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_count;
        ProgressBar pb_progress;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            pb_progress = itemView.findViewById(R.id.pb_progress);
        }
    }
}
