/*
 * Fills one inner list with a group of skills. Each row shows an icon, the skill title and a
 * credit text. The icon uses only the first "#"-separated part of the logo, and an empty score
 * falls back to zero credits. The list is kept by reference and only read.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

/**
 * 一组技能的学分进度（SkillTaskProgressAdapter 的行内列表）
 */
public class TaskProgressAdapter extends RecyclerView.Adapter {

    private final Activity mActivity;
    private final ArrayList<CarFeelSkillInfo> mList;

    public TaskProgressAdapter(Activity activity, ArrayList<CarFeelSkillInfo> list) {
        mActivity = activity;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_task_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        CarFeelSkillInfo item = mList.get(position);
        // Nothing is loaded for an empty or null logo, so the icon view keeps whatever image it
        // already had.
        if (!TextUtils.isEmpty(item.getLogo())) {
            // logo 格式为 "未选中图#选中图"
            GlideHelper.loadIntoView(mActivity, item.getLogo().split("#")[0], vh.iv_icon, R.drawable.img_default_image);
        }
        vh.tv_title.setText(item.getSkillTitle());
        // An empty or null score shows "0/10学分", so a skill with no record still shows a credit
        // line.
        vh.tv_score.setText(TextUtils.isEmpty(item.getScoroInfo()) ? "0/10学分" : item.getScoroInfo());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_score;

        VH(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_score = itemView.findViewById(R.id.tv_score);
        }
    }
}
