/*
 * Shows one card per subject. Each card shows the subject's remark, a score line built from its
 * skills, and a nested list of those skills. The selected subject is stored in UserInfoPrefs
 * rather than in the adapter. Every bind reads it back to highlight one card and show its check
 * mark. A tap on a card saves its position and rebinds all rows, so the highlight moves. Each card
 * builds its own SkillSubjectchildItemAdapter and hands it the card's position.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SkillSubjectItemAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList<SkillSubjectDataEntity> mList;
    /**
     * Overwritten from prefs at every bind and stays -1 until the first bind.
     */
    public int selectPosition = -1;

    public SkillSubjectItemAdapter(Activity activity, ArrayList<SkillSubjectDataEntity> mList) {
        this.activity = activity;
        this.mList = mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill_subject, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder root, final int position) {
        final VH holder = (VH) root;
        // Re-read per row, so a position saved by the child adapter also takes effect on the next
        // rebind.
        selectPosition = UserInfoPrefs.getInstance().getSelectSkillSubjectPosition();
        holder.tv_name.setText(mList.get(position).getRemark());
        double prs = 0;
        double ratio = 0;
        // Adds each skill's own progress to prs, and adds the ratio of every module of every skill
        // to ratio, giving the two sums behind the score.
        for (int i = 0; i < mList.get(position).getSkills().size(); i++) {
            final ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> mskillList = mList.get(position).getSkills().get(i).getModules();
            prs += mList.get(position).getSkills().get(i).getProgress();
            for (int j = 0; j < mskillList.size(); j++) {
                ratio += (mskillList.get(j).getRatio());
            }
        }
        boolean isFinish = false;
        if (prs != 0 && ((prs / ratio) * (mList.get(position).getSkills().size() * 10) == mList.get(position).getSkills().size() * 10)) {
            isFinish = true;
        }
        holder.xry_data.setLayoutManager(new LinearLayoutManager(activity));
        // A fresh layout manager and child adapter are set on every bind, so a recycled holder
        // never shows another subject's skills.
        holder.xry_data.setAdapter(new SkillSubjectchildItemAdapter(activity, mList.get(position).getSkills(), position));
        // Only the row matching the saved position gets the blue background and the visible check.
        // All others get gray and no check.
        holder.ry_parent.setBackgroundResource(position == selectPosition ?  R.drawable.blue_shape_6: R.drawable.gray_shape_6);
        // The state tag is hidden for every row.
        holder.tv_state_tag.setVisibility(View.GONE);
        holder.tv_state_check.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
        // Total is skills × 10 and earned is prs / ratio × total, rounded half up to one decimal.
        // For example, 3 skills, progress 45 and ratio 90 give "总分30分，已修15.0分". A zero ratio
        // sum shows 0.0 earned, since NaN or infinity would make new BigDecimal(double) throw
        // NumberFormatException.
        BigDecimal prsBigDecimal = new BigDecimal(ratio == 0 ? 0 : (prs / ratio) * (mList.get(position).getSkills().size() * 10)).setScale(1, BigDecimal.ROUND_HALF_UP);
        holder.tv_skill_score.setText("总分" + (mList.get(position).getSkills().size() * 10) + "分，已修" + prsBigDecimal + "分");
        // The card and the whole item view both save the position and call notifyDataSetChanged,
        // so a tap anywhere on the row selects it.
        holder.ry_parent.setOnClickListener(v -> {
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(position);
            notifyDataSetChanged();
        });
        holder.itemView.setOnClickListener(v -> {
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {


        @BindView(R.id.ry_parent)
        RelativeLayout ry_parent;
        @BindView(R.id.tv_state_tag)
        TextView tv_state_tag;
        @BindView(R.id.tv_state_check)
        TextView tv_state_check;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_skill_score)
        TextView tv_skill_score;
        @BindView(R.id.xry_data)
        RecyclerView xry_data;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
