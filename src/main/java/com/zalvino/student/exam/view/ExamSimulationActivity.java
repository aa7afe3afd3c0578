/*
 * Entry screen for a simulated exam in one subject. It shows the user, training type, subject, a
 * tip that appears a limited number of times, and an ad. It then fetches the exam setting from the
 * server. parseSetting turns that setting into the time limit, question count and lesson list
 * shown on screen. The stored setting is shared by the request callback, parseSetting and onClick:
 * the start button launches InExamActivityV2 and closes this screen only after a setting has
 * arrived, and otherwise offers to fetch it again.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.utils.TrainingHelper;

public class ExamSimulationActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    /**
     * Marks a launch from a result screen; when it is true, onCreate skips the topics-review
     * check.
     */
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    private ImageView iv_avatar;
    private TextView tv_user_name, tv_train_type, tv_subject, tv_time_limit, tv_topic_count, tv_intro;

    /**
     * -1 remains only when getIntent() returns null; a launch without the extra gets 1 from the
     * getIntExtra default.
     */
    private int mSubject = -1;
    /**
     * Set only by a successful request. While it is null, start offers a retry instead of
     * launching, and the log button passes null on.
     */
    private ExamSimulationSetting mExamSimulationSetting;
    /**
     * Created once in initView and released in onDestroy.
     */
    private AdvertisementUtils advertisementUtils;

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, ExamSimulationActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Same launch as intentTo, plus the result flag.
     */
    public static void intentToByResult(Context context, int subject) {
        Intent intent = new Intent(context, ExamSimulationActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_simulation);

        // 设置状态栏色值
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
        }

        initView();
        // requestData runs after initView because its callback writes into the text views that
        // initView looks up.
        requestData();
        boolean result = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false);
        if (! result) {
            TopicsReviewUtils.checkSimExamTopicsReview(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_view_log).setOnClickListener(this);
        findViewById(R.id.btn_exam_guide).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        iv_avatar = (ImageView) findViewById(com.zalvino.xsj.R.id.iv_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_train_type = (TextView) findViewById(com.zalvino.xsj.R.id.tv_train_type);
        tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
        tv_topic_count = (TextView) findViewById(R.id.tv_topic_count);
        tv_intro = (TextView) findViewById(R.id.tv_intro);

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, userInfo.name);
        }

        TextViewUtils.setTextOrEmpty(tv_train_type, UserInfoPrefs.getInstance().getCurrUserTrainTypeText());
        Subject subject = Subject.valueOf(mSubject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        View lay_tips = findViewById(R.id.lay_tips);
        int showExamTipCount = UserInfoPrefs.getInstance().getShowExamTipCount();
        // The tip shows until the saved display count reaches the maximum, and each display raises
        // the count by one; with a maximum of 3, a random tip appears on the first three opens
        // only.
        if (showExamTipCount >= TrainingHelper.getMaxShowExamTipCount()) {
            lay_tips.setVisibility(View.GONE);
        } else {
            lay_tips.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_tips)).setText(TrainingHelper.getRandomExamTip());
            UserInfoPrefs.getInstance().saveShowExamTipCount(showExamTipCount + 1);
        }

        FrameLayout container = findViewById(R.id.container);
        // The null check keeps one AdvertisementUtils per activity, which onDestroy releases.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    private void requestData() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showProgressDialog();
        ServerApi.getExamSimulationSetting(mSubject, new ApiExceptionSubscriber<ExamSimulationSetting>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                ToastUtil.showToast(ExamSimulationActivity.this, ex.msg);
            }

            @Override
            public void onNext(ExamSimulationSetting examSimulationSetting) {
                // Stored before parseSetting, which reads the field rather than taking a
                // parameter.
                mExamSimulationSetting = examSimulationSetting;
                parseSetting();
                dismissProgressDialog();
            }
        });
    }

    private void parseSetting() {
        if (mExamSimulationSetting == null) {
            return;
        }

        // duration is in seconds, and integer division drops the leftover seconds; for example
        // 2730 shows "45分钟".
        TextViewUtils.setTextOrEmpty(tv_time_limit, (mExamSimulationSetting.duration / 60) + "分钟");
        String lessonNames = "";
        int count = 0;
        if (mExamSimulationSetting.sections != null) {
            // Every section adds its amount to the count, but only sections whose lesson exists in
            // the local database add a name. For example, two sections of 50 with one lesson found
            // give "100题" and a single name.
            for (ExamSimulationSetting.Section section : mExamSimulationSetting.sections) {
                count += section.amount;
                ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(section.id);
                if (examLesson != null) {
                    lessonNames += examLesson.name;
                    lessonNames += "，";
                }
            }
        }
        TextViewUtils.setTextOrEmpty(tv_topic_count, count + "题");

        // Each name is followed by "，", so cutting the last character removes the trailing
        // separator; "无" is shown when no lesson name was found.
        if (lessonNames.length() > 0) {
            TextViewUtils.setTextOrEmpty(tv_intro, lessonNames.substring(0, lessonNames.length() - 1));
        } else {
            tv_intro.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();

                break;
            case R.id.btn_exam_guide:
                new ExamGuideDialog(this).show();

                break;
            case R.id.btn_view_log:
                // Opens the log list with type 1 for simulated exams, along with the current
                // setting.
                ExamLogListActivity.intentTo(this, 1, mExamSimulationSetting);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_HISTORT);

                break;
            case R.id.btn_start:
                // The exam cannot start without a setting; the dialog's confirm action runs
                // requestData again.
                if (mExamSimulationSetting == null) {
                    WarnDialog.showSimpleMessage(
                            this,
                            "获取配置数据失败，不能开始考试，是否尝试重新获取？", (dialog, which) -> requestData());
                    return;
                }

                // finish() removes this screen, so leaving the exam does not come back here.
                InExamActivityV2.intentTo(this, InExamActivityV2.EXAM_TYPE_REAL, mSubject, mExamSimulationSetting);
                finish();

                break;
            default:
                break;
        }
    }

}
