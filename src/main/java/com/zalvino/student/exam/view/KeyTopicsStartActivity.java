/*
 * Shows the start screen for a key-topic simulated exam. It reads the subject code from the
 * launching intent, fills the header with the saved user's avatar and name, the training type and
 * the subject name, loads an ad into the container, and fetches the exam setting for that subject
 * from the server. When the setting arrives, parseSetting turns it into the time limit, the total
 * question count and a list of lesson names. The start and log buttons reuse that stored setting,
 * and while it is still null the start button offers to fetch it again instead of starting.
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
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

/**
 * 重点题模拟考试开始页面
 *
 * @see TopicsReviewUtils#checkKeyTopicsReview(android.app.Activity)
 */
public class KeyTopicsStartActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";
    private ImageView iv_avatar;
    private TextView tv_user_name;
    private TextView tv_train_type;
    private TextView tv_subject;
    private TextView tv_time_limit;
    private TextView tv_topic_count;
    private TextView tv_intro;
    /**
     * Replaced in onCreate by the intent extra, which falls back to 1 when absent, so it stays -1
     * only when there is no intent at all.
     */
    private int mSubject = -1;
    /**
     * Null until requestData succeeds; parseSetting, the log button and the start button all read
     * it.
     */
    private ExamSimulationSetting mExamSimulationSetting;

    private AdvertisementUtils advertisementUtils;

    /**
     * Leaves INTENT_EXTRA_IS_RESULT unset, so onCreate runs the key-topics review check.
     */
    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, KeyTopicsStartActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Same launch as intentTo, but the flag makes onCreate skip
     * TopicsReviewUtils.checkKeyTopicsReview.
     */
    public static void intentToByResult(Context context, int subject) {
        Intent intent = new Intent(context, KeyTopicsStartActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_topics_start);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
        }

        // initView runs first because the response handler started by requestData writes into the
        // text views that initView looks up.
        initView();
        requestData();

        boolean isResult = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false);
        if (!isResult) {
            TopicsReviewUtils.checkKeyTopicsReview(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad helper created in initView; the null check covers a destroy that happens
        // before initView ran.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {

        // btn_back, iv_avatar, tv_train_type and tv_subject come from com.zalvino.xsj.R, not this
        // module's R; onClick must match btn_back against the same class.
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

        // Avatar and name are set only when a saved user exists; otherwise the layout's own
        // content stays.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, userInfo.name);
        }

        TextViewUtils.setTextOrEmpty(tv_train_type, UserInfoPrefs.getInstance().getCurrUserTrainTypeText());

        // The subject name is shown only when valueOf resolves mSubject; an unknown code leaves
        // tv_subject unchanged.
        Subject subject = Subject.valueOf(mSubject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        FrameLayout container = findViewById(R.id.container);
        // Reuses an existing helper rather than creating a second one, and onDestroy releases
        // whichever instance is kept.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    private void requestData() {
        showProgressDialog();
        // Both callbacks close the progress dialog: onError shows the server message and leaves
        // the setting null, while onNext stores and renders the setting first.
        ServerApi.getExamSimulationSetting(mSubject, new ApiExceptionSubscriber<ExamSimulationSetting>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                ToastUtil.showToast(KeyTopicsStartActivity.this, ex.msg);
            }

            @Override
            public void onNext(ExamSimulationSetting examSimulationSetting) {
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

        // The duration is divided by 60 before the minutes suffix is added, so a duration of 2700
        // is shown as 45.
        TextViewUtils.setTextOrEmpty(tv_time_limit, mExamSimulationSetting.duration / 60 + "分钟");

        // The count sums every section's amount, but only sections whose lesson is found in the
        // local database add a name. For example, sections of 50 and 30 with lessons A and B give
        // 80 questions and the text "A，B，".
        int topicCount = 0;
        String intro = "";
        if (mExamSimulationSetting.sections != null) {
            for (ExamSimulationSetting.Section section : mExamSimulationSetting.sections) {
                topicCount += section.amount;
                ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(section.id);
                if (examLesson != null) {
                    intro += examLesson.name;
                    intro += "，";
                }
            }
        }

        TextViewUtils.setTextOrEmpty(tv_topic_count, topicCount + "题");

        // Drops the trailing full-width comma added after the last name; when no lesson name was
        // found, a fixed placeholder is shown instead.
        if (intro.length() > 0) {
            TextViewUtils.setTextOrEmpty(tv_intro, intro.substring(0, intro.length() - 1));
        } else {
            tv_intro.setText("无");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_view_log:
                ExamLogListActivity.intentTo(this, 3, mExamSimulationSetting);
                break;
            case R.id.btn_exam_guide:
                new ExamGuideDialog(KeyTopicsStartActivity.this).show();
                break;
            case R.id.btn_start:
                // The setting is null while the request is pending or after it failed; confirming
                // the dialog calls requestData again.
                if (mExamSimulationSetting == null) {
                    WarnDialog.showSimpleMessage(this, "获取配置数据失败，不能开始重点题训练，是否尝试重新获取？", (dialog, which) -> requestData());
                    return;
                }
                InExamActivityV2.intentTo(this, InExamActivityV2.EXAM_TYPE_KEY_TOPICS, mSubject,
                        mExamSimulationSetting);
                // Closes this screen once the exam starts, so going back from the exam does not
                // return here.
                finish();
                break;
        }
    }
}
