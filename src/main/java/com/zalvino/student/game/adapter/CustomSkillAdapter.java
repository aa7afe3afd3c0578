/*
 * RecyclerView adapter that lays out skills as cells, each one third of the parent's width. It
 * keeps its own list, which addAll replaces in full. Binding shows or hides the selection markers,
 * sets the name colour from the study type and loads the logo. Clicks go to one optional listener
 * as the position, or -1 when the skill is not clickable.
 */
package com.zalvino.student.game.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomSkillAdapter extends RecyclerView.Adapter<CustomSkillAdapter.CustomSkillViewHolder> {

    /**
     * Holds its own copy of the references, so later changes to the caller's list show only after
     * addAll.
     */
    private List<Skill> skillList = new ArrayList<>();
    private final int MAX_ITEM_COUNT = 3;
    /**
     * A value of 1 gives black name text; any other value gives white.
     */
    private int studyType = 1;
    private OnItemClickListener onItemClickListener;

    public CustomSkillAdapter(List<Skill> skillList,int type) {
        this.skillList.clear();
        this.skillList.addAll(skillList);
        this.studyType = type;
    }

    @Override
    public CustomSkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(CustomSkillViewHolder.ITEM_RESOURCE, parent, false);
        CustomSkillViewHolder holder = new CustomSkillViewHolder(view);
        // 手动设置宽度，每个Item占父布局宽度的三分之一
        int width = parent.getMeasuredWidth();
        // Integer division: a parent measured at 900 px gives 300 per cell, and 1000 px gives 333,
        // dropping the remainder. A parent not yet measured gives 0.
        int singleWidth = width / MAX_ITEM_COUNT;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params the layout's own width is kept.
        if (lp != null) {
            lp.width = singleWidth;
            view.setLayoutParams(lp);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomSkillViewHolder holder, int position) {
        holder.bind(skillList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return skillList.size();
    }

    /**
     * Clears before adding, so the list ends equal to the argument rather than growing, then
     * redraws every row.
     */
    public void addAll(List<Skill> skillList) {
        this.skillList.clear();
        this.skillList.addAll(skillList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClicked(int position);
    }

    public class CustomSkillViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.item_custom_skill;
        private ImageView iv_state;
        private ImageView iv_icon;
        private ImageView iv_selected;
        private TextView tv_name;

        public CustomSkillViewHolder(View itemView) {
            super(itemView);
            iv_state = itemView.findViewById(R.id.iv_state);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            tv_name = itemView.findViewById(R.id.tv_name);

        }

        public void bind(Skill skill, int position) {
            // Selected skills show the check and a green-stroked frame. Unselected ones use GONE,
            // so neither marker takes up space.
            if (skill.isSelect()) {
                iv_selected.setVisibility(View.VISIBLE);
                iv_state.setVisibility(View.VISIBLE);
                iv_state.setBackgroundResource(R.drawable.selector_bg_transparent_stoke_green);
                if(studyType == 1){
                    tv_name.setTextColor(Color.parseColor("#000000"));
                }else{
                    tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                iv_selected.setVisibility(View.GONE);
                iv_state.setVisibility(View.GONE);
                if(studyType == 1){
                    tv_name.setTextColor(Color.parseColor("#000000"));
                }else{
                    tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon,
                    R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
            // The listener is read at click time, so one set after binding still receives clicks.
            // The position is fixed when the row is bound.
            itemView.setOnClickListener((view) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClicked(skill.isClickable() ? position : -1);
                }
            });
        }
    }
}
