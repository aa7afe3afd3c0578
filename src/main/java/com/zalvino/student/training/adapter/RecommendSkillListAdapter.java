/*
 * Shows recommended skills in a RecyclerView, one row each, where every row fetches the full skill
 * record from the local database by the recommendation's id to get its logo and name. The list
 * lives in the adapter and is changed in place by addAll and clear, both of which redraw every
 * row.
 */
package com.zalvino.student.training.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐技能数据适配器
 */
public class RecommendSkillListAdapter extends RecyclerView.Adapter<RecommendSkillListAdapter.RecommendSkillViewHolder> {
    /**
     * Starts empty so getItemCount works before data arrives; the second constructor keeps the
     * caller's list itself, so later addAll and clear change that list.
     */
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();

    public RecommendSkillListAdapter() {

    }

    public RecommendSkillListAdapter(List<RecommendSkill> recommendSkillListList) {
        mRecommendSkillListList = recommendSkillListList;
    }

    @Override
    public RecommendSkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_skill, parent, false);
        return new RecommendSkillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendSkillViewHolder holder, int position) {
        holder.bind(mRecommendSkillListList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRecommendSkillListList.size();
    }

    /**
     * Appends rather than replaces, so a reload needs clear first.
     */
    public void addAll(List<RecommendSkill> dataList) {
        mRecommendSkillListList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mRecommendSkillListList.clear();
        notifyDataSetChanged();
    }

    public class RecommendSkillViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public RecommendSkillViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * The database lookup runs on every bind, including when a recycled row scrolls back into
         * view.
         */
        public void bind(RecommendSkill data) {
            // 获取技能详细信息
            Skill skill = DaoManager.getInstance().getSkillById(data.id);
            // An id not found in the database shows the placeholder icon and an empty name.
            if (skill != null) {
                // The green shape is the placeholder while the logo loads.
                GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon,
                        R.drawable.shape_semicircle_rectangle_green);
                TextViewUtils.setTextOrEmpty(tv_name, skill.name);
            } else {
                iv_icon.setImageResource(R.drawable.shape_semicircle_rectangle_green);
                tv_name.setText("");
            }
        }
    }
}
