/*
 * Runs a home screen that lets the user switch between subject 1 and subject 4, then loads and
 * shows data for that subject: a recommended skill with its progress, an ability bar split into
 * four levels, a summary of difficult and error-prone topics, a clue count, a count of players and
 * a self-timing chronometer. onResume reads the last saved subject and passes it to
 * onSubjectSelected, which restyles the tabs, saves the subject and calls requestData. requestData
 * fires several server and database requests whose callbacks write straight into the bound views.
 * Most entry buttons go through onClick, which re-logs in when no user info is stored and may
 * offer WeChat authorisation before weChatAuthGotoActivity opens the target screen. Event bus
 * handlers refresh the timer, the banner's video progress and WeChat login results. Shared state
 * such as mSubject, isRecommendSkillState, the static instance and the static login gate is read
 * across all these paths.
 */
package com.zalvino.student.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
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

import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.timing.Jp3SchoolConfig;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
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
import com.zalvino.student.insure.view.ReadBeforeDoActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.WechatAuthDialog;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.summary.view.LearningSummaryRecordMap;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.task.view.StudyTaskDialog;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.LocationUtils;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.utils.TrainingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 首页新版
 */
@Deprecated
public class HomeFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by getInstance and not cleared anywhere in this class, so after the first call
     * every later call returns the same fragment object.
     */
    private static HomeFragment2 instance = null;

    /**
     * Creates the shared fragment through newInstance on first use. The method modifier and the
     * inner block both lock on the class object, so two threads cannot each create an instance.
     */
    public static synchronized HomeFragment2 getInstance() {
        if (instance == null) {
            synchronized (HomeFragment2.class) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a new fragment with no arguments and leaves the shared instance from getInstance
     * untouched.
     */
    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }

    /**
     * Points on the ability bar, on a scale of 10000, where each of the four level segments
     * starts; level n spans from POINT_n to POINT_n+1. For example level 1 covers 1666 to 5000, so
     * half of level 1 maps to 1666 + 3334 * 0.5 = 3333. POINT_2_PROGRESS doubles as the midpoint
     * threshold for progress within a level.
     */
    private final static int POINT_0_PROGRESS = 0;
    private final static int POINT_1_PROGRESS = 1666;
    private final static int POINT_2_PROGRESS = 5000;
    private final static int POINT_3_PROGRESS = 8334;
    private final static int POINT_4_PROGRESS = 10000;

    /**
     * Static gate checked by onWXLoginEvent: a WeChat login result is handled only while this is
     * true, and the handler sets it back to false, so each opening of the gate consumes a single
     * result.
     */
    public static boolean sAcceptWXLoginEvent = false;  // 接受微信登陆回调

    /**
     * Current subject; -1 until onViewCreated sets 1, then replaced by the saved value in
     * updateData. Most server requests and screen launches in this class pass it, so it must be
     * set before requestData runs.
     */
    private int mSubject = -1;
    /**
     * Written by the requestRecommendSkills callbacks: true once a recommended skill was shown
     * from the server or from the local fallback. Most practice and exam entries in
     * weChatAuthGotoActivity show a toast and stop while it is false.
     */
    private boolean isRecommendSkillState = false;
    /**
     * Both counts are reset to zero when refreshStudySummary starts and filled later on the UI
     * thread; they are passed to LearningSummaryActivity when the review entry is opened.
     */
    private int difficultySize = 0;  // 难题数量
    private int easyErrorSize = 0;   // 易错题数量
    /**
     * True when no topic of the latest summary is left unread, which hides the summary bar.
     */
    private boolean isAllScroll = false;  // 判断是否都标记为浏览过
    /**
     * Incremented by every refreshStudySummary call; a background result whose captured number no
     * longer matches is dropped on the UI thread, so an older request finishing late cannot
     * overwrite the counts of a newer subject.
     */
    private int mSummaryRequestSeq = 0;
    private BannerViewPager bvp_banner;
    private HomeBannerAdapter mHomeBannerAdapter;
    private TextView tv_subject_1;
    private TextView tv_subject_4;
    private Chronometer tv_timing;
    private View btn_timing;
    private ProgressBar pb_training_progress;
    private View lay_progress_pointer_left;
    private View lay_progress_pointer_right;
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;
    private TextView tv_progress_desc;
    private TextView tv_label_study_progress;
    /**
     * Created in onCreate and released in onDestroy; it handles starting and stopping self-timing
     * and also receives every activity result of this fragment.
     */
    private TimingController mTimingController;
    private RelativeLayout rlInsurance;
    private LinearLayout llStudySummary;
    private LinearLayout llKeyTopic;
    private TextView tvDetails;
    private TextView tvSkipAnswerCardCount;
    private TextView tvAssaultPresent;
    private TextView tvClueCount;
    private ImageView ivSkillIcon;
    private LinearLayout llSkillChapter;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;
    private TextView tvSkillName;
    private FrameLayout view_level_1_point;
    private FrameLayout view_level_2_point;
    private FrameLayout view_level_3_point;
    private ImageView ivLearn;
    private TextView tvLearn;
    /**
     * Built lazily by showPrivilegeDialog and reused; onDestroy dismisses it and clears the
     * reference so it does not outlive the fragment.
     */
    private StudyTaskDialog studyTaskDialog;

    /**
     * Chronometer base in elapsedRealtime milliseconds, copied from UpdateHomeUIEvent only when
     * the event carries a positive value; it stays 0 until such an event arrives.
     */
    private long mTimingBase;

    public HomeFragment2() {
        // Required empty public constructor
    }

    /**
     * Event bus registration here is paired with the unregister call in onDestroy, so events are
     * received for the whole fragment lifetime rather than only while the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
        mTimingController = new TimingController(this);
    }

    /**
     * Cleanup happens in reverse of onCreate: the task dialog is dismissed, then the timing
     * controller is released and the fragment leaves the event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (studyTaskDialog != null){
            studyTaskDialog.dismiss();
            studyTaskDialog = null;
        }
        mTimingController.release();
        EventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_2, container, false);
    }

    /**
     * initViews must bind the view fields before the timing controller and upTimerDateUI use them;
     * mSubject is set to 1 as a starting value that onResume replaces with the saved subject.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        mTimingController.onViewCreated();

        // 默认选择科目一
        mSubject = 1;
        // Runs after initViews because it reads tv_timing; it shows a running or stopped clock
        // depending on the heartbeat state.
        upTimerDateUI();
    }

    /**
     * Each return to the screen reloads everything: updateData reselects the saved subject, which
     * already reaches requestRecommendSkills through requestData, and then requestRecommendSkills
     * is called once more here, so two recommend requests are issued per resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateData();
        requestRecommendSkills();
    }


    /**
     * 初始化Views
     */
    private void initViews(View v) {
        // Binds every view field and registers this fragment as click listener for the buttons.
        // All later refresh methods write into these fields, so this must run before any of them.
        View view = v;

        // 二维码扫描按钮
        v.findViewById(R.id.btn_qrcode_scan).setOnClickListener(this);

        tv_subject_1 = (TextView) view.findViewById(R.id.tv_subject_1);
        tv_subject_4 = (TextView) view.findViewById(R.id.tv_subject_4);

        tv_subject_1.setOnClickListener(this);
        tv_subject_4.setOnClickListener(this);

        // 自主计时
        btn_timing = view.findViewById(R.id.btn_timing);
        btn_timing.setOnClickListener(this);
        tv_timing = (Chronometer) view.findViewById(R.id.tv_timing);
        // Each chronometer tick replaces the default text with the hh:mm:ss format built by
        // updateChronometerText.
        tv_timing.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                updateChronometerText();
            }
        });

        bvp_banner = (BannerViewPager) view.findViewById(R.id.bvp_banner);
        bvp_banner.setTabVisible(true);
        bvp_banner.setRepeatMode(2);  // 进度循环播放
        mHomeBannerAdapter = new HomeBannerAdapter(getContext());
        // Banner clicks are chosen by page position: 0 opens the guide, 1 opens clues for users
        // with the study privilege and otherwise shows the task dialog, 2 opens the course outline
        // for the current subject; other positions do nothing.
        mHomeBannerAdapter.setOnItemClickListener(new HomeBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:  // 需求指南
                        NewStudentGuideActivity.intentTo(getContext());
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                        break;
                    case 1:  // 我的线索
                        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                            ClueActivity.intentTo(getContext());
                        }else {
                            showPrivilegeDialog();
                        }
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                        break;
                    case 2:  // 需求课程
                        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                        // The outline opens at once when no user info is stored or WeChat
                        // authorisation is already 1. Otherwise the authorisation dialog is shown,
                        // and its cancel button still opens the outline, so authorisation is
                        // offered but not required.
                        if (userInfo == null || (userInfo.expands != null && userInfo.expands.wechat_auth == 1)) {
                            TeachingOutlineActivity.intentTo(getContext(), mSubject);
                        } else {
                            WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                            dialog.setOnClickCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TeachingOutlineActivity.intentTo(getContext(), mSubject);
                                }
                            });
                            dialog.show();
                        }
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_REQUIRE_COURSE);
                        break;
                }
            }
        });
        bvp_banner.setBannerAdapter(mHomeBannerAdapter);

        //预先设置Banner的当前项为第1项
        bvp_banner.setCurrentItem(1, false);

        llStudySummary = (LinearLayout) view.findViewById(R.id.ll_study_summary);  // 学习总结栏
        tvDetails = (TextView) view.findViewById(R.id.tv_details);
        view.findViewById(R.id.tv_review).setOnClickListener(this);  // 复习

        view.findViewById(R.id.tv_exam_what).setOnClickListener(this);  // 考试是什么
        view.findViewById(R.id.ll_exam_simulation).setOnClickListener(this);  // 模拟考
        view.findViewById(R.id.ll_exam_sprint).setOnClickListener(this);  // 冲刺考

        llKeyTopic = (LinearLayout) view.findViewById(R.id.ll_key_topic);
        view.findViewById(R.id.iv_key_topic).setOnClickListener(this);  // 考试必备（学习特权）
        // 只背司机
        rlInsurance = (RelativeLayout) view.findViewById(R.id.rl_insurance);
        rlInsurance.setOnClickListener(this);
        view.findViewById(R.id.rl_chapter).setOnClickListener(this);  // 按章节

        view.findViewById(R.id.tv_how_play).setOnClickListener(this);  // 闯关如何玩

        view.findViewById(R.id.ll_training).setOnClickListener(this);  // 挑战英雄
        view.findViewById(R.id.ll_match_simple).setOnClickListener(this);  // 单挑
        view.findViewById(R.id.ll_match_difficulty).setOnClickListener(this);  // 单挑

        view.findViewById(R.id.ll_home_clue).setOnClickListener(this);  // 查询线索
        view.findViewById(R.id.tv_practice).setOnClickListener(this);  // 立即练考
        tvSkipAnswerCardCount = (TextView) view.findViewById(R.id.tv_skip_answer_card_count);  // 正在闯关人数
        tvAssaultPresent = (TextView) view.findViewById(R.id.tv_assault_present);  // 已攻陷
        tvClueCount = (TextView) view.findViewById(R.id.tv_clue_count);  // 线索个数
        ivSkillIcon = (ImageView) view.findViewById(R.id.iv_skill_icon);  // 推荐技能图标
        tvSkillName = (TextView) view.findViewById(R.id.tv_skill_name);  // 推荐技能名称
        pbSkillProgress = (ProgressBar) view.findViewById(R.id.pb_skill_progress);  // 推荐技能知识点进度条
        tvSkillProgress = (TextView) view.findViewById(R.id.tv_skill_progress);  // 推荐技能知识点进度(%)
        llSkillChapter = (LinearLayout) view.findViewById(R.id.ll_skill_relation_chapter);  // 推荐技能关联章节列表

        // 学习进度控件初始化
        pb_training_progress = (ProgressBar) view.findViewById(R.id.pb_training_progress);
        lay_progress_pointer_left = view.findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = view.findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = view.findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = view.findViewById(R.id.lay_progress_desc_right);
        view_level_1_point = (FrameLayout) view.findViewById(R.id.view_level_1_point);
        view_level_2_point = (FrameLayout) view.findViewById(R.id.view_level_2_point);
        view_level_3_point = (FrameLayout) view.findViewById(R.id.view_level_3_point);
        tv_progress_desc = (TextView) view.findViewById(R.id.tv_progress_desc);
        tv_label_study_progress = (TextView) view.findViewById(R.id.tv_label_study_progress);

        view.findViewById(R.id.btn_current_skill_info).setOnClickListener(this);

        view.findViewById(R.id.rl_learn).setOnClickListener(this);
        ivLearn = view.findViewById(R.id.iv_learn);
        tvLearn = view.findViewById(R.id.tv_learn);
    }

    /**
     * Timing and subject tabs are handled first and do not need stored user info; every other
     * button needs it, and without it a relogin runs and replays the same click.
     */
    @Override
    public void onClick(final View v) {
        // User info is read once per click; the nested branches below rely on this snapshot, and
        // the inner default branch relies on it being non-null.
        final UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();

        switch (v.getId()) {
            case R.id.btn_timing:  // 自主计时
                // Besides toggling timing, the button uploads finished class hours and refreshes
                // school config; the return skips the user-info checks below.
                mTimingController.startOrStopStudy();
                ClassHourUtil.uploadAllFinishededClassHours(getContext());
                updateJp3SchoolConfig();
                return;

            case R.id.tv_subject_1:  // 科目一
                // The progress dialog shown here is closed by the requestRecommendSkills
                // callbacks, which onSubjectSelected reaches through requestData.
                showProgressDialog("科目切换中...");
                onSubjectSelected(1);
                break;
            case R.id.tv_subject_4:  // 科目四
                showProgressDialog("科目切换中...");
                onSubjectSelected(4);
                break;

            default: {
                if (userInfo == null) {  // 用户信息为空时重新登录
                    showProgressDialog("登录中...");
                    // On success the click is replayed only if the progress dialog is still
                    // showing, so a dialog dismissed in the meantime cancels the replay; the
                    // replayed onClick reads user info from UserInfoPrefs again instead of using
                    // the value passed in.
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
                            if (isProgressDialogShowing()) {
                                onClick(v);
                            }
                            dismissProgressDialog();
                        }
                    });
                    return;
                }

                switch (v.getId()) {
                    case R.id.btn_qrcode_scan:  // 二维码扫描按钮
                        XWQRCodeScanActivity.intentTo(getActivity());
                        break;

                    // Privilege users go straight to clues. Otherwise a cached permission that is
                    // available also opens clues, while a missing or unavailable cached permission
                    // is fetched from the server again before gotoClueActivity chooses between
                    // clues and the purchase dialog.
                    case R.id.ll_home_clue:  // 查询线索
                        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                            gotoClueActivity(true);
                        }else {
                            CluePermission cluePermission = UserInfoPrefs.getInstance().getCluePermission();
                            if (cluePermission != null) {
                                if (cluePermission.available) {
                                    gotoClueActivity(true);
                                } else {
                                    getCluePermissionInfo();
                                }
                            } else {
                                getCluePermissionInfo();
                            }
                        }
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                        break;
                    case R.id.tv_exam_what:     // 考试是什么
                        new HomeExplainDialog(getActivity(), 1).show();
                        break;
                    case R.id.tv_how_play:      // 怎么玩
                        new HowToPlayDialog(getActivity()).show();
                        break;

                    case R.id.rl_learn:  // 学习特权
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_CLICK_PRIVILEGE);
                        // The task dialog is shown when MainActivity's static task list has
                        // entries; with an empty list the privilege screen opens instead.
                        if (MainActivity.subTaskTypeDetailsList.size() > 0){
                            showPrivilegeDialog();
                        }else {
                            StudyPrivilegeActivity.moveToActivity(getActivity());
                        }
                        break;

                    case R.id.btn_current_skill_info:  // 当前技能详情页面
                        CurrentSkillInfoActivity.intentTo(getContext());
                        break;

                    default:  // 已微信授权
                        // Remaining buttons ask for WeChat authorisation when it is not 1; as with
                        // the banner, cancelling the dialog still calls weChatAuthGotoActivity, so
                        // the target opens either way.
                        if (userInfo.expands != null && userInfo.expands.wechat_auth == 1) {
                            weChatAuthGotoActivity(v);
                        } else {
                            WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                            dialog.setOnClickCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    weChatAuthGotoActivity(v);
                                }
                            });
                            dialog.show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opens the screen for the clicked view after onClick has passed the login and authorisation
     * steps. Most entries first check isRecommendSkillState and, when it is false, show a toast
     * and return before any tracking event is sent.
     */
    private void weChatAuthGotoActivity(View v) {
        switch (v.getId()) {
            case R.id.tv_review:  // 复习
                // Without the study privilege the review and key-topic entries send the user to
                // the privilege screen instead of their target.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                    LearningSummaryActivity.intentTo(getContext(), difficultySize, easyErrorSize);
                }else {
                    StudyPrivilegeActivity.moveToActivity(getActivity());
                }
                break;

            case R.id.ll_exam_simulation:  // 模拟考
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ExamSimulationActivity.intentTo(getContext(), mSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXM);
                break;
            case R.id.ll_exam_sprint:  // 冲刺考
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ExamSprintActivity.intentTo(getContext(), mSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPINT_EXAM);
                break;
            case R.id.iv_key_topic:  // 考试必备题
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                    KeyTopicsStartActivity.intentTo(getContext(), mSubject);

                }else {
                    StudyPrivilegeActivity.moveToActivity(getActivity());
                }
                break;
            case R.id.rl_insurance:  // 只背司机题
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                // A first visit opens the reading screen. Later visits resume at the last saved
                // lesson and position when TopicsReviewUtils reports one, and otherwise start at
                // the first exam lesson of the subject at position 0.
                if (UserInfoPrefs.getInstance().getFirstInsureTopics()){  // 首次只背司机题
                    ReadBeforeDoActivity.intentTo(getActivity(), mSubject, false);

                }else {  // 非首次只背司机题
                    TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.checkLastInsureTopicsReview();
                    if (topicsReviewMsg != null) {
                        InsureTopicsActivity.intentTo(getActivity(), mSubject, topicsReviewMsg.getLessonId(), topicsReviewMsg.getLastPosition());
                    } else {
                        // An empty lesson list leaves no lesson id to open, so a retry toast is
                        // shown instead of launching the screen.
                        List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
                        if (lessonList.size() > 0) {
                            InsureTopicsActivity.intentTo(getActivity(), mSubject, lessonList.get(0).id, 0);
                        } else {
                            ToastUtil.showToast(getActivity(), "获取数据异常，请重试");
                        }
                    }
                }
                break;
            case R.id.rl_chapter:  // 按章节学
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                ChapterListActivity.intentTo(getActivity());
                break;


            case R.id.ll_training:  // 挑战英雄
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                TrainingStartActivity2.intentTo(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;
            case R.id.ll_match_simple:  // 单挑（级别1-2）
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.ll_match_difficulty:  // 单挑（级别3-4）
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.tv_practice:  // 随机练考
                if (!isRecommendSkillState){
                    ToastUtil.showToast(getActivity(), "暂无题目数据");
                    return;
                }
                // Math.random() lies in [0, 1), so the expression lies in [1, 4) and the cast
                // gives 1, 2 or 3 with equal chance; for example 0.7 gives 0.7 * 3 + 1 = 3.1,
                // which picks 3 and the second match mode.
                int i = (int) (Math.random() * (3 - 1 + 1) + 1);  // 生成[1,3]的随机整数
                if (i == 1) {
                    TrainingStartActivity2.intentTo(getActivity());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                }else if (i == 2) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                }else if (i == 3){
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                }
                break;
        }
    }

    /**
     * 处理课程切换事件
     */
    private void onSubjectSelected(int subject) {
        // Any subject other than 4 styles tab 1 as selected, while mSubject below still takes the
        // passed value unchanged.
        if (subject != 4) {
            tv_subject_1.setTextSize(18);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_33));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
            // setCompoundDrawables draws a drawable only with explicit bounds, so the underline is
            // sized here to 44 by 3 dp before it is attached.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_1.setCompoundDrawables(null, null, null, drawable);
            tv_subject_4.setTextSize(14);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_4.setCompoundDrawables(null, null, null, null);
        } else {
            tv_subject_1.setTextSize(14);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_1.setCompoundDrawables(null, null, null, null);
            tv_subject_4.setTextSize(18);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_33));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_4.setCompoundDrawables(null, null, null, drawable);
        }

        // mSubject is set before saving and before requestData, since every request started from
        // requestData reads this field, and checkDeleteStudySummary later reads the saved subject
        // from prefs.
        mSubject = subject;

        // 记录用户上次学习的科目
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);

        String subject_name = "";  // 科目名称
        // When Subject.valueOf finds no match and returns null, the label keeps an empty name and
        // shows only the suffix.
        Subject subject2 = Subject.valueOf(mSubject);
        if(subject2 != null){
            subject_name = subject2.getName();
        }
        tv_label_study_progress.setText(subject_name + "考试能力评估");  // 设置考试能力评估前缀

        // 切换科目，刷新页面
        requestData();
        // This event is handled in this same fragment by onUpdateResourceStatsEvent on a
        // background thread, which recounts watched videos for the new subject.
        EventManager.sendEvent(new UpdateResourceStatsEvent());  // 刷新首页学习视频进度
    }

    /**
     * 刷新学习总结栏数据
     */
    private void refreshStudySummary() {
        // Counts are reset before the request, so a failed or empty response leaves them at zero;
        // the sequence number taken here is compared again on the UI thread to identify this call.
        difficultySize = 0;  // 难点数量
        easyErrorSize = 0;   // 易错题数量
        isAllScroll = false;
        final int requestSeq = ++mSummaryRequestSeq;

        // 请求学习数据，用于更新学习总结栏
        ServerApi.getLearnDataList(mSubject, new ApiExceptionSubscriber<List<MyLastTopicSummary>>() {

            @Override
            protected void onError(ApiException ex) {
                // A failed request only hides the bar; the counts keep the zeros set above.
                llStudySummary.setVisibility(View.GONE);
            }

            @Override
            public void onNext(final List<MyLastTopicSummary> myLastTopicSummaryList) {
                // Only the first summary in the list is used, both for counting and for what is
                // stored in MainActivity.
                if (myLastTopicSummaryList != null && myLastTopicSummaryList.size() > 0) {
                    // Matching the summary against the locally saved record runs on a
                    // ThreadManager thread. The counts are kept in locals there and copied to the
                    // fields in the UI-thread runnable below.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 更新学习总结
                            MainActivity.myLastTopicSummary = myLastTopicSummaryList.get(0);
                            // 用于拼接学习总结栏
                            final StringBuilder details = new StringBuilder();

                            // 服务器返回的难题列表
                            final List<TopicSummary> diffTopicList = MainActivity.myLastTopicSummary.getNoduss();
                            // 服务器返回的易错题列表
                            final List<TopicSummary> easyErrorTopicList = MainActivity.myLastTopicSummary.getErrors();
                            LearningSummaryRecordMap learningSummaryRecordMap = TopicsReviewUtils.getUnSweepSummaryData(mSubject, MainActivity.myLastTopicSummary.getDate());
                            List<String> difficultyIdList = new ArrayList<>();
                            List<String> errorIdList = new ArrayList<>();
                            int diffCount = 0;
                            int errorCount = 0;
                            boolean allScroll = false;
                            // When a saved record comes back, each server topic is counted and
                            // flagged unread only if its id is still in the saved unread list.
                            // When no record comes back, the summary is treated as new: every
                            // topic id is stored as unread and counted.
                            if (learningSummaryRecordMap != null) {
                                if (learningSummaryRecordMap.difficultyIdList != null && learningSummaryRecordMap.difficultyIdList.size() > 0) {
                                    difficultyIdList.addAll(learningSummaryRecordMap.difficultyIdList);
                                }
                                if (learningSummaryRecordMap.errorIdList != null && learningSummaryRecordMap.errorIdList.size() > 0) {
                                    errorIdList.addAll(learningSummaryRecordMap.errorIdList);
                                }

                                if (diffTopicList != null) {
                                    for (int i = 0; i < diffTopicList.size(); i++) {
                                        TopicSummary topicSummary = diffTopicList.get(i);
                                        // Ids are compared as strings because the saved lists hold
                                        // strings; for example a saved list ["12"] with server
                                        // topics 12 and 15 gives diffCount 1, with 12 flagged
                                        // unread and 15 flagged read.
                                        if (difficultyIdList.contains(String.valueOf(topicSummary.getId()))) {
                                            diffCount++;
                                            topicSummary.setRead(false);
                                        } else {
                                            topicSummary.setRead(true);
                                        }
                                    }
                                }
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

                                // When nothing is left unread the summary is reported to the
                                // server through checkDeleteStudySummary, which is called from
                                // this background thread.
                                if (diffCount == 0 && errorCount == 0) {  // 已经浏览过
                                    allScroll = true;
                                    checkDeleteStudySummary(MainActivity.myLastTopicSummary.getId());
                                }
                            } else {
                                // The new record is keyed by the summary id and date and saved, so
                                // the next refresh finds it and counts against it.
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
                                if (easyErrorTopicList != null) {
                                    for (TopicSummary topicSummary : easyErrorTopicList) {
                                        errorIdList.add(String.valueOf(topicSummary.getId()));
                                        errorCount++;
                                    }
                                    learningSummaryRecordMap.errorIdList = errorIdList;
                                }
                                TopicsReviewUtils.saveLearnSummaryData(mSubject, learningSummaryRecordMap);
                            }

                            final int finalDiffCount = diffCount;
                            final int finalErrorCount = errorCount;
                            final boolean finalAllScroll = allScroll;
                            // The fragment may already be detached when the background work ends.
                            // In that case neither the counts nor the bar are updated.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer refreshStudySummary call has started since this
                                        // one, so these counts are stale and are dropped without
                                        // touching the views.
                                        if (requestSeq != mSummaryRequestSeq) {
                                            return;
                                        }
                                        difficultySize = finalDiffCount;
                                        easyErrorSize = finalErrorCount;
                                        isAllScroll = finalAllScroll;
                                        // A bar with nothing to review is hidden; the case with
                                        // both counts zero returns here.
                                        if ((difficultySize == 0 && easyErrorSize == 0) || isAllScroll) {
                                            llStudySummary.setVisibility(View.GONE);
                                            return;
                                        }
                                        // Builds text such as 难点题3题，易错题2题. Because the zero-zero
                                        // case returned above, the builder is not empty when
                                        // deleteCharAt runs: with 3 difficult and 0 error-prone
                                        // topics the trailing comma is removed, leaving 难点题3题.
                                        if (difficultySize > 0) {
                                            llStudySummary.setVisibility(View.VISIBLE);
                                            details.append("难点题");
                                            details.append(difficultySize);
                                            details.append("题");
                                            details.append("，");
                                        }
                                        if (easyErrorSize > 0) {
                                            llStudySummary.setVisibility(View.VISIBLE);
                                            details.append("易错题");
                                            details.append(easyErrorSize);
                                            details.append("题");
                                        } else {
                                            details.deleteCharAt(details.length() - 1);
                                        }
                                        tvDetails.setText(details.toString());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    llStudySummary.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reports the summary id to the server and, on success, deletes local review messages of type
     * 9 for the current user and the subject last saved in prefs. Errors are ignored, and with no
     * stored user info nothing is deleted.
     */
    private void checkDeleteStudySummary(String id) {
        Log.e("HomeSummary","学习总结id：" + id);
        ServerApi.changeLearnDataState(id, new ApiExceptionSubscriber<ResponseEmptyValue>() {

            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                if (userInfo != null){
                    DaoManager.getInstance().deleteTopicsReviewMsgByType(9, userInfo.user_id, subject);
                }
            }
        });
    }

    /**
     * 获取线索权限信息
     */
    private void getCluePermissionInfo() {
        // The permission from the server is cached before navigation, so the next clue click in
        // onClick can decide from the cache without a request.
        showProgressDialog();
        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(getContext()) {
            @Override
            public void onAllHandlingFinished() {
                super.onAllHandlingFinished();
                dismissProgressDialog();
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * Without permission the purchase dialog opens, and its OK callback passes the chosen
     * experience total and valid days to buyCluePermission, whose success comes back here.
     */
    private void gotoClueActivity(boolean mHaveCluePermission) {
        if (mHaveCluePermission) {
            ClueActivity.intentTo(getContext());
        } else {
            BuyClueDialog dialog = new BuyClueDialog(getActivity());
            dialog.setOnClickOKListener(new BuyClueDialog.OnClickOKListener() {
                @Override
                public void onClickOK(int expTotal, long validDays) {
                    buyCluePermission(expTotal, validDays);
                }
            });
            dialog.show();
        }
    }

    /**
     * 购买线索权限
     *
     * @param expTotal  经验合计
     * @param validDays 有效天数
     */
    private void buyCluePermission(int expTotal, long validDays) {
        ServerApi.buyCluePermission(expTotal, validDays, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException ex) {
                // One specific error code shows the dedicated failure dialog; any other error
                // shows the server message as a toast.
                if (ex.code == 20003003) {
                    new BuyClueFailedDialog(getActivity()).show();
                } else {
                    ToastUtil.showToast(getActivity(), ex.msg);
                }
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                // On success the new permission replaces the cached one and gotoClueActivity runs
                // again, so a result that is still unavailable reopens the purchase dialog.
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * 更新正在闯关人数
     */
    private void getSkipAnswerCardCount(){
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(getActivity()) {
            @Override
            public void onNext(IntValueWrapper intValueWrapper) {
                // A null wrapper shows 0 instead of leaving the previous number.
                if (intValueWrapper == null){
                    tvSkipAnswerCardCount.setText("0");
                }else {
                    tvSkipAnswerCardCount.setText(intValueWrapper.value + "");
                }
            }
        });
    }

    /**
     * 更新线索个数
     */
    private void getMyClue(){
        // Privilege users get the number of clues stored in the local database for the subject;
        // others get the size of the clue list cached in prefs for the subject, with 0 when the
        // cache or its list is missing.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){  // 学习特权
            int clueCount = DaoManager.getInstance().getCluesBySubject(mSubject).size();
            tvClueCount.setText(clueCount + "");

        }else {
            MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
            if (myBaseClue != null && myBaseClue.clues != null) {
                int clueCount = myBaseClue.clues.size();
                tvClueCount.setText(clueCount + "");
            } else {
                tvClueCount.setText("0");
            }
        }
    }


    /**
     * Shows the current timer state, then loads the saved subject and routes it through
     * onSubjectSelected, which restyles the tabs and starts all requests. The location is uploaded
     * only when user info has no stored coordinates and a location is already known.
     */
    private void updateData() {
        upTimerDateUI();
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();  // 获取用户上次学习的科目
        onSubjectSelected(mSubject);

        // 如果用户没有上传地址经纬度，则请求服务器并上传
        if (UserInfoPrefs.getInstance().getUserInfo() != null  // 用户信息不为空
                && UserInfoPrefs.getInstance().getUserInfo().expands != null  // 扩展字段不为空
                && TextUtils.isEmpty(UserInfoPrefs.getInstance().getUserInfo().expands.latitude_longitude)
                && LocationUtils.getInstance(getActivity()).location != null) {
            ServerApi.uploadLocationInfo(LocationUtils.getInstance(getActivity()).location, getActivity());  // 上传地址经纬度
        }
    }

    /**
     * Starts independent requests whose callbacks each update their own part of the screen, so
     * their completion order does not matter. The skill count below is read from the local
     * database on the calling thread.
     */
    private void requestData() {
        checkTheoryActivation();   // 检测自主计时状态
        updateTrainingProgress();  // 更新学习进度
        requestRecommendSkills();
        getSkipAnswerCardCount();  // 更新正在闯关人数
        refreshStudyPrivilege();
        refreshStudySummary();
        List<Skill> list = DaoManager.getInstance().getCurrTrainTypeSkillsBySubject(mSubject);
        if (list.size() > 0){
            tvAssaultPresent.setVisibility(View.VISIBLE);
            // The string resource is filled with the number of skills for the current train type
            // and the subject as a character, for example 5 skills in subject 4 give "5" and "四";
            // any subject other than 1 uses "四".
            tvAssaultPresent.setText(getString(R.string.home_skill_details, String.valueOf(list.size()), mSubject == 1 ? "一" : "四"));
        }else {
            tvAssaultPresent.setVisibility(View.GONE);
        }

        // requestData runs on the UI thread here, so this Handler posts to the main looper and
        // getMyClue runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMyClue();  // 更新线索个数
            }
        },300);
    }

    /**
     * 获取推荐技能
     */
    private void requestRecommendSkills() {
        // Shows a progress dialog that both callbacks dismiss. On error the first locally derived
        // skill is used instead, except when the current train type is A1, where no fallback
        // applies; error code 9 suppresses the toast.
        showProgressDialog();
        ServerApi.getRecommendSkills(mSubject, new ApiExceptionSubscriber<List<RecommendSkill>>() {

            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                if (ex.code != 9) {
                    ToastUtil.showToast(getContext(), ex.msg);
                }

                // 请求失败时，技能取本地
                List<RecommendSkill> recommendSkills = SkillUtils.getLocalSkill(null, mSubject);
                if (recommendSkills != null && recommendSkills.size() >= 1 && UserInfoPrefs.getInstance().getCurrUserTrainType() != LicenseType.A1) {
                    RecommendSkill recommendSkill = recommendSkills.get(0);
                    showSkillProgress(recommendSkill);
                    isRecommendSkillState = true;
                }else {
                    isRecommendSkillState = false;
                }
            }

            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                dismissProgressDialog();
                // An empty or null list sets the flag to false without clearing the skill views,
                // so the previously shown skill stays on screen.
                if (recommendSkills != null && recommendSkills.isEmpty() == false) {
                    RecommendSkill recommendSkill = recommendSkills.get(0);
                    showSkillProgress(recommendSkill);
                    isRecommendSkillState = true;
                }else {
                    isRecommendSkillState = false;
                }
            }
        });
    }

    /**
     * Returns early when the views are not bound yet or the host activity is finishing or
     * destroyed, since image loading and creating a TextView below both use the activity.
     */
    private void showSkillProgress(RecommendSkill recommendSkill) {
        if (ivSkillIcon == null) {
            return;
        }
        // activity已退出
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        // Nothing is drawn when the recommended skill id is not found in the local database.
        Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
        if (skill != null) {
            GlideHelper.loadIntoView(getActivity(), skill.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);

            // Progress comes in hundredths of a percent out of 10000: a value of 4567 shows 45.67%
            // and sets the bar to 4567 / 100 = 45 by integer division.
            final DecimalFormat df = new DecimalFormat("0.##%");
            tvSkillProgress.setText(df.format(recommendSkill.progress / 10000.0f));
            pbSkillProgress.setProgress(recommendSkill.progress / 100);

            List<String> chapterNameList = SkillUtils.getChapterList(skill.name);
            try {
                if (chapterNameList.size() > 0){
                    // Old chapter rows are removed before a single new TextView is added, so
                    // repeated calls do not stack rows.
                    llSkillChapter.removeAllViews();
                    StringBuilder stringBuilder = new StringBuilder();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Chapters are joined into one line such as 关联章节：A、B、C, which is shown on a
                    // single line and cut with an ellipsis at the end when too long.
                    for (int i = 0; i < chapterNameList.size(); i++){
                        if (i == 0){
                            stringBuilder.append("关联章节：" + chapterNameList.get(i));
                        }else {
                            stringBuilder.append("、" + chapterNameList.get(i));
                        }
                    }
                    if (stringBuilder.length() > 0){
                        llSkillChapter.setVisibility(View.VISIBLE);
                        TextView mTv = new TextView(getActivity());
                        mTv.setLayoutParams(params);
                        mTv.setLines(1);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                        mTv.setTextColor(Color.parseColor("#999999"));
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mTv.setText(stringBuilder.toString());
                        llSkillChapter.addView(mTv, params);
                    }
                }else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * On error the base handling runs and the bar is still drawn with null stats, so
     * TrainingHelper receives null in that case.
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
     * Needs a TrainingSetting: when none is cached it is fetched, saved and this method is
     * re-entered with the same stats; a failed fetch leaves the bar as it was.
     */
    private void updateTrainingProgress(final SkillStats skillStats) {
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
        } else {
            int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
            float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
            setUiTrainingProgress(trainingSetting, level, progress);
        }
    }

    /**
     * Maps a level and its progress within that level, out of 10000, onto the whole bar. For
     * example level 2 with progress 2500 gives 5000 + 3334 * 2500 / 10000 = 5833.5, truncated to
     * 5833. A level outside 0 to 3 leaves totalProgress at 0.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        int totalProgress = 0;
        switch (level) {
            case 0:
                totalProgress = (int) (POINT_0_PROGRESS + (POINT_1_PROGRESS - POINT_0_PROGRESS) * progress / 10000.0f);
                break;
            case 1:
                totalProgress = (int) (POINT_1_PROGRESS + (POINT_2_PROGRESS - POINT_1_PROGRESS) * progress / 10000.0f);
                break;
            case 2:
                totalProgress = (int) (POINT_2_PROGRESS + (POINT_3_PROGRESS - POINT_2_PROGRESS) * progress / 10000.0f);
                break;
            case 3:
                totalProgress = (int) (POINT_3_PROGRESS + (POINT_4_PROGRESS - POINT_3_PROGRESS) * progress / 10000.0f);
                break;
        }
        setTrainingProgress(totalProgress);
        // All three level markers are hidden first and then shown up to the current level, so
        // lowering the level also removes markers shown before.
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
                // In-level progress is compared with POINT_2_PROGRESS, which is 5000 of 10000, so
                // each level is split at its midpoint: 4999 shows the first message and 5000 the
                // second.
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
        }
    }

    /**
     * Moves the pointer and its caption by splitting layout weights: the left views get the
     * progress and the right views the rest of 10000, so 3333 gives the left side 3333 / 10000 of
     * the row.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        if (lay_progress_pointer_left == null || lp == null) {
            return;
        }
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
     * 刷新不同学习特权状态下首页的显示
     */
    public void refreshStudyPrivilege(){
        // Returns before initViews has bound the views. Privilege users get the key-topic block
        // hidden and a label that counts unfinished tasks, a task being unfinished while its
        // finish count is below its target; tasks at 2 of 3 and 3 of 3 give a count of 1.
        if (llKeyTopic == null) return;
        String home_study_privilege_title = "考试必备";

        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()){  // 学习特权
            llKeyTopic.setVisibility(View.GONE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            int unFinishCount = 0;
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList){
                if (subTaskTypeDetails.getFinishCount() < subTaskTypeDetails.getFinishSum()){
                    unFinishCount++;
                }
            }

            // An empty task list shows the plain title; a non-empty list with nothing unfinished
            // shows the completed text.
            if (MainActivity.subTaskTypeDetailsList.size() == 0){
                tvLearn.setText(home_study_privilege_title);
            }else {
                if (unFinishCount == 0){
                    tvLearn.setText("任务已完成");
                }else {
                    tvLearn.setText(getActivity().getString(R.string.un_finish_mission, String.valueOf(unFinishCount)));
                }
            }
        }else {    // 非学习特权
            llKeyTopic.setVisibility(View.VISIBLE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            tvLearn.setText(home_study_privilege_title);
        }
    }

    /**
     * 自主计时
     */
    private void upTimerDateUI() {
        // While the heartbeat loop runs the chronometer restarts from mTimingBase and its text is
        // set at once rather than waiting for the first tick; otherwise it is stopped, cleared and
        // given the start background.
        if (ClassHourUtil.isHeartbeatLooping()) {
            tv_timing.setBase(mTimingBase);
            tv_timing.start();
            updateChronometerText();
        } else {
            tv_timing.stop();
            tv_timing.setText("");
            tv_timing.setBackgroundResource(R.drawable.bg_btn_start_timing);
        }
    }

    /**
     * Formats the time since the chronometer base as zero-padded hours, minutes and seconds. For
     * example 3725000 ms gives h = 1, m = (3725000 - 3600000) / 60000 = 2, s = (125000 - 120000) /
     * 1000 = 5, shown as 01:02:05; hours above 99 show more digits.
     */
    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }

        long time = SystemClock.elapsedRealtime() - tv_timing.getBase();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / (60000);
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;

        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";

        // The running background is set on every update, while upTimerDateUI sets the start
        // background when the clock is stopped.
        tv_timing.setBackgroundResource(R.drawable.shape_semicircle_stroke_6156f4);
        tv_timing.setText(hh + ":" + mm + ":" + ss);
    }

    /**
     * 检测自主计时状态
     */
    private void checkTheoryActivation() {
        // Success shows the timing button. On error it is hidden only when no timing loop is
        // running, so an active session keeps its button for stopping.
        ServerApi.checkTheoryActivation(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                if (!ClassHourUtil.isHeartbeatLooping()) {
                    btn_timing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(ResponseEmptyValue response) {
                btn_timing.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is passed on to the timing controller.
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeUIEvent(UpdateHomeUIEvent event) {
        // A zero or negative base keeps the previous mTimingBase, so such an event only redraws
        // the timer state.
        long timingBase = event.getTimingBase();
        if (timingBase > 0) {
            mTimingBase = timingBase;
        }
        upTimerDateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        // Results arriving while the gate is closed are ignored. An OK result stores the code and
        // uploads it; cancel and denial only show a toast.
        if (sAcceptWXLoginEvent == false) {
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
        }
    }

    /**
     * 使用微信授权码同步微信身份用户信息
     */
    private void syncWxUserInfo(final String code) {
        // After the server accepts the code, user info is synced with a subscriber whose result is
        // not used here; a failure shows a toast and logs the server message.
        ServerApi.uploadWechatCode(code, new ApiExceptionSubscriber<ResponseWXAuth>() {
            @Override
            public void onNext(ResponseWXAuth responseWXAuth) {
                ToastUtil.showToast(getContext(), "微信授权成功");

                ServerApi.syncUserInfo(new SimpleSubscriber<UserInfo>());
            }

            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(getContext(), "微信授权失败");
                Log.e("HomeFragment", "ex：" + ex.msg);
            }
        });
    }

    /**
     * 更新已观看视频数
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateResourceStatsEvent(UpdateResourceStatsEvent event) {
        // Runs on an event bus background thread because it walks every lesson, section and video
        // of the subject in the database, then posts the totals to the main looper for the banner
        // adapter. Sections without video ids add nothing. For example sections with videos [a, b]
        // and [c], where only b is watched, give 1 of 3.
        int watchedVideoCount = 0;
        int videoCount = 0;
        List<Lesson> lessonList = DaoManager.getInstance().getLessonsBySubject(mSubject);

        for (Lesson lesson : lessonList) {
            List<Section> sectionList = DaoManager.getInstance().getSectionsByLessonId(lesson.id);
            for (Section section : sectionList) {
                if (section.video_ids == null || section.video_ids.isEmpty()) {
                    continue;
                }
                for (Long videoId : section.video_ids) {
                    if (DaoManager.getInstance().isVideoWatched(videoId)) {  // 是否已观看该视频
                        watchedVideoCount++;  // 已观看视频数
                    }
                    videoCount++;
                }
            }
        }

        final int finalWatchedVideoCount = watchedVideoCount;
        final int finalVideoCount = videoCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mHomeBannerAdapter.setStudyProgress(mSubject, finalWatchedVideoCount, finalVideoCount);
            }
        });
    }


    /**
     * A change of license type reloads the saved subject and every part of the screen through
     * updateData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event){
        updateData();
    }

    /**
     * 展示学习特权弹窗
     */
    private void showPrivilegeDialog(){
        // The dialog is created once and reused; the task list is set after show and only when it
        // was not already showing, so a second tap while it is open does nothing.
        if (studyTaskDialog == null) {
            studyTaskDialog = new StudyTaskDialog(getActivity());
        }
        if (!studyTaskDialog.isShowing()){
            studyTaskDialog.show();
            studyTaskDialog.setTaskList(MainActivity.subTaskTypeDetailsList, mSubject);
        }
    }


    /**
     * Stores three school settings from the config and ignores errors. Each flag is true only when
     * its field equals 1, and the valid training minutes are raised to at least 1, so 0 is stored
     * as 1 and 30 as 30.
     */
    private void updateJp3SchoolConfig() {
        ServerApi.getJp3SchoolConfig(new Subscriber<Jp3SchoolConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Jp3SchoolConfig jp3SchoolConfig) {
                if (jp3SchoolConfig!=null){
                    UserInfoPrefs.getInstance().saveIsFaceMatch(jp3SchoolConfig.getIsstaticlivingverify()==1?true:false);
                    UserInfoPrefs.getInstance().saveIsFaceVerify(jp3SchoolConfig.getIsappfaceverify()==1?true:false);
                    UserInfoPrefs.getInstance().saveValidTrainMin(jp3SchoolConfig.getValidtraintime() >= 1 ? jp3SchoolConfig.getValidtraintime() : 1);
                }
            }
        });
    }
}
