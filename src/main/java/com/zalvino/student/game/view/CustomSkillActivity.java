/*
 * Lets the learner pick exactly one skill from the current training type's skills for a subject,
 * then returns its id to the activity that launched it. One of two static launchers starts it for
 * result with a type: 1 for training, 2 for match. The type picks a light or dark palette, and
 * onCreate builds the views and loads the skills from the local database into a three-column grid.
 * Recommendation data is then fetched from the server, falling back to local data on error. Once
 * it arrives, the skill whose id was passed in is preselected. Selection state is kept in
 * skillList and chooseSkillIdList, and the confirm button sends the chosen id back.
 */
package com.zalvino.student.game.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.adapter.CustomSkillAdapter;
import com.zalvino.student.game.adapter.SpaceItemDecoration;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomSkillActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CustomSkillActivity.class.getSimpleName();
    private RecyclerView rvSkills;
    private CustomSkillAdapter customSkillAdapter;
    private ImageView ivBack, ivCloseBack;
    private TextView tvTip, btnSelectSubject;
    private TextView btnConfirm;
    private TextView tvTitle;
    private LinearLayout llSkill;

    private LinearLayout llSkillDetails;
    private LinearLayout llSkillChapter;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;

    /**
     * Skills shown in the grid; this same list object is handed to the adapter, and each Skill's
     * select flag marks the current choice.
     */
    private List<Skill> skillList = new ArrayList<>();
    /**
     * Holds at most one id, because onOneItemSelect clears it before adding, so its size is either
     * 0 or 1.
     */
    private List<Long> chooseSkillIdList = new ArrayList<>();
    /**
     * Recommendation entries from the server or the local fallback, matched to skills by id to
     * show progress in the detail panel.
     */
    private List<RecommendSkill> recommendSkillList = new ArrayList<>();
    private static String STUDY_TYPE = "STUDY_TYPE";//入口类型
    private static String STUDY_SUBJECT = "STUDY_SUBJECT";//科目
    private static String SKILL_ID = "SKILL_ID";//skill id

    private int studyType;// 训练 1，比赛 2
    private final int IS_TRAINING = 1;

    /**
     * Starts the activity in training mode (type 1) for result; skillId is the skill to preselect
     * and subject decides which skills load. The result comes back with code -100 and a
     * one-element long array under "skillIds".
     */
    public static void moveToByTraining(Activity activity, long skillId, int subject, int requestCode) {
        Intent intent = new Intent(activity, CustomSkillActivity.class);
        intent.putExtra(STUDY_TYPE, 1);
        intent.putExtra(STUDY_SUBJECT, subject);
        intent.putExtra(SKILL_ID, skillId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as moveToByTraining but with type 2, which gives the dark palette and the close icon
     * instead of the back arrow.
     */
    public static void moveToByMatch(Activity activity, long skillId, int subject, int requestCode) {
        Intent intent = new Intent(activity, CustomSkillActivity.class);
        intent.putExtra(STUDY_TYPE, 2);
        intent.putExtra(STUDY_SUBJECT, subject);
        intent.putExtra(SKILL_ID, skillId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skill);
        // Missing extras default to 1: training type, subject 1 and skill id 1.
        studyType = getIntent().getIntExtra(STUDY_TYPE, 1);
        long skillId = getIntent().getLongExtra(SKILL_ID, 1);
        int subject = getIntent().getIntExtra(STUDY_SUBJECT, 1);
        // initView must run first because initData uses rvSkills and the detail views that
        // initView looks up.
        initView(studyType, subject);
        initData(skillId, studyType, subject);
    }

    private void initView(int studyType, int subject) {
        llSkill = findViewById(R.id.ll_skill);
        tvTip = findViewById(R.id.tv_tip);
        rvSkills = findViewById(R.id.rv_skills);
        ivBack = findViewById(com.zalvino.xsj.R.id.iv_back);
        ivCloseBack = findViewById(R.id.iv_close_back);
        tvTitle = findViewById(com.zalvino.xsj.R.id.tv_title);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnSelectSubject = findViewById(R.id.btn_select_subject);
        TextView tvMySkill = findViewById(R.id.tv_my_skill);
        tvMySkill.setOnClickListener(this);

        llSkillDetails = findViewById(R.id.ll_skill_details);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);

        // Type 1 gets a white palette and the back arrow; any other type gets a dark palette and
        // the close icon, and the chapter text colors in showSkillProgress follow the same test.
        if (studyType == 1) {
            llSkill.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#030303"));
            btnSelectSubject.setTextColor(Color.parseColor("#666666"));
            tvTip.setTextColor(Color.parseColor("#333333"));
            tvMySkill.setTextColor(Color.parseColor("#6156F4"));

            ivBack.setVisibility(View.VISIBLE);
            rvSkills.setBackgroundColor(Color.parseColor("#FFFFFF"));
            StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        } else {
            llSkill.setBackgroundColor(Color.parseColor("#2C2738"));
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            btnSelectSubject.setTextColor(Color.parseColor("#A09FA5"));
            tvTip.setTextColor(Color.parseColor("#FFFFFF"));
            tvMySkill.setTextColor(Color.parseColor("#9A80FA"));

            rvSkills.setBackgroundColor(Color.parseColor("#2C2738"));
            ivCloseBack.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        }
        // Subject 1 shows the first label; every other subject value shows the second.
        btnSelectSubject.setText(subject == 1 ? "科目一" : "科目四");
        ivBack.setOnClickListener(this);
        ivCloseBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);


        // Nothing is chosen yet at this point, so the gradient drawable is set; onOneItemSelect
        // switches to the filled drawable once one id is chosen.
        if (chooseSkillIdList.size() == 1) {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_fillet_100_purple_6156f4);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_purple_806156f4);
        }
    }

    private void initData(long skillId, int studyType, int subject) {
        // Stays 0 when no loaded skill matches skillId, so the first grid cell gets preselected.
        int defaultPosition = 0;
        List<Skill> list = DaoManager.getInstance().getCurrTrainTypeSkillsBySubject(subject);
        long[] ids = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Skill skill = list.get(i);
            // Clears any select flag left on the loaded objects so that only onOneItemSelect marks
            // a choice.
            skill.setSelect(false);
            skill.setClickable(true);
            ids[i] = skill.id;
            // If several skills share the id, the last match wins; for example, skillId 7 at
            // indexes 2 and 5 gives position 5.
            if (skillId == skill.id) {
                defaultPosition = i;
            }
        }
        skillList.addAll(list);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(80);
        rvSkills.addItemDecoration(spaceItemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL, false);
        rvSkills.setLayoutManager(gridLayoutManager);

        // The adapter is created once, and all of its item clicks go through onOneItemSelect.
        if (customSkillAdapter == null) {
            customSkillAdapter = new CustomSkillAdapter(skillList, studyType);
            customSkillAdapter.setOnItemClickListener(itemPosition -> {
                onOneItemSelect(itemPosition);
            });
            rvSkills.setAdapter(customSkillAdapter);
        }
        // The preselect waits until recommendations return, so the detail panel can show progress
        // for that skill.
        getRecommendSkills(defaultPosition, subject, ids);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.iv_back:
            case R.id.iv_close_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Confirm needs one chosen skill; otherwise a toast is shown and the activity
                // stays open.
                if (chooseSkillIdList.size() < 1) {
                    ToastUtil.showToast(this, "请选择1个自定义技能");
                    return;
                }
                // One slot is enough because chooseSkillIdList never holds more than one id.
                long[] idArrays = new long[1];
                for (int i = 0; i < chooseSkillIdList.size(); i++) {
                    idArrays[i] = chooseSkillIdList.get(i);
                }
                Intent intent = new Intent();
                intent.putExtra("skillIds", idArrays);
                // Callers see result code -100 in onActivityResult, not RESULT_OK.
                setResult(-100, intent);
                finish();
                break;
            case R.id.tv_my_skill:
                // Opens the learner's own skill info screen on top of this one without finishing
                // it.
                CurrentSkillInfoActivity.customSkillIntentTo(this);
                break;

        }
    }

    /**
     * Makes the skill at itemPosition the only selection and updates the flags, the id list, the
     * detail panel and the confirm button. For example, tapping index 4 while index 1 was chosen
     * clears the list, adds skill 4's id, sets its flag and unsets all the others.
     */
    private void onOneItemSelect(int itemPosition) {
        // An out-of-range position, such as 0 on an empty list, skips selection but still
        // refreshes the adapter and the button.
        if (itemPosition < skillList.size()) {
            Skill chooseSkill = skillList.get(itemPosition);
            if (null != chooseSkill) {
                Log.e(TAG, "chooseSkill：" + chooseSkill.name);
                // Tapping the already chosen skill returns early, so the adapter and the button
                // are not refreshed.
                if (chooseSkillIdList.contains(chooseSkill.getId())) {
                    return;
                } else {
                    // The detail panel appears only if a recommendation has the same id; without
                    // one the skill is still selected, but the panel keeps its previous state.
                    for (RecommendSkill recommendSkill : recommendSkillList) {
                        if (recommendSkill.id == chooseSkill.id) {
                            llSkillDetails.setVisibility(View.VISIBLE);
                            showSkillProgress(recommendSkill, chooseSkill);
                            break;
                        }
                    }
                    //清空之前选择掉的项
                    chooseSkillIdList.clear();
                    chooseSkillIdList.add(chooseSkill.getId());
                    chooseSkill.setSelect(true);

                    for (Skill skill : skillList) {
                        if (!chooseSkillIdList.contains(skill.getId())) {
                            skill.setSelect(false);
                        }
                    }
                }
            }
        }
        // Pushes the updated flags to the adapter so the grid redraws the selection.
        customSkillAdapter.addAll(skillList);
        //确定按钮
        if (chooseSkillIdList.size() == 1) {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_fillet_100_purple_6156f4);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_purple_806156f4);
        }
    }


    /**
     * Shows a progress dialog and asks the server for recommendations for the given skill ids.
     * Both the success and error paths dismiss the dialog, append the results and preselect
     * position. An empty or null result on either path leaves nothing preselected.
     */
    private void getRecommendSkills(final int position, final int subject, final long[] ids) {
        showProgressDialog();
        ServerApi.getRecommendSkills(subject, ids, new ApiExceptionSubscriber<List<RecommendSkill>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialogRightOff();
                // When the request fails, local data for the same ids and subject stands in for
                // the server reply.
                List<RecommendSkill> recommendSkills = SkillUtils.getLocalSkill(ids, subject);
                if (recommendSkills == null || recommendSkills.size() == 0) {
                    return;
                }
                recommendSkillList.addAll(recommendSkills);
                onOneItemSelect(position);
            }

            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                dismissProgressDialogRightOff();
                if (recommendSkills == null || recommendSkills.size() == 0) {
                    return;
                }
                recommendSkillList.addAll(recommendSkills);
                onOneItemSelect(position);
            }
        });

    }

    /**
     * Fills the detail panel with a percent label and bar from the recommendation's progress, and
     * with a chapter list looked up by the skill's name.
     */
    private void showSkillProgress(RecommendSkill recommendSkill, Skill chooseSkill) {
        if (recommendSkill != null) {
            DecimalFormat df = new DecimalFormat("0.##%");
            // Progress is in hundredths of a percent: 4567 / 10000 = 0.4567, which the pattern
            // shows as 45.67%.
            tvSkillProgress.setText("进度" + df.format(recommendSkill.progress / 10000.0f));
            // Integer division gives whole percents for the bar, so 4567 becomes 45.
            pbSkillProgress.setProgress(recommendSkill.progress / 100);
        }

        if (chooseSkill != null) {
            List<String> chapterNameList = SkillUtils.getChapterList(chooseSkill.name);
            try {
                if (chapterNameList.size() > 0) {
                    int paddingWidth = AppUtil.sp2px(CustomSkillActivity.this, 6.0f);
                    llSkillChapter.setVisibility(View.VISIBLE);
                    // Removes the chapters from a previous selection before the list is rebuilt.
                    llSkillChapter.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView fTv = new TextView(CustomSkillActivity.this);
                    fTv.setLayoutParams(params);
                    fTv.setTextColor(Color.parseColor("#999999"));
                    fTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    fTv.setText("关联章节");
                    // The header label takes index 0, so each chapter view is inserted at i + 1
                    // after it.
                    llSkillChapter.addView(fTv, 0, params);

                    for (int i = 0; i < chapterNameList.size(); i++) {
                        TextView mTv = new TextView(CustomSkillActivity.this);
                        mTv.setLayoutParams(params);
                        mTv.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
                        mTv.setBackgroundResource(R.drawable.shape_rounded_rectangle_4_1a757185);
                        mTv.setLines(1);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                        if (studyType == 1) {
                            mTv.setTextColor(Color.parseColor("#333333"));
                        } else {
                            mTv.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                        mTv.setText(chapterNameList.get(i));
                        // Each chapter gets a top margin equal to the 6sp padding converted to
                        // pixels.
                        params.setMargins(0, paddingWidth, 0, 0);
                        llSkillChapter.addView(mTv, i + 1, params);
                    }
                } else {
                    // With no chapters the whole row is hidden, header included.
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
