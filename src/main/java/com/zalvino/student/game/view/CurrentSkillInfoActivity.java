/*
 * Shows one subject's training progress as a segmented bar with level markers, a list of per-skill
 * progress rows and an activity chart. onCreate binds the views and reads the last subject from
 * preferences, then each onResume calls setSubject, which updates the subject button and popup
 * check mark, optionally saves the subject, and starts two server requests. The skill-stats
 * callback refills the list through the inner adapter and drives the progress bar. The activity
 * callback feeds sorted entries to the chart. The skill and activity tabs only swap which panel is
 * visible, and the adapter and view holder share the activity's mDataList.
 */
package com.zalvino.student.game.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ActivityEntity;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.ActivityChartView;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.misc.view.TrainingProgressRuleDialog;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前技能
 **/
public class CurrentSkillInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor points on a 0–10000 scale for the four level segments: level 0 spans 0–1666, level 1
     * spans 1666–5000, level 2 spans 5000–8334 and level 3 spans 8334–10000. setUiTrainingProgress
     * maps a level's own progress into its span, and setTrainingProgress uses 10000 as the total
     * layout weight.
     */
    private static final int POINT_0_PROGRESS = 0;     //0%
    private static final int POINT_1_PROGRESS = 1666;  //16.66%
    private static final int POINT_2_PROGRESS = 5000;  //50%
    private static final int POINT_3_PROGRESS = 8334;  //83.34%
    private static final int POINT_4_PROGRESS = 10000; //100%

    private TextView btn_subject;
    private ProgressBar pb_training_progress;
    private FrameLayout view_level_1_point;
    private FrameLayout view_level_2_point;
    private FrameLayout view_level_3_point;
    private TextView tv_study_target;
    private TextView tv_progress_desc;
    private TextView tv_study_mission;
    private View lay_progress_pointer_left;
    private View lay_progress_pointer_right;
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;

    private TextView tvSkill;
    private TextView tvActivity;

    private RecyclerView rv_data;

    private LinearLayout llActivity;
    private TextView tvActivityNum;
    private ActivityChartView activityChartView;

    private ExplainDialog explainDialog;

    private PopupWindow mSelectSubjectPopupWindow;
    private TextView tv_subject1;

    private TextView tv_subject4;

    /**
     * Popup entry that currently carries the check drawable; setSelectedItem clears it before
     * decorating a new one.
     */
    private TextView mLastSelectedItem = null;
    private PopupWindow mIntroPopupWindow;
    /**
     * Defaults to 1 but is replaced from preferences in onCreate; both requests send this value.
     * Only subjects 1 and 4 have popup entries.
     */
    private int mSelectedSubject = 1;

    /**
     * Backing list for DataListAdapter and ViewHolder; it is changed only through the adapter's
     * clear and addAll so every change is followed by a notify.
     */
    private List<RecommendSkill> mDataList = new ArrayList<>();
    private DataListAdapter mAdapter = new DataListAdapter();
    /**
     * When false, subject changes made on this screen are not written back to preferences,
     * although the starting subject is still read from them.
     */
    private boolean rememberSubject = true;

    private int chooseUiType = 1; //1:技能 2:活跃度

    private ViewGroup container;
    private AdvertisementUtils advertisementUtils;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, CurrentSkillInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with remember_subject false, so switching subjects here leaves the saved
     * last subject as it was.
     */
    public static void customSkillIntentTo(Context context) {
        Intent intent = new Intent(context, CurrentSkillInfoActivity.class);
        intent.putExtra("remember_subject", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_skill_info);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // A missing extra reads as true, so screens opened through intentTo remember the chosen
        // subject.
        rememberSubject = getIntent().getBooleanExtra("remember_subject", true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both requests on every resume, so returning from another screen refreshes the
        // data. It relies on initView having bound btn_subject and the popup entries in onCreate.
        setSubject(mSelectedSubject);
    }

    /**
     * Binds views and click listeners, builds the subject popup, then creates the ad helper over
     * the container view and loads an ad.
     */
    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_subject = (TextView) findViewById(R.id.btn_subject);
        btn_subject.setOnClickListener(this);

        //训练进度
        pb_training_progress = (ProgressBar) findViewById(R.id.pb_training_progress);
        view_level_1_point = (FrameLayout) findViewById(R.id.view_level_1_point);
        view_level_2_point = (FrameLayout) findViewById(R.id.view_level_2_point);
        view_level_3_point = (FrameLayout) findViewById(R.id.view_level_3_point);
        tv_study_target = (TextView) findViewById(R.id.tv_study_target);
        tv_progress_desc = (TextView) findViewById(R.id.tv_progress_desc);
        tv_study_mission = (TextView) findViewById(R.id.tv_study_mission);
        lay_progress_pointer_left = findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = findViewById(R.id.lay_progress_desc_right);
        findViewById(R.id.btn_intro_rule).setOnClickListener(this);
        findViewById(R.id.ll_explain).setOnClickListener(this);

        tvSkill = (TextView) findViewById(R.id.tv_skill);
        tvSkill.setOnClickListener(this);

        tvActivity = (TextView) findViewById(R.id.tv_activity);
        tvActivity.setOnClickListener(this);

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);

        llActivity = (LinearLayout) findViewById(R.id.ll_activity);
        tvActivityNum = (TextView) findViewById(R.id.tv_activity_num);
        activityChartView = (ActivityChartView) findViewById(R.id.view_chart_activity);

        initPopupWindow();

        container = (ViewGroup) findViewById(R.id.container);
        // The null check keeps a single ad helper per activity instance.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    /**
     * The popup is 140dp wide. Dismissing it, by an outside touch or by code, resets the
     * background alpha to 1.0.
     */
    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        mSelectSubjectPopupWindow = new PopupWindow(popupWindowView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectSubjectPopupWindow.setFocusable(true);
        mSelectSubjectPopupWindow.setOutsideTouchable(true);
        mSelectSubjectPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        // A touch that reaches the popup root dismisses it; returning false leaves the event
        // unconsumed.
        popupWindowView.setOnTouchListener((v, event) -> {
            if (mSelectSubjectPopupWindow != null && mSelectSubjectPopupWindow.isShowing()) {
                mSelectSubjectPopupWindow.dismiss();
            }
            return false;
        });
        tv_subject1 = (TextView) popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);

        tv_subject4 = (TextView) popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }

    /**
     * Both states keep 18sp text. Only the selected tab gets the purple colour and a 40x3dp bottom
     * underline. setCompoundDrawables draws nothing for a drawable without bounds, which is why
     * setBounds comes first.
     */
    private void setTabSelected(TextView textView, boolean selected){
        if (selected) {
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#6156F4"));
            Drawable drawableRight = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            drawableRight.setBounds(0, 0, AppUtil.dp2px(this, 40), AppUtil.dp2px(this, 3));
            textView.setCompoundDrawables(null, null, null, drawableRight);
        } else {
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cases share one listener, so each case is closed by its break.
            case com.zalvino.xsj.R.id.btn_back: {
                onBackPressed();
            }
            break;
            case R.id.btn_subject: {
                showMenu(btn_subject);
            }
            break;
            case R.id.ll_explain: {
                showExplainDialog();
            }
            break;
            case R.id.btn_intro_rule: {
                new TrainingProgressRuleDialog(this).show();
            }
            break;
            case com.zalvino.xsj.R.id.tv_subject1: {
                // This progress dialog is dismissed only by the skill-stats callback in
                // loadExamAssessmentData, in onNext or onError.
                showProgressDialog("科目切换中...");
                setSubject(1);
                mSelectSubjectPopupWindow.dismiss();
            }
            break;
            case R.id.tv_subject4: {
                showProgressDialog("科目切换中...");
                setSubject(4);
                mSelectSubjectPopupWindow.dismiss();
            }
            break;
            // Tab clicks only swap the visible panel and the tab styling; no data is reloaded.
            case R.id.tv_skill: {
                chooseUiType = 1;
                rv_data.setVisibility(View.VISIBLE);
                llActivity.setVisibility(View.GONE);
                setTabSelected(tvSkill, true);
                setTabSelected(tvActivity, false);
            }
            break;
            case R.id.tv_activity: {
                chooseUiType = 2;
                llActivity.setVisibility(View.VISIBLE);
                rv_data.setVisibility(View.GONE);
                setTabSelected(tvSkill, false);
                setTabSelected(tvActivity, true);
            }
            break;
        }
    }


    /**
     * 解释弹窗
     */
    private void showExplainDialog() {
        // Created lazily and reused; the isShowing check prevents a second show while it is open.
        if (explainDialog == null) {
            explainDialog = new ExplainDialog(this);
        }
        if (!explainDialog.isShowing()) {
            explainDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    /**
     * Toggles the subject popup, shown 60dp to the left of the button.
     */
    private void showMenu(View v) {
        boolean showing = mSelectSubjectPopupWindow.isShowing();
        if (!showing) {
            mSelectSubjectPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 0));
        } else {
            mSelectSubjectPopupWindow.dismiss();
        }
    }

    /**
     * Any popup already open is dismissed before a new one is built from layoutRes. A touch on the
     * popup content dismisses it and clears the field. It is placed 22dp right and 26dp up from
     * parent.
     */
    private void showIntroPopup(View parent, int layoutRes, String content) {

        if (mIntroPopupWindow != null && mIntroPopupWindow.isShowing()) {
            mIntroPopupWindow.dismiss();
            mIntroPopupWindow = null;
        }

        View popupWindowView = getLayoutInflater().inflate(layoutRes, null, false);
        mIntroPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIntroPopupWindow.setFocusable(true);
        mIntroPopupWindow.setOutsideTouchable(true);

        popupWindowView.setOnTouchListener((view, event) -> {
            if (mIntroPopupWindow != null && mIntroPopupWindow.isShowing()) {
                mIntroPopupWindow.dismiss();
                mIntroPopupWindow = null;
            }
            return false;
        });

        TextView tv_content = (TextView) popupWindowView.findViewById(R.id.tv_content);
        TextViewUtils.setTextOrEmpty(tv_content, content);

        mIntroPopupWindow.showAsDropDown(parent, AppUtil.dp2px(this, 22), AppUtil.dp2px(this, -26));
    }

    /**
     * Example: setSubject(4) sets the button text, checks tv_subject4, saves 4 when
     * rememberSubject is true, and then requests both skill stats and activity records for subject
     * 4.
     */
    private void setSubject(int subject) {
        mSelectedSubject = subject;
        btn_subject.setText(Subject.getSubjectText(subject));
        // Any value other than 1 or 4 leaves the popup selection unchanged but is still saved and
        // requested.
        switch (mSelectedSubject) {
            case 1: {
                setSelectedItem(tv_subject1);
                tv_subject1.setSelected(true);
                tv_subject4.setSelected(false);
            }
            break;
            case 4: {
                setSelectedItem(tv_subject4);
                tv_subject1.setSelected(false);
                tv_subject4.setSelected(true);
            }
            break;
        }
        if (rememberSubject) {
            UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
        }
        loadExamAssessmentData();
        loadActivity();
    }

    /**
     * Moves the 14x14dp right-side check drawable from the previous entry to this one and sets the
     * selected state so selector drawables follow it.
     */
    private void setSelectedItem(TextView textView) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        Drawable drawableRight = textView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        // The null check guards setBounds; a null drawable simply leaves the entry without an
        // icon.
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, AppUtil.dp2px(textView.getContext(), 14), AppUtil.dp2px(textView.getContext(), 14));
        }
        textView.setCompoundDrawables(null, null, drawableRight, null);
        textView.setSelected(true);
        mLastSelectedItem = textView;
    }

    /**
     * Fetches skill stats for mSelectedSubject. Errors dismiss the progress dialog and show the
     * server message as a toast, except for error code 9, which is dismissed silently.
     */
    private void loadExamAssessmentData() {
        ServerApi.getSkillStats(mSelectedSubject, new ApiExceptionSubscriber<SkillStats>() {

            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                if (ex.code != 9) {
                    ToastUtil.showToast(CurrentSkillInfoActivity.this, ex.msg);
                }
            }

            @Override
            public void onNext(SkillStats skillStats) {
                dismissProgressDialog();
                // The list is cleared before the null checks, so old rows disappear even when the
                // response or its skills list is null.
                mAdapter.clear();
                if (skillStats != null && skillStats.skills != null) {
                    mAdapter.addAll(skillStats.skills);
                }
                // A null response stops here, leaving the activity number and the progress bar as
                // they were.
                if (skillStats == null) {
                    return;
                }

                // Concatenating with an empty string turns the value into a String, so setText
                // shows the number itself.
                tvActivityNum.setText(skillStats.activity + "");

                updateTrainingProgress(skillStats);
            }
        });
    }

    /**
     * Requests activity records for the subject and the user's current training type text, copies
     * each record's activity and creation time into an ActivityEntity, and passes them to the
     * chart. Request errors go to SimpleErrorSubscriber.
     */
    private void loadActivity() {
        String trainType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        ServerApi.getActivityRecordList(mSelectedSubject, trainType, new SimpleErrorSubscriber<List<ActivityRecord>>(){
            @Override
            public void onNext(List<ActivityRecord> activityRecordList) {
                List<ActivityEntity> activityEntityList = new ArrayList<>();
                for (int i = 0; i < activityRecordList.size(); i++) {
                    ActivityEntity activityEntity = new ActivityEntity();
                    activityEntity.activity = activityRecordList.get(i).getActivity();
                    activityEntity.time =  activityRecordList.get(i).getCreate_time();
                    activityEntityList.add(activityEntity);
                }
                // Sorts in ascending order by activity value, not by time. Collections.sort is
                // stable, so records with equal activity keep the server's order.
                Collections.sort(activityEntityList, (o1, o2) -> {
                    if (o1.activity > o2.activity) {
                        return 1;
                    } else if (o1.activity < o2.activity) {
                        return -1;
                    }
                    return 0;
                });
                activityChartView.drawChat(activityEntityList);
            }
        });
    }

    /**
     * 训练进度
     *
     * @param skillStats 技能
     */
    private void updateTrainingProgress(SkillStats skillStats) {
        // Needs the cached TrainingSetting. If none is cached, it fetches the setting, saves it,
        // and calls itself again with the same stats. A failed fetch leaves the progress section
        // unchanged.
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                protected void onError(ApiException ex) {
                }

                @Override
                public void onNext(TrainingSetting trainingSetting) {
                    AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                    updateTrainingProgress(skillStats);
                }
            });
            return;
        }

        // The level and the progress within that level come from TrainingHelper; the code below
        // handles levels 0 to 3 and treats progress as a 0–10000 value.
        int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
        float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
        setUiTrainingProgress(trainingSetting, level, progress);
    }

    /**
     * Example: level 1 with progress 5000 gives (5000-1666)*5000/10000+1666 = 1667+1666 = 3333.
     * Level 0 with progress 10000 gives 1666. Any other level leaves totalProgress at 0.
     * Multiplying by the float progress keeps the arithmetic in float until the cast.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        int totalProgress = 0;
        switch (level) {
            case 0: {
                totalProgress = (int) ((POINT_1_PROGRESS - POINT_0_PROGRESS) * progress / 10000 + POINT_0_PROGRESS);
            }
            break;
            case 1: {
                totalProgress = (int) ((POINT_2_PROGRESS - POINT_1_PROGRESS) * progress / 10000 + POINT_1_PROGRESS);
            }
            break;
            case 2: {
                totalProgress = (int) ((POINT_3_PROGRESS - POINT_2_PROGRESS) * progress / 10000 + POINT_2_PROGRESS);
            }
            break;
            case 3: {
                totalProgress = (int) ((POINT_4_PROGRESS - POINT_3_PROGRESS) * progress / 10000 + POINT_3_PROGRESS);
            }
            break;
        }
        setTrainingProgress(totalProgress);

        // All markers are hidden first and then shown up to the current level, so level n shows n
        // markers and level 0 shows none.
        view_level_1_point.setVisibility(View.INVISIBLE);
        view_level_2_point.setVisibility(View.INVISIBLE);
        view_level_3_point.setVisibility(View.INVISIBLE);

        tv_study_target.setVisibility(View.VISIBLE);
        switch (level) {
            case 0: {
                tv_progress_desc.setText("我才刚起步");
                tv_study_target.setText("当前目标：碰碰运气");
            }
            break;
            case 1: {
                view_level_1_point.setVisibility(View.VISIBLE);
                // Progress below 5000, the first half of the level, selects the first message.
                if (progress < 5000) {
                    tv_progress_desc.setText("我最好别碰碰运气");
                } else {
                    tv_progress_desc.setText("我要把运气变把握");
                }
                tv_study_target.setText("当前目标：有点把握");
            }
            break;
            case 2: {
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                if (progress < 5000) {
                    tv_progress_desc.setText("把握还不够大，加油！");
                } else {
                    tv_progress_desc.setText("努力的人，运气不会差");
                }
                tv_study_target.setText("当前目标：出神入化");
            }
            break;
            case 3: {
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                // At level 3 no further target is shown.
                tv_study_target.setVisibility(View.GONE);
            }
            break;
        }

        // Uses the next level's setting for the mission line; when findLevelSetting finds none,
        // the line is hidden. Dividing progress_lower by 100 shows it as a percent, so 5000
        // appears as 50.
        TrainingSetting.LevelSetting levelSetting = trainingSetting.findLevelSetting(level + 1);
        if (levelSetting != null) {
            tv_study_mission.setVisibility(View.VISIBLE);
            tv_study_mission.setText("当前任务：学习活跃度≥" + levelSetting.activity_lower + "点   综合技能进度≥" + levelSetting.progress_lower / 100 + "%");
        } else {
            tv_study_mission.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bar and splits the pointer row and the description row into left and right weights
     * of progress and 10000-progress, so their markers line up with the fill edge. Example: 3333
     * gives weights 3333 and 6667, putting the pointer one third of the way along.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_pointer_left.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();
        lp.weight = POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_pointer_right.setLayoutParams(lp);

        pb_training_progress.setProgress(progress);
        lp = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_desc_left.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();
        lp.weight = POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_desc_right.setLayoutParams(lp);
    }

    /**
     * Adapter over mDataList; addAll and clear trigger a full refresh with notifyDataSetChanged.
     */
    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int ITEM_RESOURCE = R.layout.list_item_training_skill_progress;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The flag is true only for the final row, so only that row hides its divider.
            holder.bind(mDataList.get(position), position == mDataList.size() - 1);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<RecommendSkill> dataList){
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear(){
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one skill row. bind fills them from a RecommendSkill and a locally stored
     * Skill, and rebuilds the row's chapter list on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_skill_icon;
        private TextView tv_name;
        private TextView tv_progress;
        private ProgressBar pb_progress;
        private View viewLine;
        private LinearLayout llSkillChapter;

        public ViewHolder(View itemView) {
            super(itemView);
            llSkillChapter = (LinearLayout) itemView.findViewById(R.id.ll_skill_relation_chapter);
            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_progress = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            viewLine = (View) itemView.findViewById(R.id.view_line);
        }

        public void bind(RecommendSkill stats, boolean isEnd){
            // The skill's name and logo come from the local database by id. When no skill is
            // found, bind returns without touching the row's views.
            Skill skill = DaoManager.getInstance().getSkillById(stats.id);
            if (skill == null) {
                return;
            }
            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
            // Progress is on a 0–10000 scale. Dividing by 10000f gives a fraction, and the pattern
            // prints it as a percent with up to two decimals, so 1666 shows as 16.66%. The integer
            // division by 100 gives 16 for the bar.
            DecimalFormat df = new DecimalFormat("0.##%");
            tv_progress.setText("进度 " + df.format(stats.progress/10000f));
            pb_progress.setProgress(stats.progress/100);
            if (isEnd) {
                viewLine.setVisibility(View.INVISIBLE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }

            // Chapters are looked up by skill name. A non-empty list gets a heading label at index
            // 0 followed by one single-line, end-ellipsized label per chapter at index i+1.
            List<String> chapterNameList = SkillUtils.getChapterList(skill.name);
            // Any exception while building the chapter views is printed, and the row keeps
            // whatever views were added before it.
            try {
                if (chapterNameList.size() > 0) {
                    // Six sp, converted to pixels, serves as both the padding of each chapter
                    // label and the top margin between labels.
                    int paddingWidth = AppUtil.sp2px(CurrentSkillInfoActivity.this, 6);
                    llSkillChapter.setVisibility(View.VISIBLE);
                    // Holders are recycled, so old chapter views are removed before the labels are
                    // added again; without this they would pile up.
                    llSkillChapter.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView fTv = new TextView(CurrentSkillInfoActivity.this);
                    fTv.setLayoutParams(params);
                    fTv.setTextColor(Color.parseColor("#5D646D"));
                    fTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    fTv.setText("关联章节");
                    llSkillChapter.addView(fTv, 0, params);

                    for (int i = 0; i < chapterNameList.size(); i++){
                        TextView mTv = new TextView(CurrentSkillInfoActivity.this);
                        mTv.setLayoutParams(params);
                        mTv.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
                        mTv.setBackgroundResource(R.drawable.shape_rounded_rectangle_4_1a757185);
                        mTv.setLines(1);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                        mTv.setTextColor(Color.parseColor("#333333"));
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        mTv.setText(chapterNameList.get(i));
                        params.setMargins(0, paddingWidth, 0, 0);
                        llSkillChapter.addView(mTv, i + 1, params);
                    }
                } else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
