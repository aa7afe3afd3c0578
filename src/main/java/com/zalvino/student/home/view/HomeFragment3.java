/*
 * Runs the student home screen. Views are bound once the layout is inflated, and each resume
 * reselects the saved subject. That selection starts ServerApi, DaoManager and UserInfoPrefs
 * reads, which fill the subject tabs, banner, skill and exam-ability progress, study summary, clue
 * count and error count. A theory-study timer runs beside this: TimingController starts and stops
 * sessions, and EventBus events drive the Chronometer, cumulative timing and daily-limit checks.
 * Clicks pass through a no-login switch, then a relogin step when no UserInfo is cached, then a
 * second switch whose question entries need isRecommendSkillState. Static fields here, in
 * MainActivity and in App hold shared state.
 */
package com.zalvino.student.home.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.activity.TopicErrorStartActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.event.TrainValidTimeDayEvent;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.UpdateResourceStatsEvent;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.game.view.HowToPlayDialog;
import com.zalvino.student.home.adapter.HomeBannerAdapter;
import com.zalvino.student.insure.view.InsureTopicsActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.misc.view.WechatAuthDialog;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.summary.view.LearningSummaryRecordMap;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.task.view.StudyTaskDialog;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.timing.view.ForbidStudyDialog;
import com.zalvino.student.timing.view.TimLimitDialog2;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.LocationUtils;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.utils.TrainingHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that every clickable view registered in initViews routes to
 * the single onClick method below.
 */
