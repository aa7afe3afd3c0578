/*
 * Fills the home screen's study progress list: the adapter keeps a list of subjects, and each
 * bound row asks the server for that subject's skill statistics, then fills a level label and up
 * to three skill rows. Each request is tagged with a per-holder sequence number, so a reply that
 * arrives after the holder has been rebound is dropped. Rendering needs the cached training
 * setting; when none is cached, the holder fetches and saves it, then renders again with the same
 * statistics. Skill rows are ordered by the locally stored progress delta, largest first, and each
 * row splits its width on a 10000-wide scale.
 */
package com.zalvino.student.home.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.FullyTrainingActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类为主页学习进度列表的adapter
 */
public class StudyProgressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list whose order is the display order; every mutation below triggers a full
     * notifyDataSetChanged rather than a ranged notification.
     */
    private List<Subject> mDataList = new ArrayList<>();

    /**
     * Only one view type exists, so viewType is ignored and every row uses the holder's layout;
     * attachToRoot is false because the RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudyProgressListAdapter.ChallengeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        StudyProgressListAdapter.ChallengeViewHolder.ITEM_VIEW_RESOURCE, parent, false
                )
        );
    }


    /**
     * The cast holds because onCreateViewHolder only creates ChallengeViewHolder. Each bind starts
     * a network request, so a row scrolled back into view fetches its statistics again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StudyProgressListAdapter.ChallengeViewHolder) holder).setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Appends one subject at the end and redraws the whole list.
     */
    public void add(Subject data) {
        mDataList.add(data);

        notifyDataSetChanged();
    }

    /**
     * Appends in the given order without filtering duplicates, so the same subject can appear in
     * two rows.
     */
    public void addAll(List<Subject> dataList) {
        mDataList.addAll(dataList);

        notifyDataSetChanged();
    }

    /**
     * Removes every subject so getItemCount returns zero after the redraw.
     */
    public void clear() {
        mDataList.clear();

        notifyDataSetChanged();
    }

    /**
     * RecyclerView Item Holder
     */
    class ChallengeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Layout that onCreateViewHolder inflates for every row.
         */
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_home_study_progress;

        /**
         * Set from Subject.value() at bind time and passed to both the statistics request and the
         * delta lookup, so both refer to the subject this row shows.
         */
        private int mSubject; // 科目标识

        /**
         * Bumped on each getSkillStats call; a callback compares its captured copy with this field
         * and ignores itself when a newer request exists, e.g. bind sends request 1, rebind sends
         * request 2, a late reply to 1 sees 1 != 2 and returns.
         */
        private int mStatsRequestId; // 当前有效的技能统计请求序号

        private TextView tv_subject;
        private TextView tv_training_progress; // 训练进度等级
        private ImageView iv_skill_icon_1; // 技能图标1
        private ImageView iv_skill_icon_2; // 技能图标2
        private ImageView iv_skill_icon_3; // 技能图标3
        private TextView tv_skill_name_1; // 技能名称1
        private TextView tv_skill_name_2; // 技能名称2
        private TextView tv_skill_name_3; // 技能名称3
        private TextView tv_progress_1; // 技能进度1
        private TextView tv_progress_2; // 技能进度2
        private TextView tv_progress_3; // 技能进度3
        private ProgressBar pb_progress_1; // 进度条1
        private ProgressBar pb_progress_2; // 进度条2
        private ProgressBar pb_progress_3; // 进度条3
        private TextView tv_increase_1; // 技能进度增量1
        private TextView tv_increase_2; // 技能进度增量2
        private TextView tv_increase_3; // 技能进度增量3
        private View lay_increase_left_1; // 负增长或正增长颜色区左侧
        private View lay_increase_left_2; // 负增长或正增长颜色区左侧
        private View lay_increase_left_3; // 负增长或正增长颜色区左侧
        private View lay_increase_right_1; // 负增长或正增长颜色区右侧
        private View lay_increase_right_2; // 负增长或正增长颜色区右侧
        private View lay_increase_right_3; // 负增长或正增长颜色区右侧
        private View lay_skill_1;
        private View lay_skill_2;
        private View lay_skill_3;

        private View btn_more; // 更多

        /**
         * Looks up every child once so binding does no view searches; each of the three skill
         * slots owns a container, icon, name, progress text, bar, increase text and two weight
         * spacers.
         */
        public ChallengeViewHolder(View itemView) {
            super(itemView);

            tv_subject = itemView.findViewById(com.zalvino.xsj.R.id.tv_subject);
            tv_training_progress = itemView.findViewById(R.id.tv_training_progress);
            iv_skill_icon_1 = itemView.findViewById(R.id.iv_skill_icon_1);
            iv_skill_icon_2 = itemView.findViewById(R.id.iv_skill_icon_2);
            iv_skill_icon_3 = itemView.findViewById(R.id.iv_skill_icon_3);
            tv_skill_name_1 = itemView.findViewById(R.id.tv_skill_name_1);
            tv_skill_name_2 = itemView.findViewById(R.id.tv_skill_name_2);
            tv_skill_name_3 = itemView.findViewById(R.id.tv_skill_name_3);
            tv_progress_1 = itemView.findViewById(R.id.tv_progress_1);
            tv_progress_2 = itemView.findViewById(R.id.tv_progress_2);
            tv_progress_3 = itemView.findViewById(R.id.tv_progress_3);
            pb_progress_1 = itemView.findViewById(R.id.pb_progress_1);
            pb_progress_2 = itemView.findViewById(R.id.pb_progress_2);
            pb_progress_3 = itemView.findViewById(R.id.pb_progress_3);
            tv_increase_1 = itemView.findViewById(R.id.tv_increase_1);
            tv_increase_2 = itemView.findViewById(R.id.tv_increase_2);
            tv_increase_3 = itemView.findViewById(R.id.tv_increase_3);
            lay_increase_left_1 = itemView.findViewById(R.id.lay_increase_left_1);
            lay_increase_left_2 = itemView.findViewById(R.id.lay_increase_left_2);
            lay_increase_left_3 = itemView.findViewById(R.id.lay_increase_left_3);
            lay_increase_right_1 = itemView.findViewById(R.id.lay_increase_right_1);
            lay_increase_right_2 = itemView.findViewById(R.id.lay_increase_right_2);
            lay_increase_right_3 = itemView.findViewById(R.id.lay_increase_right_3);
            lay_skill_1 = itemView.findViewById(R.id.lay_skill_1);
            lay_skill_2 = itemView.findViewById(R.id.lay_skill_2);
            lay_skill_3 = itemView.findViewById(R.id.lay_skill_3);
            btn_more = itemView.findViewById(R.id.btn_more);
        }

        /**
         * Values 1 and 4 get fixed subject names and any other value a generic title. The click
         * listener is replaced on each bind rather than added, so listeners never stack on a
         * recycled holder.
         */
        public void setData(Subject data) {

            // 设置科目名称
            mSubject = data.value();

            switch (mSubject) {
                case 1:
                    tv_subject.setText("科目一");
                    break;
                case 4:
                    tv_subject.setText("科目四");
                    break;
                default:
                    tv_subject.setText("学习进度");
                    break;
            }

            // 设置更多入口
            btn_more.setOnClickListener(v -> {
                // Opens the full training screen whichever subject this row shows.
                FullyTrainingActivity.intentTo(itemView.getContext());
            });

            // 获取技能统计数据，更新UI
            getSkillStats();
        }

        /**
         * 获取技能统计数据，更新UI
         */
        private void getSkillStats() {
            // Pre-increment gives the first request id 1 and each later one a larger id; the final
            // local copy is what the callbacks capture.
            final int requestId = ++mStatsRequestId;
            ServerApi.getSkillStats(mSubject, new ApiExceptionSubscriber<SkillStats>() {
                @Override
                protected void onError(ApiException ex) {
                    if (requestId != mStatsRequestId)
                        return;

                    // Error code 9 is not toasted, but like every other error it still clears the
                    // row below.
                    if (ex.code != 9) {
                        ToastUtil.showToast(itemView.getContext(), ex.msg);
                    }

                    // Null statistics make updateTrainingProgress blank the level text and hide
                    // all skill slots, so a recycled holder does not keep another subject's data.
                    updateTrainingProgress(null);
                }

                @Override
                public void onNext(SkillStats skillStats) {
                    if (requestId != mStatsRequestId)
                        return;

                    updateTrainingProgress(skillStats);
                }
            });
        }

        /**
         * Needs the training setting to turn a level number into a name. With nothing cached it
         * fetches the setting, saves it and calls itself again with the same statistics; if that
         * fetch fails only a toast appears and the row keeps whatever it showed before.
         */
        private void updateTrainingProgress(SkillStats skillStats) {
            // 获取训练配置信息
            TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();

            if (trainingSetting == null) {
                // 训练配置信息为空，去服务端更新训练配置，再重新刷新学习进度
                ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(itemView.getContext(), "获取训练配置信息失败：" + ex.msg);
                    }

                    @Override
                    public void onNext(TrainingSetting trainingSetting) {
                        // 将新获取的最新训练配置信息保存到本地缓存
                        AppPrefs.getInstance().saveTrainingSetting(trainingSetting);

                        // 最新训练配置信息保存后，重新刷新学习进度
                        updateTrainingProgress(skillStats);
                    }
                });
            } else {
                // 预置向用户显示空界面
                tv_training_progress.setText("");
                // Hiding all three slots first means each early return below leaves an empty row
                // rather than stale skills.
                lay_skill_1.setVisibility(View.GONE);
                lay_skill_2.setVisibility(View.GONE);
                lay_skill_3.setVisibility(View.GONE);

                // Also reached after a request error, which passes null.
                if (skillStats == null || skillStats.skills == null)
                    return;

                // 根据最新服务端返回的技能统计数据，更新UI，显示进度等级
                int level = TrainingHelper.calculateSkillProgressLevel(
                        skillStats
                );
                // Both the level and the overall progress come from TrainingHelper using the same
                // statistics, so the progress is relative to the level just found.
                float progress = TrainingHelper.calculateSkillProgress(skillStats, level);

                // Stays empty when no level_setting entry has a matching level, giving text such
                // as "(45.5%)"; the first matching entry wins.
                String levelName = "";
                if (trainingSetting != null && trainingSetting.level_setting != null) {
                    for (TrainingSetting.LevelSetting item : trainingSetting.level_setting) {
                        if (item.level == level) {
                            levelName = item.name;
                            break;
                        }
                    }
                }

                // progress / 100.0f is float division, so 4550 shows "45.5%" and 4500 shows
                // "45.0%".
                tv_training_progress.setText(levelName + "(" + (progress / 100.0f) + "%)");

                // 拷贝一份技能统计列表，按照进度增量降序排列
                List<RecommendSkill> skillList = new ArrayList<>(skillStats.skills);
                // The copy keeps the sort from reordering skillStats.skills. Deltas are read from
                // prefs once per skill here so the comparator reads the map instead of prefs;
                // duplicate skill ids share one entry.
                final Map<Long, Integer> skillProgressDeltaMap = new HashMap<>();
                for (RecommendSkill skill : skillList) {
                    skillProgressDeltaMap.put(
                            skill.id,
                            UserInfoPrefs.getInstance().getSkillProgressDeltaStats(mSubject, skill.id)
                    );
                }

                // Sorts by delta, largest first; Collections.sort is stable, so equal deltas keep
                // the server order. Example deltas 200, -50, 900 become 900, 200, -50.
                Collections.sort(skillList, (o1, o2) -> {
                    int progressDelta1 = skillProgressDeltaMap.get(o1.id);
                    int progressDelta2 = skillProgressDeltaMap.get(o2.id);

                    if (progressDelta1 > progressDelta2)
                        return -1;

                    if (progressDelta1 < progressDelta2)
                        return 1;

                    return 0;
                });

                // Slot 1 takes the largest delta. A skill missing from the local database hides
                // its slot without pulling up the next skill, so slot 2 can show while slot 1 is
                // hidden, and skills after the third are never shown.
                if (skillList.size() >= 1) {
                    RecommendSkill skillStat = skillList.get(0);
                    Skill skill = DaoManager.getInstance().getSkillById(skillStat.id);
                    if (skill != null) {
                        lay_skill_1.setVisibility(View.VISIBLE);
                        tv_skill_name_1.setText(skill.name);
                        GlideHelper.loadIntoView(
                                iv_skill_icon_1.getContext(),
                                skill.logo,
                                iv_skill_icon_1,
                                R.drawable.shape_semicircle_rectangle_green
                        );

                        // Same delta value that ordered the list, so the shown increase matches
                        // the sort.
                        int increase = skillProgressDeltaMap.get(skillStat.id);
                        setProgress(
                                pb_progress_1,
                                tv_progress_1,
                                tv_increase_1,
                                lay_increase_left_1,
                                lay_increase_right_1,
                                skillStat.progress,
                                increase
                        );
                    } else {
                        lay_skill_1.setVisibility(View.GONE);
                    }
                } else {
                    lay_skill_1.setVisibility(View.GONE);
                }

                // Same steps as slot 1, for the second-largest delta.
                if (skillList.size() >= 2) {
                    RecommendSkill skillStat = skillList.get(1);
                    Skill skill = DaoManager.getInstance().getSkillById(skillStat.id);
                    if (skill != null) {
                        lay_skill_2.setVisibility(View.VISIBLE);
                        tv_skill_name_2.setText(skill.name);
                        GlideHelper.loadIntoView(
                                iv_skill_icon_2.getContext(),
                                skill.logo,
                                iv_skill_icon_2,
                                R.drawable.shape_semicircle_rectangle_green
                        );

                        int increase = skillProgressDeltaMap.get(skillStat.id);
                        setProgress(
                                pb_progress_2,
                                tv_progress_2,
                                tv_increase_2,
                                lay_increase_left_2,
                                lay_increase_right_2,
                                skillStat.progress,
                                increase
                        );
                    } else {
                        lay_skill_2.setVisibility(View.GONE);
                    }
                } else {
                    lay_skill_2.setVisibility(View.GONE);
                }

                // Same steps again, for the third-largest delta.
                if (skillList.size() >= 3) {
                    RecommendSkill skillStat = skillList.get(2);
                    Skill skill = DaoManager.getInstance().getSkillById(skillStat.id);
                    if (skill != null) {
                        lay_skill_3.setVisibility(View.VISIBLE);
                        tv_skill_name_3.setText(skill.name);
                        GlideHelper.loadIntoView(
                                iv_skill_icon_3.getContext(),
                                skill.logo,
                                iv_skill_icon_3,
                                R.drawable.shape_semicircle_rectangle_green
                        );

                        int increase = skillProgressDeltaMap.get(skillStat.id);
                        setProgress(
                                pb_progress_3,
                                tv_progress_3,
                                tv_increase_3,
                                lay_increase_left_3,
                                lay_increase_right_3,
                                skillStat.progress,
                                increase
                        );
                    } else {
                        lay_skill_3.setVisibility(View.GONE);
                    }
                } else {
                    lay_skill_3.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 1.更新进度
         * 2.更新增量文字及颜色
         * 3.按进度位置更新增长、负增长颜色区
         */
        private void setProgress(
                ProgressBar pb_progress,
                TextView tv_progress,
                TextView tv_increase,
                View lay_increase_left,
                View lay_increase_right,
                int progress,
                int increase
        ) {
            // 设置进度分段

            int secondaryProgress;
            // A gain draws the current value as primary progress and the value before the gain as
            // secondary, in pink text; e.g. progress 6000 with increase 1500 gives secondary 4500,
            // texts "60%" and "15%".
            if (increase >= 0) {
                secondaryProgress = progress - increase;
                pb_progress.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.layer_list_study_progress_scale));

                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            } else {
                // A loss swaps the roles: secondary becomes the current value and primary the
                // earlier, higher one, in gray text; e.g. 4000 with -1000 gives secondary 4000 and
                // primary 5000, so the progress text shows "50%" and the increase "-10%".
                secondaryProgress = progress;
                progress -= increase;
                pb_progress.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));

                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }

            // Integer division truncates toward zero: 4599 shows "45%", and an increase of -50
            // shows "0%".
            tv_progress.setText((progress / 100) + "%");
            pb_progress.setProgress(progress);
            pb_progress.setSecondaryProgress(secondaryProgress);
            tv_increase.setText((increase / 100) + "%");

            // The spacers must sit in a LinearLayout for this cast. The row is split at the lower
            // of the two values, where the changed stretch begins: with 4500 and 6000, left gets
            // weight 4500.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
            lp.weight = Math.min(progress, secondaryProgress);
            lay_increase_left.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
            // Right gets the remainder of 10000, e.g. 10000 - 4500 = 5500, so the two weights
            // always sum to 10000.
            lp.weight = 10000 - Math.min(progress, secondaryProgress);
            lay_increase_right.setLayoutParams(lp);
        }
    }
}
