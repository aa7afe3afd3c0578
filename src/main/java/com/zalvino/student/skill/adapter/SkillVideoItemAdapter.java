/*
 * Renders one row per module in mDetailModules and marks it found when mModules holds an entry
 * with the same id whose ratio is positive and whose progress has reached that ratio. The detail
 * list fixes the row count and order. The progress list only decorates rows and can be swapped
 * through setModules, which rebinds every row. A row click passes that module's id (as a string
 * and as a number), video url, name and logo, plus this adapter's skill id, to
 * ServerApi.querySkillJsonData.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.utils.GlideHelper;

import java.util.List;

/**
 * 一个技能的技巧视频（模块）列表：全部模块来自技能详情，已学进度来自学员技能数据；
 * 点击下载该视频的题目数据并开始找巧点（ServerApi.querySkillJsonData）
 */
public class SkillVideoItemAdapter extends RecyclerView.Adapter {

    private final Activity mActivity;
    /**
     * Progress entries, replaced by setModules; when null every row shows as not found.
     */
    private List<SkillSubjectDataEntity.SkillsBean.ModulesBean> mModules;
    /**
     * Row source: its size is the item count and its order is the row order.
     */
    private final List<CarfeelExamModule> mDetailModules;
    private final int mSkillId;

    public SkillVideoItemAdapter(Activity activity, List<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules,
                                 List<CarfeelExamModule> detailModules, int skillId) {
        mActivity = activity;
        mModules = modules;
        mDetailModules = detailModules;
        mSkillId = skillId;
    }

    /**
     * 换成最新的学员进度并刷新
     */
    public void setModules(List<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules) {
        mModules = modules;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_skill_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        // The position indexes the detail list, not the progress list, so the two lists need not
        // line up or have the same length.
        CarfeelExamModule module = mDetailModules.get(position);
        SkillSubjectDataEntity.SkillsBean.ModulesBean progress = findProgress(module.id);
        // A ratio of zero or below never counts as found; e.g. progress 3 with ratio 3 is found,
        // progress 2 with ratio 3 is not.
        boolean learned = progress != null && progress.getRatio() > 0 && progress.getProgress() >= progress.getRatio();
        vh.tv_name.setText(module.name);
        vh.tv_state.setText(learned ? "已找到" : "未找到");
        GlideHelper.loadIntoView(mActivity, module.logo, vh.iv_cover, R.drawable.img_default_image);
        // The listener captures this row's module, so rebinding a recycled holder replaces it with
        // the new row's values.
        vh.itemView.setOnClickListener(v -> ServerApi.querySkillJsonData(String.valueOf(module.id), module.video_url,
                mActivity, module.name, module.id, module.logo, mSkillId));
    }

    /**
     * Linear scan by id: the first match wins if ids repeat, and the result is null when the list
     * is null or nothing matches.
     */
    private SkillSubjectDataEntity.SkillsBean.ModulesBean findProgress(long moduleId) {
        if (mModules != null) {
            for (SkillSubjectDataEntity.SkillsBean.ModulesBean bean : mModules) {
                if (bean.getId() == moduleId) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null detail list gives zero rows, so onBindViewHolder is never reached with it.
        return mDetailModules == null ? 0 : mDetailModules.size();
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_state;

        VH(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
