/*
 * Shows the training start screen for the last selected subject. On creation it loads one
 * recommended skill, falling back to local skills when that request fails, and requests five
 * random training logs, which then cycle in a fading record row. A key-topic switch, usable only
 * by privileged users, is kept both in UserInfoPrefs and in keyOpenState/openKeyTopics. The start
 * button reads the stored value to decide whether to confirm before opening InTrainingActivity
 * with the recommended skill list. Custom skill choices return through onActivityResult and
 * trigger a new recommendation request, and isPause (set in onResume/onPause) gates the delayed
 * switch update and the record text refresh.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//开始训练2
public class TrainingStartActivity2 extends BaseActivity implements View.OnClickListener {

    // 启动页面（所用参数）
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";//是否从结果页面启动的参数

    /**
     * Number of logs requested by getRandomTrainingLog; the rotating record row cycles through
     * whatever the server returns.
     */
    private static final int DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT = 5;

    /**
     * Delay in milliseconds passed to handler.postDelayed when the key switch is tapped; at 0 the
     * UI flip still runs later, on a following pass of the main message loop, not inside onClick.
     */
    private int animationDrawableDuration = 0;  //重点题开关切换的延迟时间

    /**
     * Subject read from UserInfoPrefs in onCreate and -1 only until then; values 1 and 4 set the
     * subject label, and it is sent with every skill and log request.
     */
    private int mSubject = -1;
    private TextView tvTitle, tv_subject;
    private ImageView ivKeySwitch;//重点题开关
    private TextView tvKeyState;//重点题开关状态

    private AdvertisementUtils advertisementUtils;//广告部分
    private LinearLayout llTrainRecord;
    private TextView tvOpponentRecord;
    private ImageView ivOpponentAvatar;
    private ImageView ivSkillIcon;
    private TextView tvSkillName;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;
    private LinearLayout llSkillChapter;

    private TrainingRuleDialog trainingRuleDialog;
    private RelativeLayout rlTrainRecord;

    /**
     * Holds at most one entry, because showSkillProgress clears it before adding the shown skill;
     * it is passed to InTrainingActivity, and its first id seeds CustomSkillActivity.
     */
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();//训练的考点因子
    /**
     * Logs appended by getRandomTrainingLog; showPosition indexes into this list for the rotating
     * record text.
     */
    private List<TrainingLog> mLogListList = new ArrayList<>();

    /**
     * Last ids passed to getRecommendSkills (null for the default request), kept so the failure
     * callback can build local skills for the same selection.
     */
    private long[] skillIds;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity2.class);
        context.startActivity(intent);
    }

    public static void intentToByResult(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity2.class);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }


    /**
     * Request code for CustomSkillActivity; onActivityResult acts only when it comes back together
     * with result code -100.
     */
    private final int REQUEST_CODE = 101;
    /**
     * Key-topic flag handed to InTrainingActivity; initView sets it from stored state and
     * privilege status, and the delayed switch runnable flips it.
     */
    private boolean openKeyTopics = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_start2);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Read before initView and requestData, since both use the subject.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPause gates the delayed key-switch update and the record text refresh, while the fade
        // loop keeps running either way.
        isPause = false;
    }

    private boolean isPause = false;

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // The animation field holds only the latest fade, so that is the one cancelled here and in
        // onBackPressed.
        if (null != advertisementUtils) {
            advertisementUtils.onDestroy();
        }
        if (null != animation) {
            animation.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (null != animation) {
            animation.cancel();
        }
        super.onBackPressed();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Title, subject label and back button use com.zalvino.xsj resource ids, not this module's
        // R.
        tvTitle = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        tvTitle.setText("训练场");
        tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        llTrainRecord = findViewById(R.id.ll_train_record);
        rlTrainRecord = findViewById(R.id.rl_train_record);
        ivOpponentAvatar = findViewById(R.id.iv_opponent_avatar);
        tvOpponentRecord = findViewById(R.id.tv_opponent_record);
        // Hidden until getRandomTrainingLog returns at least one log.
        llTrainRecord.setVisibility(View.GONE);

        ivSkillIcon = findViewById(R.id.iv_skill_icon);
        tvSkillName = findViewById(R.id.tv_skill_name);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);

        findViewById(R.id.tev_more_rule).setOnClickListener(this);

        View btnStartTraining = findViewById(R.id.btn_start_training);
        btnStartTraining.setOnClickListener(this);

        // Only subjects 1 and 4 have labels; any other value leaves the layout's text unchanged.
        switch (mSubject) {
            case 1:
                tv_subject.setText("科目一");
                break;
            case 4:
                tv_subject.setText("科目四");
                break;
        }

        TextView tv_custom_skill = (TextView) findViewById(R.id.tv_custom_skill);
        tv_custom_skill.setOnClickListener(this);

        ivKeySwitch = (ImageView) findViewById(R.id.iv_key_switch); //设置重点题开关按钮
        tvKeyState = (TextView) findViewById(R.id.tv_key_state);
        RelativeLayout rlKeyTopic = (RelativeLayout) findViewById(R.id.rl_key_topic);
        rlKeyTopic.setOnClickListener(this);//设置重点题按钮默认有点击事件
        rlKeyTopic.setVisibility(View.VISIBLE);//设置重点题按钮默认显示

        //获取用户设置状态是否已经打开
        keyOpenState = UserInfoPrefs.getInstance().getKeySwitchState();
        //判断是否是vip用户
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            //判断状态,并设置UI与传入状态openKeyTopics
            if (keyOpenState) {
                // For privileged users the stored switch state decides the label, icon and
                // openKeyTopics, and the same value is written back.
                openKeyTopics = true;
                tvKeyState.setText("关闭重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                UserInfoPrefs.getInstance().saveKeySwitchState(true);
            } else {
                openKeyTopics = false;
                tvKeyState.setText("打开重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                UserInfoPrefs.getInstance().saveKeySwitchState(false);
            }
            //设置红点
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            // Non-privileged users always start with the switch off, and the stored state is reset
            // to false, so the start button skips the confirmation dialog.
            UserInfoPrefs.getInstance().saveKeySwitchState(false);
            openKeyTopics = false;//非VIP是关闭状态
            tvKeyState.setText("打开重点题");
            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
        // Created once per activity and released in onDestroy.
        if (advertisementUtils == null)
            advertisementUtils = new AdvertisementUtils(this, frameLayout);
        advertisementUtils.loadAd();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // null means no user selection, so getRecommendSkills uses the subject-only request.
        getRecommendSkills(null);
        getRandomTrainingLog();//随机获取5条训练记录
        //如果不是从结果页面启动的，则检查是否有需要复习的错题
        boolean isResult = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false);
        // isResult defaults to false, so intentTo launches run the review check and
        // intentToByResult launches skip it.
        if (!isResult)
            TopicsReviewUtils.checkTrainingTopicsReview(this);
    }

    /**
     * 调用接口，获取推荐考点因子
     *
     * @param ids 选择后的考点id
     */
    private void getRecommendSkills(long[] ids) {
        // Stored before the request so apiExceptionSubscriber.onError can fall back to local
        // skills for these ids.
        skillIds = ids;
        // A null or empty array selects the overload without ids.
        if (null == ids || ids.length <= 0)
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        else
            ServerApi.getRecommendSkills(mSubject, ids, apiExceptionSubscriber);
    }

    /**
     * 随机获取记录
     */
    private void getRandomTrainingLog() {
        ServerApi.getRandomTrainingLog(DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT, mSubject, new ApiExceptionSubscriber<List<TrainingLog>>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(TrainingStartActivity2.this, e.msg);
            }

            @Override
            public void onNext(List<TrainingLog> logList) {
                // Logs are appended rather than replacing earlier ones; a null or empty result
                // keeps the record row hidden and starts no rotation.
                if (null != logList && !logList.isEmpty()) {
                    mLogListList.addAll(logList);
                    llTrainRecord.setVisibility(View.VISIBLE);
                    // Starts the self-repeating display-and-fade cycle at showPosition.
                    showOpponentRecord();
                } else {
                    llTrainRecord.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Mirror of the stored key switch; initView loads it from UserInfoPrefs and the delayed
     * runnable in onClick flips it.
     */
    private boolean keyOpenState = true;//记录重点题按钮状态

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rl_key_topic:
                //判断是否是VIP ,如果是VIP就允许点击，否则 提示是否开通
                if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    // Non-privileged users get a prompt to open the privilege, and the switch
                    // state is left untouched.
                    new CommonDialog(this).builder()
                            .setTitle("温馨提示")
                            .setContentMsg("请开通学习特权打开高频重点考题训练")
                            .setPositiveBtn("开通", view -> StudyPrivilegeActivity.moveToActivity(this))
                            .setNegativeBtn("取消", view -> {
                            }).show();
                    break;
                }
                //存储开关状态
                UserInfoPrefs.getInstance().saveKeySwitchState(!keyOpenState);
                // The negated state is saved right away, while the in-memory flag, label and icon
                // change only when this runnable runs; if the activity is paused at that moment
                // the UI update is skipped.
                handler.postDelayed(() -> {
                    if (isPause) {
                        return;
                    }
                    keyOpenState = !keyOpenState;// 切换状态
                    //改变UI显示
                    if (keyOpenState) {
                        tvKeyState.setText("关闭重点题");
                        openKeyTopics = true;
                    } else {
                        tvKeyState.setText("打开重点题");
                        openKeyTopics = false;
                    }
                    ivKeySwitch.setImageResource(keyOpenState ? R.drawable.ic_train_key_switch_open3 : R.drawable.ic_train_key_switch_close);
                }, animationDrawableDuration);
                break;
            // The decision reads the stored switch, not openKeyTopics: when it is off, training
            // starts at once, otherwise the user must confirm in the dialog first; either way the
            // activity finishes after launching and records the start event.
            case R.id.btn_start_training: {
                //是否选中了重点题
                if (!UserInfoPrefs.getInstance().getKeySwitchState()) {
                    InTrainingActivity.intentTo(this, mRecommendSkillListList, openKeyTopics);//开启题目界面
                    finish();
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                } else {
                    new CommonDialog(this).builder()
                            .setTitle("温馨提示")
                            .setContentMsg("已打开重点题，驾考助手将会反复推荐重点题集中训练，若需要训练全量题目可返回并关闭重点题。")
                            .setPositiveBtn("继续", view -> {
                                InTrainingActivity.intentTo(this, mRecommendSkillListList, openKeyTopics);//开启题目界面
                                finish();
                                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                            }).setNegativeBtn("返回", view -> {
                    }).show();
                }
            }
            break;
            case R.id.tv_custom_skill:
                // Needs a loaded skill; before one arrives the tap does nothing.
                if (mRecommendSkillListList.size() > 0)
                    CustomSkillActivity.moveToByTraining(this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    //获取推荐考点的回调，失败时改用本地考点，将第一个考点展示到页面中
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        protected void onError(ApiException ex) {
            // On failure, local skills built from the last requested ids take the place of the
            // server list; if there are none, nothing is shown.
            Log.e(TrainingStartActivity2.class.getSimpleName(), "获取技能考点信息失败：" + ex.msg);
            List<RecommendSkill> localSkills = SkillUtils.getLocalSkill(skillIds, mSubject);
            if (null == localSkills || localSkills.size() == 0) {
                return;
            }
            showSkillProgress(localSkills.get(0));
        }

        @Override
        public void onNext(List<RecommendSkill> skillList) {
            if (null == skillList || skillList.size() == 0) {
                return;
            }

            // Only the first recommended skill is displayed and kept.
            showSkillProgress(skillList.get(0));
        }
    };

    private void showSkillProgress(RecommendSkill recommendSkill) {
        // Callbacks can arrive after the activity is finishing; they are then dropped.
        if (isFinishing() || null == ivSkillIcon) return;
        if (mRecommendSkillListList.size() > 0) {
            mRecommendSkillListList.clear();
        }
        // The list is updated before the database lookup, so a skill missing from DaoManager is
        // still passed to training even though nothing on screen changes.
        mRecommendSkillListList.add(recommendSkill);
        Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
        if (null == skill) return;
        GlideHelper.loadIntoView(this, skill.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
        TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);
        // progress is in hundredths of a percent: 4567 becomes 0.4567 and shows as 进度45.67%, and
        // 4567 / 100 gives 45 by integer division for the progress bar.
        DecimalFormat df = new DecimalFormat("0.##%");
        tvSkillProgress.setText("进度" + df.format(recommendSkill.progress / 10000F));
        pbSkillProgress.setProgress(recommendSkill.progress / 100);
        List<String> chapterNameList = SkillUtils.getChapterList(skill.name);//根据Skill获取其相关联的章节
        // A null chapter list fails on size() and lands in the catch, leaving the chapter area as
        // it was.
        try {
            if (chapterNameList.size() > 0) {
                llSkillChapter.removeAllViews();
                StringBuilder stringBuilder = new StringBuilder();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Joins names with a prefix and 、 separators, so [A, B] becomes 关联章节：A、B, shown in
                // one grey 12sp TextView that replaces any earlier ones.
                for (int i = 0; i < chapterNameList.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append("关联章节：" + chapterNameList.get(i));
                    } else {
                        stringBuilder.append("、" + chapterNameList.get(i));
                    }
                }
                if (stringBuilder.length() > 0) {
                    llSkillChapter.setVisibility(View.VISIBLE);
                    TextView mTv = new TextView(this);
                    mTv.setLayoutParams(layoutParams);
                    mTv.setTextColor(Color.parseColor("#999999"));
                    mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mTv.setLineSpacing(5, 1);
                    mTv.setText(stringBuilder.toString());
                    llSkillChapter.addView(mTv, layoutParams);
                }
            } else {
                llSkillChapter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created during activity construction on the main thread, so the delayed key-switch runnable
     * runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Index of the next log to display; it wraps to 0 after the last one.
     */
    private int showPosition = 0;

    private void showOpponentRecord() {
        // While paused the text is not refreshed, but the index still advances and the fade
        // restarts, so the cycle resumes from a later record.
        if (!isPause) {
            try {
                if (showPosition < mLogListList.size()) {
                    TrainingLog trainingLog = mLogListList.get(showPosition);
                    if (null != trainingLog) {
                        GlideHelper.loadCircleImage(this, trainingLog.user_head, ivOpponentAvatar, R.drawable.ic_default_user_avatar);
                        String name;
                        if (TextUtils.isEmpty(trainingLog.user_name)) {
                            name = "某人";
                        } else {
                            name = trainingLog.user_name;
                        }
                        // train_time is split into minutes and seconds, so 125 gives 2'5".
                        String time = trainingLog.train_time / 60 + "'" + trainingLog.train_time % 60 + "\"";
                        String value = name + "在" + time + "完成了" + trainingLog.topic_count + "题";
                        tvOpponentRecord.setText(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Wraps after the last log; with a single log showPosition stays 0.
        if (showPosition == mLogListList.size() - 1) {
            showPosition = 0;
        } else {
            showPosition++;
        }

        // Each record stays visible for one 2-second fade, after which onAnimationEnd calls
        // showOpponentRecord again, repeating without end.
        showAnimation();

    }

    private AlphaAnimation animation;

    private void showAnimation() {
        // A new animation replaces the field each cycle, so onDestroy and onBackPressed reach only
        // the latest one.
        animation = new AlphaAnimation(1, 0.3f);
        animation.setDuration(2000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showOpponentRecord();
            }
        });
        rlTrainRecord.startAnimation(animation);
    }

    private void showRuleDialog() {
        // The dialog is created once and reused, and tapping again while it is visible does
        // nothing.
        if (null == trainingRuleDialog) {
            trainingRuleDialog = new TrainingRuleDialog(this);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen ids arrive in the skillIds long array and start a new recommendation request,
        // whose result replaces the displayed skill; a null intent is ignored.
        if (requestCode == REQUEST_CODE && resultCode == -100) {
            if (null != data) {
                long[] ids = data.getLongArrayExtra("skillIds");
                getRecommendSkills(ids);
            }
        }
    }
}