public class HomeFragment3 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment3";

    /**
     * Holds the shared instance for getInstance. newInstance never touches it, so a fragment built
     * that way is a separate object.
     */
    private static HomeFragment3 instance = null;

    /**
     * Creates the shared instance lazily, with double-checked locking on the class. Once set, the
     * same instance is returned for the rest of the process.
     */
    public static HomeFragment3 getInstance() {
        if (null == instance) {
            synchronized (HomeFragment3.class) {
                if (null == instance) {
                    instance = newInstance();
                }
            }
        }

        return instance;
    }

    public static HomeFragment3 newInstance() {
        HomeFragment3 fragment = new HomeFragment3();
        return fragment;
    }

    private BannerViewPager bvp_banner;
    public ProgressBar pb_hour_progress;
    public TextView tv_finish_hour;
    private RelativeLayout ry_work_train;
    /**
     * Set from EventAction code 14 and read by onRefreshEvent for code 11. The code-14 event must
     * arrive first, or the class-study choice is not used when the video outline opens.
     */
    private boolean timeMode =false;
    private TextView tv_work_min;
    private HomeBannerAdapter mHomeBannerAdapter;
    private TextView tv_subject_1;
    private TextView tv_subject_4;
    private TextView tv_error_topic_num;
    private LinearLayout llStudySummary;
    private TextView tvDetails;
    private RelativeLayout rlInsurance;
    private LinearLayout llKeyTopic;
    private LinearLayout ll_home_clue;
    private RelativeLayout ll_home_clue_gone;
    private RelativeLayout ry_insurance_topic;
    private FrameLayout fl_privilege;
    private View btn_timing;
    private Chronometer tv_timing;
    private TextView tv_start_hour,tv_async;
    private TextView tv_not_hour_title,tv_finish_hour_title;
    /**
     * Current subject, 1 or 4. It is -1 only until onViewCreated sets 1, and updateData then
     * replaces it with the last subject saved in UserInfoPrefs.
     */
    private int mSubject = -1;
    private TextView tvSkipAnswerCardCount;
    private TextView tvAssaultPresent;
    private TextView tvClueCount;
    private ImageView ivSkillIcon;
    private TextView tvSkillName;
    private ProgressBar pbSkillProgress;
    private TextView tvSkillProgress;
    private LinearLayout llSkillChapter;
    /**
     * Becomes true once a recommended skill has been shown, either from the server or from the
     * local fallback. While it is false, weChatAuthGotoActivity stops most question-based entries
     * with a toast.
     */
    private boolean isRecommendSkillState = false;
    /**
     * Chronometer base taken from the last UpdateHomeUIEvent that carried a positive base.
     * upTimerDateUI applies it while a heartbeat loop is running.
     */
    private long mTimingBase;
    /**
     * Milliseconds the chronometer showed when pauseTimerDateUI(false) stopped it.
     * pauseTimerDateUI(true) subtracts this from elapsedRealtime so that the display resumes where
     * it paused.
     */
    public long recordingTime = 0;
    /**
     * Guards onResume so that JP3Api.loadJP3Info runs only once for each fragment instance.
     */
    private boolean isFirstInfo = false;
    /**
     * Wall-clock time of the last aSync call. A tv_async click within 30000 ms of it only shows a
     * toast.
     */
    long lastSyncTime = 0;
    private long temp;
    /**
     * Milliseconds added to the cumulative training time each time EventAction code 8 arrives
     * while neither video study nor class study is running.
     */
    private long timeInterval = 60000L;
    private int lastMin = -1;

    private ProgressBar pb_training_progress;
    private View lay_progress_pointer_left, lay_progress_pointer_right;
    private View lay_progress_desc_left, lay_progress_desc_right;
    private FrameLayout view_level_1_point, view_level_2_point, view_level_3_point;
    private TextView tv_progress_desc;
    private TextView tv_label_study_progress;
    private StudyTaskDialog studyTaskDialog;
    private ImageView ivLearn;
    private TextView tvLearn;

    /**
     * Whole minutes of trainValidTime. saveCumulativeTiming checks it against multiples of 30 to
     * decide when to fetch the daily limit.
     */
    private int trainMinutes = 0;
    /**
     * Accumulated valid training time in milliseconds. It restarts at one interval when
     * App.isNewStudy is set, and otherwise grows by one interval per call.
     */
    private long trainValidTime=0;

    /**
     * Boundaries of the four level segments on the 0–10000 training progress scale: level 0 spans
     * 0–1666, level 1 spans 1666–5000, level 2 spans 5000–8334 and level 3 spans 8334–10000.
     */
    private static final int POINT_0_PROGRESS = 0,POINT_4_PROGRESS = 10000;
    private static final int POINT_1_PROGRESS = 1666;
    private static final int POINT_2_PROGRESS = 5000;
    private static final int POINT_3_PROGRESS = 8334;

    /**
     * Latest unfinished class hour, refreshed on every pauseTimerDateUI call. Its heartBeatTime
     * decides whether the pause and resume timestamps are recorded.
     */
    private static ClassHour unfinishedClassHour;
    /**
     * Wall-clock stamps of the last pause and the last resume. Each is set to 0 when the
     * unfinished class hour had no heartbeat yet.
     */
    public static long startPauseTime, endPauseTime;
    /**
     * Static, so each onCreate replaces it with a controller bound to the new fragment, and
     * onDestroy releases whichever controller is current at that time.
     */
    private static TimingController mTimingController;

    /**
     * 为 true 时才处理微信登录事件。
     */
    public static boolean sAcceptWXLoginEvent = false;

    /**
     * Registration here pairs with unregister in onDestroy. Events therefore reach the fragment
     * across view re-creation, not only while a view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
        mTimingController = new TimingController(this);
    }

    /**
     * Dismisses any open study task dialog and drops the reference. It then releases the timing
     * controller and stops event delivery.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != studyTaskDialog) {
            studyTaskDialog.dismiss();
            studyTaskDialog = null;
        }

        mTimingController.release();

        EventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_3, container, false);
    }

    /**
     * Views must be bound before the controller's onViewCreated and before upTimerDateUI, because
     * both touch tv_timing and tv_start_hour. mSubject is set to 1 here, but onResume follows and
     * reselects the subject saved in UserInfoPrefs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        mTimingController.onViewCreated();

        mSubject = 1;
        upTimerDateUI();
        tipAgain = true;
        getStudyInfo();
        ServerApi.queryCourseDataMin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tipAgain = true;
    }

    /**
     * Each resume refreshes class status, recommended skills and all subject data. It then
     * refreshes the job-training config and its card visibility, and finally calls delReload,
     * which may re-check theory activation after a delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstInfo){
            JP3Api.loadJP3Info(getActivity());
            isFirstInfo = true;
        }
        ServerApi.checkClass();
        requestRecommendSkills();
        updateData();
        ServerApi.queryJobTrainConfig();
        refreshJobTrainVisable();

        delReload();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("HomeFragment3","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("HomeFragment3","onStop");
    }

    /**
     * Returns early when privilege state is on, when isOnStudyPrivilege() is above 0, or when the
     * all-on flag is 1. Otherwise it fetches StudyInfo and shows the prompt only when part1_data
     * lies strictly between 0.5 and 10. Request errors are ignored.
     */
    private void checkStudyinfo() {
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            return;
        }
        if (UserInfoPrefs.getInstance().isOnStudyPrivilege() > 0) {
            return;
        }
        if (UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) {
            return;
        }
        ServerApi.getStudyInfo(new ErrorSubscriber<StudyInfo>() {

            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(StudyInfo studyInfo) {
                if (studyInfo.part1_data>0.5f && studyInfo.part1_data<10f) {
                    // Choosing to open stores 1 and calls cache(), so the banner is rebuilt and
                    // can gain its third page. Declining stores 2.
                    new CommonDialog(getActivity()).builder().setTitle("提示").setContentMsg("您已学到一定程度了,\n是否打开更多高效学习服务？")
                            .setPositiveBtn("确定打开", view -> {
                                UserInfoPrefs.getInstance().changeOnStudyPrivilege(1);
                                cache();
                            }).setNegativeBtn("不再提醒", view -> {
                        UserInfoPrefs.getInstance().changeOnStudyPrivilege(2);
                    }).show();
                }
            }
        });
    }

    /**
     * Sticky subscriber, so the last sticky EventAction is delivered again when the fragment
     * registers. Code 8 redraws the timer text and adds one timeInterval unless video or class
     * study is running. Code 6 rebuilds the banner, and code 24 re-syncs the timer views. Code 11
     * is left to onRefreshEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventComing(EventAction eventAction) {
        switch (eventAction.code) {
            case 8:

                if (!App.isOnVideoStudy && !App.isClassStudy) {
                    updateChronometerText();
                    saveCumulativeTiming(timeInterval, System.currentTimeMillis());
                }
                break;
            case 7:
                checkValidPrivilegeOrder();
                break;

            case 27:
                tv_work_min.setText((String) eventAction.data);
                break;

            case 14:
                timeMode= (boolean) eventAction.data;
                break;
            case 6:
                cache();
                break;
            case 24:
                upTimerDateUI();
                break;

            case 25:
                refreshJobTrainVisable();
                break;
        }
    }

    /**
     * Shows the work-training card only when the stored flag is set. updateData applies the same
     * rule.
     */
    private void refreshJobTrainVisable() {

        ry_work_train.setVisibility(UserInfoPrefs.getInstance().getIsWorkTrain() ? View.VISIBLE : View.GONE);

    }

    /**
     * Rebuilds the banner so that a changed page count takes effect. It reads the child
     * FragmentManager's private mAdded and mActive collections by reflection and empties them, so
     * that fragments from the old adapter are not kept. A reflection failure is ignored and the
     * adapter is still rebuilt. Nothing happens before initViews has created the first adapter.
     */
    public void cache() {
        if (mHomeBannerAdapter != null) {
            FragmentManager fm = getChildFragmentManager();
            Class clazz = fm.getClass();
            try {
                Field f_mAdded = clazz.getDeclaredField("mAdded");
                f_mAdded.setAccessible(true);
                ArrayList<Fragment> mAdded = (ArrayList<Fragment>) f_mAdded.get(getChildFragmentManager());
                mAdded.clear();

                Field f_mActive = clazz.getDeclaredField("mActive");
                f_mActive.setAccessible(true);
                SparseArray<Fragment> mActive = (SparseArray<Fragment>) f_mActive.get(getChildFragmentManager());
                mActive.clear();
            } catch (Exception e) {
            }
            initBannerAdapter();
        }
    }


    /**
     * Binds every view and click listener, and must run before any other method that reads these
     * fields. It ends with checkValidPrivilegeOrder, so privilege state is refreshed from the
     * server as soon as the views exist.
     */
    private void initViews(View view) {
        view.findViewById(R.id.btn_qrcode_scan).setOnClickListener(this);
        tv_subject_1 = (TextView) view.findViewById(R.id.tv_subject_1);
        tv_start_hour = (TextView) view.findViewById(R.id.tv_start_hour);
        tv_error_topic_num =(TextView)  view.findViewById(R.id.tv_error_topic_num);
        ry_insurance_topic = view.findViewById(R.id.ry_insurance_topic);
        tv_subject_4 = (TextView) view.findViewById(R.id.tv_subject_4);
        tv_finish_hour = (TextView) view.findViewById(R.id.tv_finish_hour);
        pb_hour_progress = (ProgressBar) view.findViewById(R.id.pb_hour_progress);
        tv_subject_1.setOnClickListener(this);
        tv_subject_4.setOnClickListener(this);
        view.findViewById(R.id.ry_chapter_topic).setOnClickListener(this);
        view.findViewById(R.id.ry_insurance_topic).setOnClickListener(this);
        view.findViewById(R.id.ry_special).setOnClickListener(this);
        view.findViewById(R.id.ry_error_topic).setOnClickListener(this);
        view.findViewById(R.id.iv_tag_tips).setOnClickListener(this);
        view.findViewById(R.id.tv_hour_tips).setOnClickListener(this);
        view.findViewById(R.id.ry_video_study).setOnClickListener(this);
        btn_timing = view.findViewById(R.id.btn_timing);
        tv_async = view.findViewById(R.id.tv_async);
        tv_not_hour_title = view.findViewById(R.id.tv_not_hour_title);
        tv_finish_hour_title = view.findViewById(R.id.tv_finish_hour_title);
        tv_async.setOnClickListener(this);
        btn_timing.setOnClickListener(this);
        tv_timing = (Chronometer) view.findViewById(R.id.tv_timing);
        // On each tick, updateChronometerText reformats the chronometer text and saves the elapsed
        // hours and minutes.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());
        bvp_banner = (BannerViewPager) view.findViewById(R.id.bvp_banner);
        bvp_banner.setTabVisible(true);
        bvp_banner.setRepeatMode(2);
        initBannerAdapter();

        llStudySummary = view.findViewById(R.id.ll_study_summary);
        tvDetails = view.findViewById(R.id.tv_details);

        ry_work_train = view.findViewById(R.id.ry_work_train);
        tv_work_min = view.findViewById(R.id.tv_work_min);

        view.findViewById(R.id.tv_review).setOnClickListener(this);
        view.findViewById(R.id.tv_exam_what).setOnClickListener(this);
        ry_work_train.setOnClickListener(this);
        view.findViewById(R.id.ll_exam_simulation).setOnClickListener(this);
        view.findViewById(R.id.ll_exam_sprint).setOnClickListener(this);
        llKeyTopic = (LinearLayout) view.findViewById(R.id.ll_key_topic);
        view.findViewById(R.id.iv_key_topic).setOnClickListener(this);
        rlInsurance = (RelativeLayout) view.findViewById(R.id.rl_insurance);
        ll_home_clue = (LinearLayout) view.findViewById(R.id.ll_home_clue);
        ll_home_clue_gone=(RelativeLayout) view.findViewById(R.id.ll_home_clue_gone);
        fl_privilege= (FrameLayout) view.findViewById(R.id.fl_privilege);
        rlInsurance.setOnClickListener(this);
        view.findViewById(R.id.rl_chapter).setOnClickListener(this);
        view.findViewById(R.id.tv_how_play).setOnClickListener(this);
        view.findViewById(R.id.ll_training).setOnClickListener(this);
        view.findViewById(R.id.ll_match_simple).setOnClickListener(this);
        view.findViewById(R.id.ll_match_difficulty).setOnClickListener(this);
        view.findViewById(R.id.ll_home_clue).setOnClickListener(this);
        view.findViewById(R.id.tv_practice).setOnClickListener(this);
        tvSkipAnswerCardCount = (TextView) view.findViewById(R.id.tv_skip_answer_card_count);
        tvAssaultPresent = (TextView) view.findViewById(R.id.tv_assault_present);
        tvClueCount = (TextView) view.findViewById(R.id.tv_clue_count);
        ivSkillIcon = (ImageView) view.findViewById(R.id.iv_skill_icon);
        tvSkillName = (TextView) view.findViewById(R.id.tv_skill_name);
        pbSkillProgress = (ProgressBar) view.findViewById(R.id.pb_skill_progress);
        tvSkillProgress = (TextView) view.findViewById(R.id.tv_skill_progress);
        llSkillChapter = (LinearLayout) view.findViewById(R.id.ll_skill_relation_chapter);
        pb_training_progress = (ProgressBar) view.findViewById(R.id.pb_training_progress);
        lay_progress_pointer_left = view.findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = view.findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = view.findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = view.findViewById(R.id.lay_progress_desc_right);
        view_level_1_point = (FrameLayout) view.findViewById(R.id.view_level_1_point);
        view_level_2_point = (FrameLayout) view.findViewById(R.id.view_level_2_point);
        view_level_3_point = (FrameLayout) view.findViewById(R.id.view_level_3_point);
        tv_progress_desc = (TextView) view.findViewById(R.id.tv_progress_desc);
        tv_label_study_progress=(TextView) view.findViewById(R.id.tv_label_study_progress);
        view.findViewById(R.id.btn_current_skill_info).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_learn_tag)).setImageResource(R.drawable.home_icon_vip_start_icon);
        view.findViewById(R.id.rl_learnv2).setOnClickListener(this);
        ivLearn = (ImageView) view.findViewById(R.id.iv_learn);
        tvLearn = (TextView) view.findViewById(R.id.tv_learn);
        checkValidPrivilegeOrder();
    }

    /**
     * Creates a new adapter on every call. It has three pages when any privilege flag is on and
     * two otherwise, so page 2 (the clue entry) exists only for those users. Clicking page 2 opens
     * clues when privilege state is on and the privilege screen otherwise. The method ends by
     * refreshing the privilege-driven visibility.
     */
    private void initBannerAdapter() {
        mHomeBannerAdapter = new HomeBannerAdapter(getContext());
        mHomeBannerAdapter.setItemCount(
                UserInfoPrefs.getInstance().getStudyPrivilegeState()
                        || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1
                        || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ?
                        3 : 2
        );
        mHomeBannerAdapter.setOnItemClickListener(position -> {
            switch (position) {
                case 0:
                    videoStudy();
                    break;
                case 1:
                    NewStudentGuideActivity.intentTo(getContext());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                    break;
                case 2:
                    if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        ClueActivity.intentTo(getContext());
                    } else {
                        showPrivilegeDialog();
                    }
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                    break;
            }
        });
        bvp_banner.setBannerAdapter(mHomeBannerAdapter);
        bvp_banner.setCurrentItem(2, false);
        updateStudyPrivilegeUi();
    }

    /**
     * Opens the teaching outline for mSubject and records the click event.
     */
    public void videoStudy() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null && (userInfo.expands == null || userInfo.expands.wechat_auth != 1)) {
                TeachingOutlineActivity.intentTo(getContext(), mSubject);
        } else {
                TeachingOutlineActivity.intentTo(getContext(), mSubject);
        }
        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_REQUIRE_COURSE);

    }

    /**
     * Uploads every finished class hour. It is called after each start or stop of a study session.
     */
    public void changeTimeController() {
        ClassHourUtil.uploadAllFinishededClassHours(getContext());
    }

    public void beginStudy_GetStudyInfo_N_TakePic(int subject) {
        mTimingController.beginStudy_GetStudyInfo_N_TakePic(subject);
    }

    public void studyEndPic() {
        mTimingController.studyEndPic();
    }

    /**
     * Requests storage and camera permissions through RxPermissions, whose single Boolean is true
     * only when every requested permission is granted. On refusal, a dialog offers the app
     * settings page. On success, if the start label is visible the heartbeat loop is stopped
     * first; the controller then toggles the session and finished hours are uploaded.
     */
    public void checkStudyTime() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean state) throws Exception {
                        if (!state) {
                            new CommonDialog(getActivity()).builder().setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取读写权限、相机," + "请打开设置-> 应用->下滑至权限管理打开")
                                    .setPositiveBtn("确定", v -> {
                                        openAppSettingManager();
                                    }).setNegativeBtnListener(v -> {
                            }).show();

                        } else {
                            if (tv_start_hour.getVisibility() == View.VISIBLE) {
                                        ClassHourUtil.stopHeartbeatLoop();
                                    }
                                    mTimingController.startOrStopStudy();
                                    changeTimeController();
                        }
                    }
                });
    }

    /**
     * Clicks are handled in two passes. The first switch covers actions that need no login:
     * timing, guides, video study, work training, sync and subject tabs; those that return skip
     * the rest. Every other action needs a cached UserInfo. Without one, the fragment logs in
     * again and, on success, replays this same click.
     */
    @Override
    public void onClick(View v) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.btn_timing:
                // Users without the recording requirement go straight to the permission check.
                // Everyone else needs a cached student record with recordstatus 2; without one,
                // the record is fetched and loadJP3StudentInfo continues the check.
                if (!UserInfoPrefs.getInstance().isStudentrecordtrain()) {
                    checkStudyTime();
                    return;
                }
                JP3StudentInfo jp3StudentInfo = UserInfoPrefs.getInstance().getJP3StudentInfo();
                if (jp3StudentInfo != null && jp3StudentInfo.recordstatus == 2) {
                    checkStudyTime();
                    return;
                }
                loadJP3StudentInfo(TYPE_CHECK_TIME);
                return;
            case R.id.iv_tag_tips:
            case R.id.tv_hour_tips:
                NewStudentGuideActivity.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                break;
            case R.id.ry_video_study:
                videoStudy();
                break;
            case R.id.ry_work_train:
                JP3StudentInfo studentInfo = UserInfoPrefs.getInstance().getJP3StudentInfo();
                if (studentInfo != null && studentInfo.recordstatus == 2) {
                    checkTraining();
                    break;
                }
                loadJP3StudentInfo(TYPE_CHECK_WORK);
                return;
            case R.id.tv_async:
                    // Throttles the sync action: within 30 s of the last aSync call only a toast
                    // is shown. Example: a tap 12 s after the previous one gives 12000 ms, which
                    // is not over 30000, so only the toast appears.
                    if (System.currentTimeMillis() - lastSyncTime > 30000){
                        aSync();
                    }else
                ToastUtil.showToast(getActivity(),"您的操作太频繁了，请稍后再来吧~");
                break;
            case R.id.tv_subject_1:
                // onSubjectSelected only restyles views and starts requests, so the dialog is
                // dismissed right after it. getStudyInfo then reloads the hour bar for the new
                // subject.
                showProgressDialog("科目切换中...");
                onSubjectSelected(1);
                dismissProgressDialog();
                getStudyInfo();
                return;
            case R.id.tv_subject_4:
                showProgressDialog("科目切换中...");
                onSubjectSelected(4);
                dismissProgressDialog();
                getStudyInfo();
                return;
            default:
                break;
        }
        if (userInfo == null) {
            showProgressDialog("登录中...");
            ServerApi.relogin(new ErrorSubscriber<UserInfo>() {

                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    ToastUtil.showToast(getContext(), ex.msg);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(UserInfo userInfo) {
                    // The click is replayed only while the login dialog is still showing. A dialog
                    // dismissed during login therefore drops the original action.
                    if (isProgressDialogShowing()) {
                        onClick(v);
                    }
                    dismissProgressDialog();
                }
            });
            return;
        }
        switch (v.getId()) {
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(getContext());
                break;
            case R.id.btn_qrcode_scan:
                new RxPermissions(this)
                        .request(Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                        .subscribe(state -> {
                            if (!state) {
                                new CommonDialog(getActivity()).builder().setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取拍照权限," + "请打开设置-> 应用->下滑至权限管理打开")
                                        .setPositiveBtn("确定", view -> {
                                            openAppSettingManager();
                                        }).setNegativeBtnListener(view -> {
                                }).show();
                            } else {
                                XWQRCodeScanActivity.intentTo(getActivity());
                            }
                        });
                break;
            case R.id.ll_home_clue:
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
                    CluePermission cluePermission = UserInfoPrefs.getInstance().getCluePermission();
                    if (null != cluePermission && cluePermission.available) {
                        gotoClueActivity(true);
                    } else {
                        getCluePermissionInfo();
                    }
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                break;
            case R.id.rl_learnv2:
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_CLICK_PRIVILEGE);
                 // With pending subtasks, the privilege screen opens with the current subject.
                 // With an empty list, it opens without one.
                 if (MainActivity.subTaskTypeDetailsList.size()>0) {
                         showPrivilegeDialog();
                 } else {
                     StudyPrivilegeActivity.moveToActivity(getActivity());
                 }
                break;
            case R.id.tv_exam_what:
                new HomeExplainDialog(getActivity(), 1).show();
                break;
            case R.id.tv_how_play:
                HowToPlayDialog howToPlayDialog = new HowToPlayDialog(getActivity());
                howToPlayDialog.show();
                break;
            default:
                // Users without a confirmed WX auth (no expands, or wechat_auth not equal to 1)
                // see the auth dialog before the training and match screens, and go on only when
                // they cancel it. Every other view, and every authorised user, goes straight to
                // the target.
                if ((userInfo.expands == null || userInfo.expands.wechat_auth != 1)) {
                    if (v.getId() == R.id.ll_training || v.getId() == R.id.ll_match_simple || v.getId() == R.id.ll_match_difficulty){
                        WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                        dialog.setOnClickCancelListener((dialog1, which) -> weChatAuthGotoActivity(v));
                        dialog.show();
                    }else {
                        weChatAuthGotoActivity(v);
                    }
                } else {
                    weChatAuthGotoActivity(v);
                }
                break;

        }
    }

    /**
     * Stamps lastSyncTime before showing the dialog, so the 30 s throttle counts from the prompt
     * even if the user declines. On confirmation the binding request runs. On success the stored
     * activation flag is cleared and re-checked with a visible progress dialog.
     */
    private void aSync() {
        lastSyncTime = System.currentTimeMillis();
        WarnDialog.showSimpleMessage(
                getActivity(),
                "本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？",
                "继续",
                "放弃",
                (dialog, which) -> {

                    ServerApi.Jp5BindJp3(new SimpleErrorSubscriber<ResponseEmptyValue>(getActivity()) {
                        @Override
                        public void onNext(ResponseEmptyValue responseEmptyValue) {
                            UserInfoPrefs.getInstance().saveTheoryActivation(false);
                            checkTheoryActivation(true);
                        }
                    });

                });
    }

    /**
     * Routes a clicked view to its screen. Most question-based entries first require
     * isRecommendSkillState and show a toast otherwise. The error book and special practice
     * entries skip that check.
     */
    private void weChatAuthGotoActivity(View view) {
        switch (view.getId()) {
            case R.id.iv_key_topic:
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    KeyTopicsStartActivity.intentTo(getContext(), mSubject);
                } else {
                    StudyPrivilegeActivity.moveToActivity(getActivity());
                }
                break;
            case R.id.ll_exam_simulation:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ExamSimulationActivity.intentTo(getContext(), mSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXM);
                break;
            case R.id.ll_exam_sprint:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ExamSprintActivity.intentTo(getContext(), mSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPINT_EXAM);
                break;
            case R.id.ll_match_difficulty:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.ll_match_simple:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.ll_training:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                TrainingStartActivity2.intentTo(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;
            case R.id.ry_chapter_topic:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ChapterListActivity.intentTo(getActivity());
                break;
            case R.id.ry_error_topic:
                TopicErrorStartActivity.Companion.start(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_ERROR_BOOK);
                break;
            case R.id.ry_insurance_topic:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                // Resumes the last insurance review at its lesson and position. Without one, it
                // starts the first exam lesson of the subject at position 0. An empty lesson list
                // shows a toast instead.
                TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.checkLastInsureTopicsReview();
                if (topicsReviewMsg != null) {
                    InsureTopicsActivity.intentTo(getActivity(), mSubject, topicsReviewMsg.getLessonId(), topicsReviewMsg.getLastPosition());
                } else {
                    List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
                    if (lessonList.size() > 0) {
                        InsureTopicsActivity.intentTo(getActivity(), mSubject, lessonList.get(0).id, 0);
                    } else {
                        ToastUtil.showToast(getActivity(), "获取数据异常，请重试");
                    }
                }
                break;
            case R.id.ry_special:
                checkLoadNativeTopic(true);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_SPECIALTRAIN);
                break;
            case R.id.tv_practice:
                if (!isRecommendSkillState) {
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                // Math.random() returns a value in [0,1), so index is 1, 2 or 3 with about equal
                // chance. These pick training, the simple match or the difficult match.
                int index = (int) (Math.random() * 3 + 1);

                if (index == 1) {
                    TrainingStartActivity2.intentTo(getActivity());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                } else if (index == 2) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                } else if (index == 3) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                }
                break;
            case R.id.tv_review:
                    if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        // Passes the counts computed by refreshStudySummary, so they reflect the
                        // last completed refresh.
                        LearningSummaryActivity.intentTo(getContext(),difficultySize,easyErrorSize);
                    } else {
                        StudyPrivilegeActivity.moveToActivity(getActivity());
                    }
                break;
            default:
                break;
        }
    }

    /**
     * Any subject other than 4 is styled as subject 1. The choice is saved, the progress label
     * renamed and all per-subject data requested again. An UpdateResourceStatsEvent is also
     * posted, so the banner's video progress is recounted off the main thread.
     */
    private void onSubjectSelected(int subject) {
        if (subject != 4) {
            tv_subject_1.setTextSize(18);
            tv_subject_1.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable= getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(),44), AppUtil.dp2px(getContext(),3));
            tv_subject_1.setCompoundDrawables(null,null,null,drawable);
            tv_subject_4.setTextSize(14);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_4.setCompoundDrawables(null,null,null,null);
        } else {
            tv_subject_1.setTextSize(14);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_1.setCompoundDrawables(null,null,null,null);
            tv_subject_4.setTextSize(18);
            tv_subject_4.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable= getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(),44), AppUtil.dp2px(getContext(),3));
            tv_subject_4.setCompoundDrawables(null,null,null,drawable);
        }

        mSubject = subject;
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
        String subjectText = "";
        // Subject.valueOf can return null for an unknown value, which leaves the label with only
        // its suffix.
        Subject subjectEnum = Subject.valueOf(mSubject);
        if (subjectEnum != null) {
            subjectText = subjectEnum.getName();
        }
        tv_label_study_progress.setText(subjectText+"考试能力评估");
        requestData();

        EventManager.sendEvent(new UpdateResourceStatsEvent());

        // The error-topic badge shows how many stored error topics exist for this subject and
        // user, and is hidden at zero. It needs a cached user.
        if(tv_error_topic_num  != null&& UserInfoPrefs.getInstance().getUserInfo()!=null) {
            tv_error_topic_num.setVisibility(DaoManager.getInstance().
                    getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).size() > 0 ? View.VISIBLE : View.GONE);
            tv_error_topic_num.setText(DaoManager.getInstance().
                    getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).size() + "");
        }

    }
    /**
     * Counts of unread difficult topics and easy-error topics from the last summary, passed to
     * LearningSummaryActivity.
     */
    private int difficultySize = 0;
    private int easyErrorSize = 0;
    /**
     * True when every topic of the last summary has been viewed; the summary card then stays
     * hidden.
     */
    private boolean isAllScroll = false;

    /**
     * 服务器请求最后一场学习总结数据
     */
    private void refreshStudySummary() {

        // The counters are reset before the request, counted on a worker thread, and copied back
        // on the main thread.
        difficultySize = 0;
        easyErrorSize = 0;
        isAllScroll = false;

        // An error or an empty list hides the summary card. Otherwise the first list element is
        // treated as the latest summary and processed on a worker thread.
        ServerApi.getLearnDataList(mSubject,
                new ApiExceptionSubscriber<List<MyLastTopicSummary>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        llStudySummary.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<MyLastTopicSummary> myLastTopicSummaryList) {
                        if (myLastTopicSummaryList == null || myLastTopicSummaryList.size() <= 0) {
                            llStudySummary.setVisibility(View.GONE);
                        } else {
                            ThreadManager.getInstance().execute(()-> {
                                // Locks on the fragment so that overlapping refreshes process one
                                // summary at a time. The shared MainActivity.myLastTopicSummary
                                // and the TopicSummary read flags are written inside this block.
                                synchronized (HomeFragment3.this) {
                                    int diffCount = 0;
                                    int errorCount = 0;
                                    boolean allScroll = false;
                                    MainActivity.myLastTopicSummary = myLastTopicSummaryList.get(0);
                                    StringBuilder details = new StringBuilder();
                                    List<TopicSummary> diffTopicList = MainActivity.myLastTopicSummary.getNoduss();
                                    List<TopicSummary> easyErrorTopicList = MainActivity.myLastTopicSummary.getErrors();
                                    LearningSummaryRecordMap learningSummaryRecordMap = TopicsReviewUtils.getUnSweepSummaryData(
                                            mSubject, MainActivity.myLastTopicSummary.getDate());
                                    List<String> difficultyIdList = new ArrayList<>();
                                    List<String> errorIdList = new ArrayList<>();
                                    // With no local record, every returned topic counts as unread.
                                    // The id lists are built from the server lists and saved, and
                                    // the counts equal the list sizes.
                                    if (learningSummaryRecordMap == null) {
                                        //表示本地没有保存
                                        learningSummaryRecordMap = new LearningSummaryRecordMap();
                                        learningSummaryRecordMap.id = myLastTopicSummaryList.get(0).getId();
                                        learningSummaryRecordMap.updateTime = myLastTopicSummaryList.get(0).getDate();
                                        if (diffTopicList != null) {
                                            for (TopicSummary topicSummary : diffTopicList) {
                                                difficultyIdList.add(String.valueOf(topicSummary.getId()));
                                                diffCount++;
                                            }
                                            learningSummaryRecordMap.difficultyIdList = difficultyIdList;
                                        }

                                        //处理易错题
                                        if (easyErrorTopicList != null) {
                                            for (TopicSummary topicSummary : easyErrorTopicList) {
                                                errorIdList.add(String.valueOf(topicSummary.getId()));
                                                errorCount++;
                                            }
                                            learningSummaryRecordMap.errorIdList = errorIdList;
                                        }

                                        TopicsReviewUtils.saveLearnSummaryData(mSubject, learningSummaryRecordMap);

                                    } else {
                                        // With a local record, ids still in the saved lists are
                                        // the unviewed ones. Each server topic found there is
                                        // counted and marked unread, and the rest are marked read.
                                        // Example: saved difficult ids [3, 7] with server
                                        // difficult topics 3, 5 and 7 gives diffCount 2, and topic
                                        // 5 is marked read.
                                        if (learningSummaryRecordMap.difficultyIdList != null
                                                && learningSummaryRecordMap.difficultyIdList.size() > 0) {
                                            difficultyIdList.addAll(learningSummaryRecordMap.difficultyIdList);
                                        }
                                        if (learningSummaryRecordMap.errorIdList != null
                                                && learningSummaryRecordMap.errorIdList.size() > 0) {
                                            errorIdList.addAll(learningSummaryRecordMap.errorIdList);
                                        }

                                        //处理难点题
                                        if (diffTopicList != null) {
                                            for (int i = 0; i < diffTopicList.size(); i++) {
                                                TopicSummary topicSummary = diffTopicList.get(i);
                                                if (difficultyIdList.contains(String.valueOf(topicSummary.getId()))) {
                                                    diffCount++;
                                                    topicSummary.setRead(false);
                                                } else {
                                                    topicSummary.setRead(true);
                                                }

                                            }
                                        }

                                        //处理易错题
                                        if (easyErrorTopicList != null) {
                                            for (int i = 0; i < easyErrorTopicList.size(); i++) {
                                                TopicSummary topicSummary = easyErrorTopicList.get(i);
                                                if (errorIdList.contains(String.valueOf(topicSummary.getId()))) {
                                                    errorCount++;
                                                    topicSummary.setRead(false);
                                                } else {
                                                    topicSummary.setRead(true);
                                                }
                                            }
                                        }

                                        // When nothing is left unread, the summary is reported as
                                        // done on the server, and allScroll later hides the card.
                                        if (diffCount == 0 && errorCount == 0) {
                                            allScroll = true;
                                            checkDeleteStudySummary(MainActivity.myLastTopicSummary.getId());
                                        }

                                    }
                                    final int finalDiffCount = diffCount;
                                    final int finalErrorCount = errorCount;
                                    final boolean finalAllScroll = allScroll;
                                    // A detached fragment has no activity, so the results are
                                    // dropped.
                                    if (getActivity() != null){
                                        getActivity().runOnUiThread(()->{
                                            // The counts are written on the main thread only.
                                            difficultySize = finalDiffCount;
                                            easyErrorSize = finalErrorCount;
                                            isAllScroll = finalAllScroll;
                                            // Both counts at zero, or everything viewed, hides the
                                            // card. Otherwise the card shows only when privilege
                                            // state is on.
                                            if ((difficultySize == 0 && easyErrorSize == 0) || isAllScroll) {
                                                llStudySummary.setVisibility(View.GONE);
                                            } else {
                                                if (difficultySize>0) {
                                                    llStudySummary.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState()?View.VISIBLE:View.GONE);
                                                    details.append("难点题");
                                                    details.append(difficultySize);
                                                    details.append("题");
                                                    details.append("，");
                                                }
                                                // Without easy-error topics, the trailing "，"
                                                // appended after the difficult count is removed.
                                                // Example: 3 difficult and 0 easy-error gives
                                                // "难点题3题". The outer check rules out both counts
                                                // being zero, so the builder is never empty at this
                                                // point.
                                                if (easyErrorSize>0) {
                                                    llStudySummary.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState()?View.VISIBLE:View.GONE);
                                                    details.append("易错题");
                                                    details.append(easyErrorSize);
                                                    details.append("题");
                                                }else {
                                                    details.deleteCharAt(details.length() - 1);
                                                }
                                                tvDetails.setText(details.toString());
                                            }
                                        });

                                    }
                                }
                            });

                        }

                    }
                });
    }

    /**
     * Marks the summary with this id as handled on the server. On success it deletes local review
     * messages of type 9 for the current user and the last selected subject. Errors are ignored.
     */
    private void checkDeleteStudySummary(String id) {
        Log.e("messon","学习总结id："+id);
        ServerApi.changeLearnDataState(id, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                if (userInfo != null)
                DaoManager.getInstance().deleteTopicsReviewMsgByType(9, userInfo.user_id, subject);
            }

            @Override
            protected void onError(ApiException ex) {
            }
        });
    }

    private void getCluePermissionInfo() {
        StudyPrivilegeActivity.moveToActivity(getContext());
    }

    /**
     * With permission, opens clues. Without it, shows the purchase dialog, whose confirmation buys
     * permission and comes back here with the result.
     */
    private void gotoClueActivity(boolean mHaveCluePermission) {
        if (mHaveCluePermission) {
            ClueActivity.intentTo(getContext());
        } else {
            BuyClueDialog dialog = new BuyClueDialog(getActivity());
            dialog.setOnClickOKListener((empiricalValue, duration) -> {
                buyCluePermission(empiricalValue, duration);
            });
            dialog.show();
        }
    }

    /**
     * Error code 20003003 shows the purchase-failed dialog, and any other error shows the server
     * message. A successful purchase is saved; if the returned permission is not available, the
     * purchase dialog appears again.
     */
    private void buyCluePermission(int empiricalValue, long duration) {
        ServerApi.buyCluePermission(empiricalValue, duration, new ApiExceptionSubscriber<CluePermission>() {

            @Override
            protected void onError(ApiException ex) {
                if (ex.code == 20003003) {
                    new BuyClueFailedDialog(getActivity()).show();
                } else {
                    ToastUtil.showToast(getActivity(), ex.msg);
                }
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * A null wrapper is shown as 0.
     */
    private void getSkipAnswerCardCount() {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(getActivity()) {
            @Override
            public void onNext(IntValueWrapper intValueWrapper) {
                if (null == intValueWrapper) {
                    tvSkipAnswerCardCount.setText("0");
                } else {
                    tvSkipAnswerCardCount.setText("" + intValueWrapper.value);
                }
            }
        });
    }

    /**
     * With privilege state on, the count comes from clues stored in the database for the subject.
     * Otherwise it comes from the cached clue record, shown as 0 when the record or its list is
     * missing.
     */
    private void getMyClue() {
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            int clueCount = DaoManager.getInstance().getCluesBySubject(mSubject).size();
            tvClueCount.setText("" + clueCount);
        } else {
            MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
            if (null == myBaseClue || null == myBaseClue.clues) {
                tvClueCount.setText("0");
            } else {
                int clueCount = myBaseClue.clues.size();
                tvClueCount.setText("" + clueCount);
            }
        }
    }

    /**
     * Re-reads the last subject from UserInfoPrefs and reselects it, which triggers every
     * per-subject request. A location is uploaded only when the user has none recorded and
     * LocationUtils already holds one. Any exception there is ignored, so the refresh continues.
     */
    private void updateData() {
        ry_work_train.setVisibility(UserInfoPrefs.getInstance().getIsWorkTrain() ? View.VISIBLE : View.GONE);

        updateStudyPrivilegeUi();
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        onSubjectSelected(mSubject);
        try {
            if (UserInfoPrefs.getInstance().getUserInfo() != null
                    && UserInfoPrefs.getInstance().getUserInfo().expands != null
                    && TextUtils.isEmpty(UserInfoPrefs.getInstance().getUserInfo().expands.latitude_longitude)
                    && LocationUtils.getInstance(getActivity()).location != null) {
                ServerApi.uploadLocationInfo(LocationUtils.getInstance(getActivity()).location, getActivity());
            }
        } catch (Exception e) {
        }
        ServerApi.getInstance();
        ServerApi.getAllErrorTopic();
    }

    /**
     * Returns before initViews, while the views are still null. The clue, privilege and insurance
     * entries show when privilege state is on or either opt-in flag is 1. The key-topic entry
     * shows only when privilege state is off and an opt-in flag is 1. refreshStudyPrivilege, later
     * in the same refresh, sets it again from privilege state alone.
     */
    private void updateStudyPrivilegeUi() {
        if (null == ll_home_clue) {
            return;
        }
        ll_home_clue.setVisibility(
                UserInfoPrefs.getInstance().getStudyPrivilegeState()
                        || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1
                        || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ?
                        View.VISIBLE : View.GONE
        );
        fl_privilege.setVisibility(
                UserInfoPrefs.getInstance().getStudyPrivilegeState()
                        || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1
                        || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ?
                        View.VISIBLE : View.GONE
        );
        ry_insurance_topic.setVisibility(
                UserInfoPrefs.getInstance().getStudyPrivilegeState()
                        || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1
                        || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ?
                        View.VISIBLE : View.GONE
        );
        llKeyTopic.setVisibility(
                !UserInfoPrefs.getInstance().getStudyPrivilegeState()
                &&
                        (UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1
                                || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1)
                        ?
                        View.VISIBLE : View.GONE
        );

    }

    /**
     * Shows a progress dialog, then uses local data when the type entity is saved, App marks it
     * updated and the database has topics. Otherwise it loads the type list from the server. A
     * failed load still opens the screen if the database has topics.
     */
    private void checkLoadNativeTopic(boolean open) {
        showProgressDialog();
        HashMap<Integer, List<SpecialTopicStudyEntity>> allStudyTopic = DaoManager.getInstance().getCheckAllStudyTopic();
        boolean isupdate = App.getInstance().isUpdateSpecialTopicStudyType;
        if (UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity() != null && isupdate && allStudyTopic != null && allStudyTopic.size() > 0) {
            dismissProgressDialog();
            if (open) {
                SpecialStudyStartActivity.start(getActivity());
            }
            return;
        }

        ServerApi.loadStudyType(new ApiExceptionSubscriber<SpecialTopicStudyTypeEntity>() {

            @Override
            protected void onError(ApiException ex) {
                HashMap<Integer, List<SpecialTopicStudyEntity>> allStudyTopic = DaoManager.getInstance().getCheckAllStudyTopic();
                if (null != allStudyTopic && allStudyTopic.size() > 0) {
                    dismissProgressDialog();
                    if (open) {
                        SpecialStudyStartActivity.start(getActivity());
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtil.showToast(getActivity(), "加载专项练习数据失败!请稍后重试～");
                }

            }

            @Override
            public void onNext(SpecialTopicStudyTypeEntity specialTopicStudyTypeEntity) {
                try {
                    // An empty detail list only closes the dialog and leaves the stored data as it
                    // was.
                    if (specialTopicStudyTypeEntity.details.size() == 0) {
                        dismissProgressDialog();
                        return;
                    }

                    Log.e("专项练习数据", "开始" + open);
                    long time = System.currentTimeMillis();
                    // Old rows are deleted on the calling thread before the worker starts
                    // rebuilding them.
                    DaoManager.getInstance().deleteAllSpecialTopicStudy();
                    ThreadManager.getInstance().execute(() -> {
                        UserInfoPrefs.getInstance().saveSpecialTopicStudyType(specialTopicStudyTypeEntity);
                        // For each knowledge value other than 0, every topic with that knowledge
                        // is copied into a SpecialTopicStudyEntity, and the batch is written in
                        // one transaction.
                        for (SpecialTopicStudyTypeEntity.Deatil details : specialTopicStudyTypeEntity.details) {
                            if (Integer.valueOf(details.getValue()) == 0)
                                continue;

                            List<Topic> topicByKnowledge = DaoManager.getInstance().getTopicByKnowledge((Integer.valueOf(details.getValue())));
                            List<SpecialTopicStudyEntity> mstudyList = new ArrayList<>();
                            for (Topic topicBean : topicByKnowledge) {
                                SpecialTopicStudyEntity topicStudyEntity = new SpecialTopicStudyEntity();
                                topicStudyEntity.setId(new Long(topicBean.getId()));
                                topicStudyEntity.setKnge(new Long(topicBean.getKnowledge()));
                                topicStudyEntity.setSub(new Long(topicBean.getSubject()));
                                topicStudyEntity.setVelty(topicBean.getVehicle_type());
                                if (topicBean.getId() == 1391) {
                                    Log.e("专项练习数据", topicBean.getKnowledge() + "==开始--" + topicBean.getId());
                                }
                                mstudyList.add(topicStudyEntity);
                            }
                            DaoManager.getInstance().updateSpecialTopicStudyTx(mstudyList);
                        }

                        // If the fragment detached during the rebuild, the UI step is skipped, so
                        // this call neither opens the screen nor sets the App flag.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            Log.e("专项练习数据", "耗时间===" + ((System.currentTimeMillis() - time) / 1000) + "==跳转" + open);
                            dismissProgressDialog();
                            if (open) {
                                SpecialStudyStartActivity.start(getActivity());
                            }
                            App.getInstance().isUpdateSpecialTopicStudyType =true;
                        });
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts every per-subject request. The skill count label uses the character for subject 1, or
     * for 4 otherwise. The clue count is read 300 ms later through a new Handler.
     */
    private void requestData() {
        checkTheoryActivation(false);
        updateTrainingProgress();
        requestRecommendSkills();
        getSkipAnswerCardCount();
        refreshStudyPrivilege();
        refreshStudySummary();
        List<Skill> list = DaoManager.getInstance().getCurrTrainTypeSkillsBySubject(mSubject);
        if (list.size() > 0) {
            tvAssaultPresent.setVisibility(View.VISIBLE);
            tvAssaultPresent.setText(getString(R.string.home_skill_details,
                    String.valueOf(list.size()), mSubject == 1 ? "一" : "四"));

        } else {
            tvAssaultPresent.setVisibility(View.GONE);
        }

        new Handler().postDelayed(() -> getMyClue(), 300);
    }



    /**
     * Server errors other than code 9 are shown to the user. In every error case the first local
     * skill is used instead, unless the current train type is A1.
     */
    private void requestRecommendSkills() {
        ServerApi.getRecommendSkills(mSubject, new ApiExceptionSubscriber<List<RecommendSkill>>() {
            @Override
            protected void onError(ApiException ex) {
                if (ex.code != 9) {
                    ToastUtil.showToast(getContext(), ex.msg);
                }
                List<RecommendSkill> recommendSkills = SkillUtils.getLocalSkill(null, mSubject);
                if (null != recommendSkills && recommendSkills.size() >= 1 && UserInfoPrefs.getInstance().getCurrUserTrainType() != LicenseType.A1) {
                    RecommendSkill recommendSkill = recommendSkills.get(0);
                    showSkillProgress(recommendSkill);
                    isRecommendSkillState = true;
                } else {
                    isRecommendSkillState = false;
                }
            }

            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                if (null == recommendSkills || recommendSkills.isEmpty()) {
                    isRecommendSkillState = false;
                } else {
                    RecommendSkill recommendSkill = recommendSkills.get(0);
                    showSkillProgress(recommendSkill);
                    isRecommendSkillState = true;
                }
            }
        });
    }

    /**
     * Returns while the views are unbound or the activity is finishing or destroyed. Progress is
     * on a 0–10000 scale: 4567 shows "45.67%" and sets the bar to 45 by integer division. The
     * related chapters are joined into one ellipsized line that replaces earlier ones; with no
     * chapters the row is hidden.
     */
    private void showSkillProgress(RecommendSkill recommendSkill) {
        if (null == ivSkillIcon || null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
        if (null != skill) {
            GlideHelper.loadIntoView(getActivity(), skill.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);

            DecimalFormat df = new DecimalFormat("0.##%");
            tvSkillProgress.setText(df.format(recommendSkill.progress/ 10000f));
            pbSkillProgress.setProgress(recommendSkill.progress / 100);

            List<String> chapterNameList = SkillUtils.getChapterList(skill.name);
            try {
                if (chapterNameList.size() > 0){
                    llSkillChapter.removeAllViews();
                    StringBuilder stringBuilder =new StringBuilder();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    for (int i=0;i<chapterNameList.size();i++) {
                        if (i==0) {
                            stringBuilder.append("关联章节："+chapterNameList.get(i));
                        }else {
                            stringBuilder.append("、"+chapterNameList.get(i));
                        }
                    }
                    if (stringBuilder.length()>0) {
                        llSkillChapter.setVisibility(View.VISIBLE);
                        TextView mTv = new TextView(getActivity());
                        mTv.setLayoutParams(lp);
                        mTv.setLines(1);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                        mTv.setTextColor(Color.parseColor("#999999"));
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        mTv.setText(stringBuilder.toString());
                        llSkillChapter.addView(mTv, lp);
                    }
                }else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads skill stats for the subject. On error, progress is drawn from null stats, which leaves
     * level and progress to TrainingHelper.
     */
    private void updateTrainingProgress() {
        ServerApi.getSkillStats(mSubject, new SimpleErrorSubscriber<SkillStats>(getContext()) {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                updateTrainingProgress(null);
            }

            @Override
            public void onNext(SkillStats skillStats) {
                updateTrainingProgress(skillStats);
            }
        });
    }

    /**
     * The training setting must be cached first. When it is missing, it is fetched, saved, and
     * this method is run again with the same stats; if that fetch fails, nothing is drawn.
     */
    private void updateTrainingProgress(SkillStats skillStats) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (null == trainingSetting) {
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
        int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
        float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
        setUiTrainingProgress(trainingSetting, level, progress);
    }

    /**
     * Maps the in-level progress (0–10000) onto that level's segment of the full bar. Example:
     * level 1 with progress 5000 gives 3334 × 0.5 + 1666 = 3333, and level 3 at 10000 reaches
     * 10000. A level outside 0–3 leaves the total at 0.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        int totalProgress = 0;
        switch (level) {
           case 0:
                totalProgress = (int) (1666 * progress / 10000f + POINT_0_PROGRESS);
                break;
            case 1:
                totalProgress = (int) (3334 * progress / 10000f + POINT_1_PROGRESS);
                break;
            case 2:
                totalProgress = (int) (3334 * progress / 10000f + POINT_2_PROGRESS);
                break;

            case 3:
                totalProgress = (int) (1666 * progress / 10000f + POINT_3_PROGRESS);
                break;

            default:
                break;

        }
        setTrainingProgress(totalProgress);

        // The level points are reset and then shown one per reached level, so level 2 shows the
        // first two. For levels 1 and 2, the message switches at half of the in-level scale.
        view_level_1_point.setVisibility(View.INVISIBLE);
        view_level_2_point.setVisibility(View.INVISIBLE);
        view_level_3_point.setVisibility(View.INVISIBLE);
        switch (level) {
            case 3:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                break;

            case 2:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                if (progress < POINT_2_PROGRESS) {
                    tv_progress_desc.setText("把握还不够大，加油！");
                } else {
                    tv_progress_desc.setText("努力的人，运气不会差");
                }
                break;
            case 1:
                view_level_1_point.setVisibility(View.VISIBLE);
                if (progress < POINT_2_PROGRESS) {
                    tv_progress_desc.setText("我最好别碰碰运气");
                } else {
                    tv_progress_desc.setText("我要把运气变把握");
                }
                break;
            case 0:
                tv_progress_desc.setText("我才刚起步");
                break;
            default:

                break;
        }

    }

    /**
     * The pointer and its description sit between two weighted spacers. The left weight is
     * progress and the right weight is 10000 − progress, so they sit at progress/10000 of the
     * width. Example: 3333 gives weights 3333 and 6667, one third of the way.
     */
    private void setTrainingProgress(int progress){
        pb_training_progress.setProgress(progress);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();

        if (null == lay_progress_pointer_left || null == lp) {
            return;
        }

        lp.weight = Math.min(progress, progress);

            lay_progress_pointer_left.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();

            lp.weight = (10000 - Math.min(progress, progress));

            lay_progress_pointer_right.setLayoutParams(lp);

        pb_training_progress.setProgress(progress);

        lp = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();

            lp.weight = (Math.min(progress, progress));

            lay_progress_desc_left.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();

            lp.weight = (10000 - Math.min(progress, progress));

            lay_progress_desc_right.setLayoutParams(lp);
    }

    //服务器数据更新学习特权各项目状态
    public void refreshStudyPrivilege() {
        // With privilege state on, the key-topic entry is hidden. The label then shows the title
        // when there are no subtasks, a done text when every subtask has finishCount ≥ finishSum,
        // or else the number of unfinished subtasks. With privilege state off, the entry shows and
        // the label holds the title.
        if (llKeyTopic == null)
            return;
        String home_study_privilege_title="考试必备";
            if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            llKeyTopic.setVisibility(View.GONE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            int unFinishCount = 0;
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                if (subTaskTypeDetails.getFinishCount() < subTaskTypeDetails.getFinishSum()) {
                    unFinishCount++;
                }
            }
            if (MainActivity.subTaskTypeDetailsList.size() == 0) {
                tvLearn.setText(home_study_privilege_title);
            } else {
                if (unFinishCount == 0){
                    tvLearn.setText("任务已完成");
                }else
                    tvLearn.setText(getActivity().getString(R.string.un_finish_mission, String.valueOf(unFinishCount)));
            }
        } else {
            llKeyTopic.setVisibility(View.VISIBLE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            tvLearn.setText(home_study_privilege_title);
        }
    }

    /**
     * Non-sticky listener that acts on code 11 only. It copies timeMode into App.isClassStudy and
     * opens the video outline with the value 5 in time mode, or with the subject chosen in
     * StudyDialogHelper otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction eventAction) {
        if (eventAction.code == 11) {
            App.isClassStudy = timeMode;
            VideoStudyOutlineActivity.Companion.intentTo(getActivity(), timeMode?5: StudyDialogHelper.sSelectedSubject);
        }
    }

    /**
     * While a heartbeat loop is active, shows the chronometer running from mTimingBase. Otherwise
     * it stops the chronometer, clears its text and shows the start label.
     */
    private void upTimerDateUI() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            tv_start_hour.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            tv_timing.setBase(mTimingBase);
            tv_timing.start();
            updateChronometerText();
        } else {
            tv_timing.stop();
            tv_timing.setText("");
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passing true resumes the display and false pauses it. Resuming sets the base recordingTime
     * back from now: paused at 90000 ms, the chronometer resumes at 00:01:30. Both branches read
     * heartBeatTime, so an unfinished class hour must exist when this is called.
     */
    public void pauseTimerDateUI(boolean status) {
        if (null == tv_timing) {
            return;
        }

        unfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();

        if (status) {
            tv_start_hour.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            tv_timing.setBase( SystemClock.elapsedRealtime()-recordingTime);
            tv_timing.start();
            if (unfinishedClassHour.heartBeatTime > 0) {
                endPauseTime = System.currentTimeMillis();
            } else {
                endPauseTime = 0;
            }
            updateChronometerText();
        } else {
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
            tv_timing.stop();
            // Saves the elapsed time before the text is cleared, so that resuming can restore it.
            recordingTime = SystemClock.elapsedRealtime()-tv_timing.getBase();
            tv_timing.setText("");
            if (unfinishedClassHour.heartBeatTime > 0) {
                startPauseTime = System.currentTimeMillis();
            } else {
                startPauseTime = 0;
            }
        }
    }

    /**
     * 时间更新到界面
     */
    private void updateChronometerText() {
        if (null == tv_timing) {
            return;
        }

        // Splits the elapsed milliseconds into fields. Example: 3725000 ms gives h = 1, m = 125000
        // / 60000 = 2 and s = 5000 / 1000 = 5, shown as 01:02:05.
        long time = SystemClock.elapsedRealtime() - tv_timing.getBase();
        // 小时数
        int h = (int) (time / 3600000);
        // 分钟数
        int m = (int) (time - h * 3600000) / 60000;
        // 秒数
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;

        String text1 = "";
        String text2 = "";
        String text3 = "";
        if (h < 10) {
            text1 = "0" + h;
        } else {
            text1 = h + "";
        }
        if (m < 10) {

            text2 = "0" + m;
        } else {

            text2 = m + "";
        }
        if (s < 10) {
            text3 = "0" + s;
        } else {
            text3 = s + "";
        }
        tv_timing.setBackgroundResource(R.drawable.shape_semicircle_stroke_6156f4);


        tv_timing.setText("正在计时 "+text1 + ":" + text2 + ":" + text3);
        Log.e("mInfo", text1 + ":" + text2 + ":" + text3);
        // Stores the elapsed time as whole minutes, hours × 60 + minutes, so 01:02:05 saves 62.
        ClassHourUtil.saveHearBeatTime(Integer.parseInt(text1) * 60 + Integer.parseInt(text2));
    }

    /**
     * Adds one interval to trainValidTime, or restarts it at one interval when a new study has
     * begun. It then saves the interval together with its heartbeat time.
     */
    private void saveCumulativeTiming(long duration, long heartbeatTime) {
        Log.e("mInfo", "保存课时！");
        if (App.isNewStudy) {
            trainValidTime =duration;
        } else {
            trainValidTime += duration;
        }
        App.isNewStudy =false;

        ClassHourUtil.saveCumulativeTiming(duration,heartbeatTime);
        boolean isRandomPhoto = UserInfoPrefs.getInstance().isRandomPhoto() == 1;
        Log.e("mInfo", String.valueOf(isRandomPhoto));
        long minute = trainValidTime / 60000;//随机拍照则是累计x倍的minute

        boolean minuteFlag;
        // With random photos, the photo prompt repeats at every multiple of the valid-training
        // minutes. Otherwise it appears only once, when the whole-minute count equals that value.
        // Example with 20: random gives 20, 40 and 60, while fixed gives only 20. The prompt also
        // needs the training-check flag on and no face recognition running.
        if (isRandomPhoto) {
            minuteFlag = minute % UserInfoPrefs.getInstance().getTrainingValidTrainMin() == 0;
        } else {
            minuteFlag = (int)minute == UserInfoPrefs.getInstance().getTrainingValidTrainMin();
        }
        if (UserInfoPrefs.getInstance().getIsTrainingCheck() && minuteFlag && !FaceRecognitionActivity.isStart) {
            Log.e("mInfo", "弹出定时拍照弹框");
            // Casts the host to MainActivity, so this path relies on the fragment being hosted
            // there. The dialog is skipped while the activity's common dialog is showing.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.commonDialog == null || !mainActivity.commonDialog.isShowing()) {
                mainActivity.showStudyingDialog();
            }
        }

        // Runs until the daily flag is set. At each 30-minute mark with no cached daily limit, the
        // limit is fetched; otherwise the accumulated time is checked against it. Over the limit,
        // action 1 ends the hour and posts the forbid event, and action 2 posts the warning when
        // App allows it. Any positive action sets the flag, so later intervals skip this block.
        if (!ClassHourUtil.isTrainValidTimeDay) {
            trainMinutes = (int) (trainValidTime / 60 / 1000);
            if (trainMinutes % 30 == 0 && ClassHourUtil.sTrainValidTimeDay == null) {
                ClassHourUtil.getTrainValidTimeDay();
            } else {
                if(ClassHourUtil.isTimeout(this.trainValidTime )) {//超过每日时长上限设置
                    int overDailyStudyType = UserInfoPrefs.getInstance().getJP3SchoolInfo().getOverdailystudytimeaction();
                    Log.e("HomeFragment3", "overDailyStudyType = " + overDailyStudyType);

                    if (overDailyStudyType > 0) {
                        ClassHourUtil.isTrainValidTimeDay = true;
                    }
                    if (overDailyStudyType == 1) {
                        ClassHourUtil.endStudyHour();
                        EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_FORBID));
                    } else if (overDailyStudyType == 2) {
                        if (App.getInstance().isShowCumulativeTimingWarning()) {
                            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_WARNING));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns when detached. A stored activation shows the timing controls at once; otherwise the
     * server is asked, and is_show adds a progress dialog and result toasts. On failure the sync
     * button and title show, and timing controls are hidden only when no heartbeat loop runs, so a
     * running session keeps them. Both outcomes then run checkStudyinfo.
     */
    final void checkTheoryActivation(boolean is_show) {
        if (isDetached()) {
            return;
        }

        if (UserInfoPrefs.getInstance().getTheoryActivation()) {//已激活
            btn_timing.setVisibility(View.VISIBLE);
            tv_finish_hour.setVisibility(View.VISIBLE);
            tv_finish_hour_title.setVisibility(View.VISIBLE);
            pb_hour_progress.setVisibility(View.VISIBLE);
            tv_not_hour_title.setVisibility(View.GONE);
            tv_async.setVisibility(View.GONE);
        } else {
            if (is_show) {
                showProgressDialog("资料同步中...");
            }
            ServerApi.checkTheoryActivation(new ApiExceptionSubscriber<ResponseEmptyValue>() {
                @Override
                protected void onError(ApiException ex) {
                    if (isDetached()) {
                        return;
                    }
                    if (is_show) {
                        ToastUtil.showToast(getActivity(), "没有理论计时权限！");
                        dismissProgressDialog();
                    }
                    tv_async.setVisibility(View.VISIBLE);
                    tv_not_hour_title.setVisibility(View.VISIBLE);
                    if (!ClassHourUtil.isHeartbeatLooping()) {
                        btn_timing.setVisibility(View.GONE);
                        tv_finish_hour.setVisibility(View.GONE);
                        tv_finish_hour_title.setVisibility(View.GONE);
                        pb_hour_progress.setVisibility(View.GONE);
                    }
                    checkStudyinfo();
                }

                @Override
                public void onNext(ResponseEmptyValue o) {
                    if (isDetached()) {
                        return;
                    }

                    //激活成功 刷新视图
                    btn_timing.setVisibility(View.VISIBLE);
                    tv_finish_hour.setVisibility(View.VISIBLE);
                    tv_finish_hour_title.setVisibility(View.VISIBLE);
                    pb_hour_progress.setVisibility(View.VISIBLE);
                    tv_not_hour_title.setVisibility(View.GONE);
                    tv_async.setVisibility(View.GONE);

                    if (is_show) {
                        ToastUtil.showToast(getActivity(), "资料同步成功,请在首页右上角进入计时培训");
                        dismissProgressDialog();
                    }
                    checkStudyinfo();
                    // A successful activation also reloads the hour progress.
                    getStudyInfo();
                }
            });
        }
    }

    /**
     * Forwards every activity result to the timing controller after the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignored during video or class study. A base that is not positive keeps the previous
     * mTimingBase, so the chronometer is redrawn from the old start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeUIEvent(UpdateHomeUIEvent event) {
        if (App.isOnVideoStudy || App.isClassStudy) {
            return;
        }
        long base = event.getTimingBase();
        if (base > 0) {
            mTimingBase = base;
        }
        upTimerDateUI();
    }

    /**
     * OK saves the code and sends it to the server. Cancel and denial show toasts, and other event
     * types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        if (!sAcceptWXLoginEvent) {
            return;
        }
        sAcceptWXLoginEvent = false;

        switch (event.eventType) {
            case OK:
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                syncWxUserInfo(event.code);
                break;

            case USER_CANCEL:
                ToastUtil.showToast(getContext(), "微信授权已取消");
                break;

            case AUTH_DENIED:
                ToastUtil.showToast(getContext(), "微信授权失败：拒绝授权");
                break;

            default:
                break;
        }
    }

    /**
     * Continues a study start once the daily limit has been fetched, and is skipped while a
     * heartbeat loop runs. Over the limit, action 1 shows the forbid dialog and does not start,
     * and action 2 starts only after the user confirms the limit dialog. Any other action, a time
     * under the limit, or a failed fetch starts the session for the subject chosen in
     * StudyDialogHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TrainValidTimeDayEvent(TrainValidTimeDayEvent event){
        if (ClassHourUtil.isHeartbeatLooping())
            return;

        switch (event.eventType) {
            case Success:
                if (ClassHourUtil.isTimeout()) {
                    int overDailyStudyType = UserInfoPrefs.getInstance().getJP3SchoolInfo().getOverdailystudytimeaction();
                    Log.e("HomeFragment3", "overDailyStudyType = " + overDailyStudyType);
                    if (overDailyStudyType > 0) {

                        ClassHourUtil.isTrainValidTimeDay = true;
                    }
                    if (overDailyStudyType == 1) { // 禁止学习
                        ForbidStudyDialog forbidStudyDialog = new ForbidStudyDialog(getContext());
                        forbidStudyDialog.show();
                        return;
                    }
                    if (overDailyStudyType == 2) { // 提醒
                        TimLimitDialog2.start(getContext())
                                .setOnConfirmListener(v -> {
                                    TimLimitDialog2.dispose();
                                    Log.e("HomeFragment3", "checkStudyTime - 2");
                                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                                })
                                .setOnCloseListener(v -> {
                                    TimLimitDialog2.dispose();

                                });
                        return;
                    }
                    Log.e("HomeFragment3", "checkStudyTime - 1");
                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                } else {
                    Log.e("HomeFragment3", "checkStudyTime - 0");
                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);

                }
                break;

            case Fail:
                beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                Log.e("HomeFragment3", "checkStudyTime -1");
                break;

            default:
                break;
        }
    }

    /**
     * On success, the user profile is synced. On failure, a toast is shown and the message is
     * logged with the code.
     */
    private void syncWxUserInfo(String code) {
        ServerApi.uploadWechatCode(code, new ApiExceptionSubscriber<ResponseWXAuth>() {

            @Override
            public void onNext(ResponseWXAuth o) {
                ToastUtil.showToast(getContext(), "微信授权成功");
                ServerApi.syncUserInfo(new SimpleSubscriber<>());
            }

            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(getContext(), "微信授权失败");
                Log.e("HomeFragment", "ex：" + ex.msg + "==" + code);
            }
        });
    }

    /**
     * Runs on an EventBus background thread because it walks every lesson and section of the
     * subject in the database. Each video id in a section adds one to the total, and one to
     * watched when it is marked watched. The totals are posted to the main thread for the banner
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateResourceStatsEvent(UpdateResourceStatsEvent event) {
        int watchedVideoCount = 0;
        int videoCount = 0;
        List<Lesson> lessonList = DaoManager.getInstance().getLessonsBySubject(mSubject);
        for (Lesson lesson : lessonList) {
            List<Section> sectionList = DaoManager.getInstance().getSectionsByLessonId(lesson.id);
            for (Section section : sectionList) {
                if (section.video_ids != null && !section.video_ids.isEmpty()) {
                    for (Long id : section.video_ids) {
                        if (DaoManager.getInstance().isVideoWatched(id)) {
                            watchedVideoCount++;
                        }
                        videoCount++;
                    }
                }
            }
        }

        int finalWatchedVideoCount = watchedVideoCount;
        int finalVideoCount = videoCount;
        new Handler(Looper.getMainLooper()).post(() -> {
            mHomeBannerAdapter.setStudyProgress(mSubject, finalWatchedVideoCount, finalVideoCount);
        });
    }

    /**
     * A changed train type reloads everything through updateData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
        updateData();
    }

    private void showPrivilegeDialog() {
        StudyPrivilegeActivity.moveToActivity(getActivity(), mSubject);
    }

    /**
     * A failed request clears privilege state and posts sticky EventAction 6, which rebuilds the
     * banner through cache(). A non-empty order list sets the state and refreshes visibility, and
     * posts code 6 only when the state was previously off. An empty list leaves the state
     * unchanged.
     */
    private void checkValidPrivilegeOrder() {
        ServerApi.checkValidPrivilegeOrder(new ApiExceptionSubscriber<List<StudyPrivilegeOrderReq>>() {
            @Override
            protected void onError(ApiException ex) {
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
                EventBus.getDefault().postSticky(new EventAction(6));
            }

            @Override
            public void onNext(List<StudyPrivilegeOrderReq> studyPrivilegeOrderReqList) {
                boolean studyPrivilegeState = UserInfoPrefs.getInstance().getStudyPrivilegeState();

                if (null != studyPrivilegeOrderReqList && studyPrivilegeOrderReqList.size() > 0) {
                    UserInfoPrefs.getInstance().saveStudyPrivilegeState(true);
                    updateStudyPrivilegeUi();
                    if (!studyPrivilegeState) {
                        EventBus.getDefault().postSticky(new EventAction(6));
                    }
                }
            }
        });
    }

    /**
     * Opens the system app-details screen for this package. The branch for SDK 8 and lower targets
     * the older settings component instead.
     */
    public void openAppSettingManager() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }

        startActivity(localIntent);
    }

    /**
     * Takes the time after the last space of the chronometer text, for example "01:02:05" from
     * "正在计时 01:02:05". It turns that back into a base and restarts counting from that value.
     */
    public void restoreCountDown() {
        String timingText = tv_timing.getText().toString();
        tv_timing.setBase(convertStrTimeToLong(timingText.substring(timingText.lastIndexOf(' ') + 1)));
        tv_timing.start();
    }

    public void pauseCountDown() {
        tv_timing.stop();
    }

    /**
     * Accepts mm:ss or hh:mm:ss and returns elapsedRealtime minus that duration, which is a
     * Chronometer base. Example: "01:02:05" is 3600000 + 120000 + 5000 = 3725000 ms. Any other
     * shape gives 0 ms, so the chronometer restarts from zero.
     */
    protected long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }
    /**
     * Resets the hour text and bar first, so a failed request leaves zeros. On success, the
     * subject saved in UserInfoPrefs picks part 1 or part 4. The limit is shown ×60 as minutes,
     * while the bar max and progress both scale by 100, so the bar fraction is data/limit: a limit
     * of 12 gives max 1200, and data of 3.5 gives 350.
     */
    public void getStudyInfo() {
        ServerApi.queryCourseDataMin();
        pb_hour_progress.setSecondaryProgress(0);
        tv_finish_hour.setText("0分钟/0分钟");
        ServerApi.getStudyInfo(new ErrorSubscriber<StudyInfo>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(StudyInfo studyInfo) {
                int lastSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                tv_finish_hour.setText(lastSelectedSubject==1?studyInfo.part1_data_min+"分钟/"+(studyInfo.part1_limit*60)+"分钟":studyInfo.part4_data_min+"分钟/"+(studyInfo.part4_limit*60)+"分钟");
                pb_hour_progress.setMax((lastSelectedSubject==1?studyInfo.part1_limit:studyInfo.part4_limit) * 100);//目标学习时长
                pb_hour_progress.setSecondaryProgress((int) ((lastSelectedSubject==1?studyInfo.part1_data:studyInfo.part4_data) * 100));//已完成时长
            }

            @Override
            protected void onError(ApiException ex) {
                pb_hour_progress.setSecondaryProgress(0);
                tv_finish_hour.setText("0分钟/0分钟");
            }
        });



    }

    /**
     * Refuses while a theory heartbeat loop runs. Otherwise it shows the rules with the minimum
     * session length from prefs; confirming requests course data through the host, which must be a
     * BaseActivity.
     */
    private void checkTraining() {
        if (ClassHourUtil.isHeartbeatLooping()){
            new CommonDialog(getActivity()).builder().setTitle("温馨提示").setContentMsg("您已存在理论学习计时，请结束后再来吧！")
                    .setPositiveBtn("确定", v -> {}).show();
            return;
        }
        new CommonDialog(getActivity()).builder().setTitle("培训规则").setContentMsg("1、学习开始和结束时，必须由学员本人\n拍照验证；\r\n2、没有正常拍照结束学习，会导致学时\r\n无效；\r\n3、同时在不同终端上学习，会导致学时\r\n无效；\r\n4、单次培训时长不少于"+UserInfoPrefs.getInstance().getValidTrainMin()+"分钟；\r\n5、每个视频只计算一次学时；\r\n6、全部视频观看完后可以重置视频继续\r\n练习。" , true).setPositiveBtn("拍照开始培训", v -> ServerApi.getQueryCourseData((BaseActivity) getActivity())).setNegativeBtn("取消", v -> {}).show();
    }

    /**
     * Tell loadJP3StudentInfo which check to continue once the record status is confirmed.
     */
    private static final int TYPE_CHECK_WORK = 1;
    private static final int TYPE_CHECK_TIME = 2;

    /**
     * Fetches the student record with a progress subscriber, and a null result does nothing. The
     * record is saved even when it is not filed, so later clicks read the new status. Only
     * recordstatus 2 continues to the requested check; any other status shows a toast.
     */
    public void loadJP3StudentInfo(int type) {
        ServerApi.getJP3StudentInfo(new ProgressSubscriber<JP3StudentInfo>(getActivity()) {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(getActivity(), "加载备案状态失败，请稍后重试!!");
            }

            @Override
            public void onNext(JP3StudentInfo jp3StudentInfo) {
                if (null == jp3StudentInfo) {
                    return;
                }
                UserInfoPrefs.getInstance().saveJP3StudentInfo(jp3StudentInfo);
                if(jp3StudentInfo.recordstatus !=2){
                    ToastUtil.showToast(getActivity(), "请联系驾校进行备案操作!");
                    return;
                }

                switch (type) {
                    case TYPE_CHECK_TIME:
                        checkStudyTime();
                        break;

                    case TYPE_CHECK_WORK:
                        checkTraining();
                        break;
                }
            }
        });
    }

    private boolean tipAgain;
    /**
     * Runs when MainActivity asks for a reload and no activation is stored yet. After 2500 ms it
     * returns if detached, and closes the dialog if activation has since been stored. It then
     * re-checks activation with a visible dialog and clears the request flag, so it runs once per
     * request.
     */
    public void delReload(){
        if(MainActivity.isReLoadTheoryActivation && !UserInfoPrefs.getInstance().getTheoryActivation()){
            showProgressDialog("同步数据中...");
            new Handler().postDelayed(()->{
                if (isDetached()) {
                    return;
                }
                if(UserInfoPrefs.getInstance().getTheoryActivation()){
                    dismissProgressDialog();
                }
                checkTheoryActivation(true);
                MainActivity.isReLoadTheoryActivation=false;
            },2500);
        }
    }

}
