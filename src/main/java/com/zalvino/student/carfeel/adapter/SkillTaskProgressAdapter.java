/*
 * Shows one row per tag in mList, and each row holds a nested list of the skills that
 * mTaskProgressList maps to that tag. On every bind, a row sets its label, gives the upload button
 * a click that only shows a toast, and gives the inner RecyclerView a fresh
 * CustomLinearLayoutManager and TaskProgressAdapter.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.carfeel.xrecyclerview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 技能进度适配器
 */
public class SkillTaskProgressAdapter extends RecyclerView.Adapter {

    private final Activity mActivity;
    /**
     * Row order comes from this list, and each entry is also the key into mTaskProgressList.
     */
    private final ArrayList<String> mList;
    /**
     * Keyed by the strings in mList; a tag with no entry makes get pass a null list to the inner
     * adapter.
     */
    private final HashMap<String, ArrayList<CarFeelSkillInfo>> mTaskProgressList;

    public SkillTaskProgressAdapter(Activity activity, ArrayList<String> list, HashMap<String, ArrayList<CarFeelSkillInfo>> taskProgressList) {
        mActivity = activity;
        mList = list;
        mTaskProgressList = taskProgressList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_skill_task_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VH vh = (VH) holder;

        String tag = mList.get(position);

        vh.tv_tag.setText(tag);

        vh.tv_skill_upload.setOnClickListener(v -> {
            ToastUtil.showToast(mActivity, "等待研发...");
        });

        // A new layout manager and adapter on each bind means a recycled row drops its previous
        // inner list and shows only the current tag's skills.
        vh.ry_task.setLayoutManager(new CustomLinearLayoutManager(mActivity));
        vh.ry_task.setAdapter(new TaskProgressAdapter(mActivity, mTaskProgressList.get(tag)));
    }

    @Override
    public int getItemCount() {
        // Only mList sets the row count, so map entries whose key is not in mList are never shown.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(com.zalvino.xsj.R.id.tv_tag)
        TextView tv_tag;
        @BindView(R.id.tv_skill_upload)
        TextView tv_skill_upload;
        @BindView(R.id.ry_task)
        RecyclerView ry_task;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
