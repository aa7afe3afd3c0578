/*
 * Binds each skill in the supplied list to a row. The name comes from skill detail JSON cached in
 * UserInfoPrefs under the skill id. The credit is derived from the skill's modules. A tap opens
 * SkillVideoListActivity with the module count, the skill and its parsed detail. Rows without
 * cached detail show an empty name and ignore taps.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.activity.SkillVideoListActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 技巧首页一页中的技能列表：名称、已修学分，点击进入该技能的技巧视频列表
 */
public class SkillAdapter extends RecyclerView.Adapter {

    private final Activity mActivity;
    private final ArrayList<SkillSubjectDataEntity.SkillsBean> mList;

    public SkillAdapter(Activity activity, ArrayList<SkillSubjectDataEntity.SkillsBean> list) {
        mActivity = activity;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_skill_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        SkillSubjectDataEntity.SkillsBean skillsBean = mList.get(position);
        // 技能名称来自缓存的技能详情（SkillSubjectchildItemAdapter 同样读取）
        String detailJson = UserInfoPrefs.getInstance().getSkillItemData(skillsBean.getId() + "");
        // A null cache entry gives a null detail, which the name line and the click handler both
        // check.
        CarfeelSkillDetail skillDetail = detailJson == null ? null : new Gson().fromJson(detailJson, CarfeelSkillDetail.class);
        vh.tv_skill_name.setText(skillDetail == null ? "" : skillDetail.name);

        double progress = 0;
        double ratio = 0;
        // getModules() must not be null; an empty list leaves both sums at 0.
        for (SkillSubjectDataEntity.SkillsBean.ModulesBean module : skillsBean.getModules()) {
            progress += module.getProgress();
            ratio += module.getRatio();
        }
        // Credit is total progress / total ratio × 10, rounded half up to one decimal. For
        // example, progress 3+2 over ratio 4+4 gives 5/8×10 = 6.25, shown as 6.3. A zero ratio
        // gives 0.0.
        BigDecimal credit = new BigDecimal(ratio == 0 ? 0 : progress / ratio * 10).setScale(1, BigDecimal.ROUND_HALF_UP);
        vh.tv_skill_progress.setText(credit + "/10学分");

        vh.itemView.setOnClickListener(v -> {
            // Without cached detail the video list has nothing to show, so the tap is ignored.
            if (skillDetail == null) {
                return;
            }
            SkillVideoListActivity.Companion.start(mActivity, skillsBean.getModules().size(), skillsBean, skillDetail);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tv_skill_name;
        TextView tv_skill_progress;

        VH(View itemView) {
            super(itemView);
            tv_skill_name = itemView.findViewById(R.id.tv_skill_name);
            tv_skill_progress = itemView.findViewById(R.id.tv_skill_progress);
        }
    }
}
