/*
 * Lists the skills of one subject inside a parent subject card. Each row sums its modules' ratio
 * and progress. When the progress sum matches the ratio sum, the row shows the name gray with the
 * finished marker. A row's name comes from a JSON detail cached in UserInfoPrefs under the skill
 * id. A tap selects the parent subject in prefs and posts two EventBus events, unless that subject
 * is already selected.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SkillSubjectchildItemAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList<SkillSubjectDataEntity.SkillsBean> mList;
    /**
     * Index of the parent subject row; a click saves this index, not the skill's own position.
     */
    private final int position;

    public SkillSubjectchildItemAdapter(Activity activity, ArrayList<SkillSubjectDataEntity.SkillsBean> mList, int position) {
        this.activity = activity;
        this.mList = mList;
        this.position = position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill_subject_child, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder root, final int i) {
        final VH holder = (VH) root;
        final ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> mskillList = mList.get(i).getModules();
        double prs = 0;
        double ratio = 0;
        // For example, modules with ratio 20 and 30 and progress 20 and 30 give prs 50 and ratio
        // 50. Then 50 / 50 × 10 is 10, so the row counts as finished.
        for (int j = 0; j < mskillList.size(); j++) {
            ratio += (mskillList.get(j).getRatio());
            prs += mskillList.get(j).getProgress();
        }
        boolean isFinish = false;
        // Zero progress never counts as finished, so an empty module list, where both sums are 0,
        // stays unfinished.
        if (prs != 0 && ((prs / ratio) * 10 == 10)) {
            isFinish = true;
        }
        // The name is set only when a cached detail exists. Otherwise the name is cleared.
        if (UserInfoPrefs.getInstance().getSkillItemData(mList.get(i).getId()+"") != null) {
            // The cached string is parsed with Gson into a CarfeelSkillDetail. Appending "" turns
            // a null name into the text "null" rather than passing null to setText.
            CarfeelSkillDetail mSkillDetail = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillItemData(mList.get(i).getId()+""), CarfeelSkillDetail.class);
            holder.tv_skill_1.setText(mSkillDetail.name + "");
        } else {
            holder.tv_skill_1.setText("");
        }

        holder.tv_skill_1.setTextColor(activity.getResources().getColor(isFinish ? R.color.gray_99 : R.color.gray_33));
        // INVISIBLE rather than GONE keeps the marker's space, so finished and unfinished rows
        // line up.
        holder.tv_skill_1_state.setVisibility(isFinish ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Tapping a skill of the subject already selected saves nothing and posts no events.
            if (UserInfoPrefs.getInstance().getSelectSkillSubjectPosition()==position){
                return;
            }
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(position);
            // Posts code 2 and then code 1, in that order, after the new selection is saved, so
            // subscribers already see the new position in prefs.
            EventBus.getDefault().post(new EventAction<>(2));
            EventBus.getDefault().post(new EventAction<>(1));
        });
    }


    @Override
    public int getItemCount() {
        // A null skill list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_skill_1)
        TextView tv_skill_1;
        @BindView(R.id.tv_skill_1_state)
        TextView tv_skill_1_state;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
