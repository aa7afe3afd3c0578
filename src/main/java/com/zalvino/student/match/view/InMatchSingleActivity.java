/*
 * Runs a timed, single-player quiz match against one recorded opponent. The opponent's
 * correct-answer count sets how many topics make a win, and its time setting sets the limit. The
 * static skill list is set before launch. onCreate reads the intent extras, and loadData builds a
 * topic pool from the skills' modules on a background thread and queues topics. Back on the UI
 * thread it shows the first topic and runs a 3-2-1 countdown, after which each chronometer tick
 * counts the time down. Option taps collect selections until their count equals the topic's
 * correct count; showRightAnswer then grades, records and rewards, and nextTopic fades to the next
 * one. matchEnd runs once, from time running out or a confirmed exit; it uploads results only on a
 * normal end with answers, then opens the result screen.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.utils.Utils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 比赛进行中界面（单机）
 */

public class InMatchSingleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the int subject; onCreate falls back to -1 when the extra is absent.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    /**
     * Key for the serialized MatchOpponent; loadData finishes the screen if it is missing.
     */
    public static final String INTENT_EXTRA_OPPONENT = "INTENT_EXTRA_OPPONENT";
    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    /**
     * Key for the key-topics-only flag; onCreate defaults it to true.
     */
    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";

    private static final int ANIMATION_DURATION_MS_PROGRESS_CHANGE = 500;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    private static final int ANIMATION_DURATION_MS_SHOW_TIP = 2000;
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 150;
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 150;
    /**
     * A zero delay still posts showRightAnswer to the message queue, so grading runs after the
     * current click handler has returned rather than inside it.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;
    /**
     * Total span of the four-flash highlight that a used answer card shows on the correct options.
     */
    private static final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    private static final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 1000;

    /**
     * Delay between showing the first topic and starting the 3-2-1 countdown.
     */
    private static final int WAIT_FOR_UI_READY_TIME = 300;

    /**
     * Stays -1 if the intent lacks the extra; it is passed unchanged to exp increments, the result
     * upload, the timing utility and the result screen.
     */
    private int mSubject = -1;
    /**
     * The single opponent. Its topic_correct is both the number of topics drawn and the
     * correct-answer target, train_time is the limit in seconds, and difficult selects
     * matchDifficulty.
     */
    private MatchOpponent worstOpponent;
    /**
     * Elapsed-realtime stamp taken when the countdown finishes; it stays 0 until then, which
     * matchEnd uses to report zero time.
     */
    private long mStartTime;
    /**
     * Time limit in milliseconds, from the opponent's train_time; it is only the displayed
     * starting value, while mTimeLeftMs does the counting.
     */
    private long mTimeLimitMs;

    /**
     * 总考试时间加上预留的让人准备的倒计时（2秒）
     */
    private long mTimeLeftMs;

    /**
     * Shared by the background pool build and UI-thread draws, for module and topic picks.
     */
    private Random mRandom = new Random();
    /**
     * Module to topics map, filled on the loader thread. Draws in loadData work on copies, so
     * these lists keep every topic and getRandomTopicFromPool can draw from them again later.
     */
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();
    /**
     * A thread-safe queue because the loader thread fills it and the UI thread polls it.
     * loadNextTopic takes the head and appends the shown topic to the tail, so the queue rotates.
     */
    private Queue<Topic> mTopicQueue = new LinkedBlockingQueue<>();
    private Topic mCurrentTopic;
    /**
     * One-based indices (1 to 4) of the options tapped for the current topic, in tap order;
     * cleared only when the next topic has faded in.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    /**
     * Count of fully correct answers; it drives the progress bar, the win toast and the upload's
     * success flag.
     */
    private int mCorrectCount = 0;
    /**
     * One entry per graded topic, in answer order; it goes to the upload and the result screen.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Keyed by the topic's position in mAnsweredTopicList, holding a copy of the selections and
     * whether they were right.
     */
    private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    /**
     * Current streak toward the next exp award; reset to 0 by a wrong answer or when an award is
     * given.
     */
    private int mContinuousCorrectCount4Exp = 0;
    /**
     * Exp awarded during this match, reported to the server and the result screen.
     */
    private int mGotExp = 0;
    /**
     * Current streak toward the next answer card; reset like the exp streak.
     */
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    /**
     * Answer cards earned this match, capped by the setting fa_add_limit.
     */
    private int mGotSkipAnswerCardCount = 0;
    /**
     * Cards the user holds. -1 means the server count has not arrived yet, and a tap on the card
     * button in that state fetches it first.
     */
    private int mSkipAnswerCardCount = -1;
    /**
     * Cards spent this match, checked against fa_use_limit before each use.
     */
    private int mUsedSkipAnswerCardCount = 0;

    /**
     * Kept so a new grading can cancel the previous correct/wrong badge fade; its end listener
     * sets it back to null.
     */
    private ValueAnimator mCorrectIndicatorAnimation = null;

    /**
     * 本地练习完成标志
     */
    private boolean mExamEnd = false;

    private PolyvVideoView pvv_video;
    /**
     * 是否把地址设置进videoview的标志
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    /**
     * URL of the current topic's first video; playMp4 does nothing while it is empty.
     */
    private String mVideoUrl;

    /**
     * 1 only when the opponent's difficult is 1, otherwise 2; it stays at 1 when there is no
     * intent.
     */
    private int matchDifficulty = 1;
    /**
     * 用来统计做题时间
     */
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    /**
     * Created on the first image tap and reused afterwards with a new URL.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    /**
     * 只做重点题,默认是true
     */
    private boolean openKeyTopics;
    /* 本局比赛所用的推荐项列表 */
    public static List<RecommendSkill> sRecommendSkillList = null;

    /**
     * The skill list travels through the static field, not the intent, so it must be in place
     * before the activity starts; it is cleared in onDestroy.
     */
    public static void intentTo(Context context, int subject, MatchOpponent opponent, List<RecommendSkill> recommendSkillList, boolean openKeyTopics) {
        sRecommendSkillList = recommendSkillList;
        Intent intent = new Intent(context, InMatchSingleActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_OPPONENT, opponent);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, int subject, List<MatchOpponent> opponentList, List<RecommendSkill> recommendSkillList, boolean openKeyTopics) {
        sRecommendSkillList = recommendSkillList;
        Intent intent = new Intent(context, InMatchSingleActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_OPPONENT_LIST, (Serializable) opponentList);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);
        context.startActivity(intent);
    }

    //region overrided methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_match_single);

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        // Without an intent, worstOpponent stays null and loadData later finishes the screen.
        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            worstOpponent = (MatchOpponent) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT);
            openKeyTopics = intent.getBooleanExtra(INTENT_EXTRA_KEY_TOPIC, true);
            // Example: difficult 1 gives matchDifficulty 1; difficult 3, or no opponent, gives 2.
            if (worstOpponent != null && worstOpponent.difficult == 1) {
                matchDifficulty = 1;
            } else {
                matchDifficulty = 2;
            }
        }
        // initView must run first because loadData writes to the views it binds.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Resets the server layer's submit and log state when the screen goes away, whether or not
        // an upload finished.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();
        if (pvv_video != null) {
            // The previous player is released, and then the view is destroyed.
            pvv_video.release();
            pvv_video.destroy();
        }
        if (doTopicsTimeUtils != null) {
            // isNormalEnd is true only if matchEnd ran past its early exits on a normal end.
            doTopicsTimeUtils.destroy(isNormalEnd, mSubject);
        }
        // A later launch that skips intentTo will see null here, and loadData will refuse to
        // start.
        sRecommendSkillList = null;
        super.onDestroy();
    }

    private void initView() {
        //region get controls
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        tv_correct_indicator = (TextView) findViewById(R.id.tv_correct_indicator);

        lay_get_ready = findViewById(R.id.lay_get_ready);
        // The overlay has no case in onClick; registering a listener makes it clickable, so it
        // catches touches and keeps the options under it from being tapped during the countdown.
        lay_get_ready.setOnClickListener(this);
        iv_get_ready = (ImageView) findViewById(R.id.iv_get_ready);

        tv_timing = (android.widget.Chronometer) findViewById(R.id.tv_timing);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        view_progress_left_weight = findViewById(R.id.view_progress_left_weight);
        view_progress_right_weight = findViewById(R.id.view_progress_right_weight);
        tv_opponent = (TextView) findViewById(R.id.tv_opponent);
        iv_opponent_avatar = (ImageView) findViewById(R.id.iv_opponent_avatar);

        lay_question = (ViewGroup) findViewById(R.id.lay_question);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        lay_video = findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);
        iv_mask = (ImageView) findViewById(R.id.iv_mask);
        tv_showing_answer = (TextView) findViewById(R.id.tv_showing_answer);

        lay_tip = findViewById(R.id.lay_tip);
        iv_tip_icon = (ImageView) findViewById(R.id.iv_tip_icon);
        tv_tip_text = (TextView) findViewById(R.id.tv_tip_text);

        lay_options = (ViewGroup) findViewById(R.id.lay_options);
        lay_option_1 = (FrameLayout) findViewById(R.id.lay_option_1);
        lay_option_2 = (FrameLayout) findViewById(R.id.lay_option_2);
        lay_option_3 = (FrameLayout) findViewById(R.id.lay_option_3);
        lay_option_4 = (FrameLayout) findViewById(R.id.lay_option_4);

        lay_option_selected_bg_1 = findViewById(R.id.lay_option_selected_bg_1);
        lay_option_selected_bg_2 = findViewById(R.id.lay_option_selected_bg_2);
        lay_option_selected_bg_3 = findViewById(R.id.lay_option_selected_bg_3);
        lay_option_selected_bg_4 = findViewById(R.id.lay_option_selected_bg_4);

        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);
        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);
        iv_option_1 = (ImageView) findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) findViewById(R.id.iv_option_4);
        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
        // Tapping the question image opens the enlarged view when the current topic has an image.
        iv_question_image.setOnClickListener(v -> {
            showImageDetail();
        });

        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);

        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);
        tv_use_card = (TextView) findViewById(R.id.tv_use_card);
        iv_use_card = (ImageView) findViewById(R.id.iv_use_card);
        btn_use_card = (FrameLayout) findViewById(R.id.btn_use_card);
        btn_use_card.setOnClickListener(this);
        //endregion

        tv_timing.setOnChronometerTickListener(chronometer -> {
            updateChronometerText();
        });
    }
    //endregion

    //region vice methods
    @Override
    public void onBackPressed() {
        // Confirming the dialog ends the match as abnormal, which skips the upload and goes
        // straight to results.
        WarnDialog.showSimpleMessage(InMatchSingleActivity.this,
                "确定退出Pk做题？",
                (dialog, which) -> {
                    matchEnd(false);
                });
    }

    @Override
    public void onClick(View view) {
        // The back button, all four option rows and the card button share this handler; the option
        // rows are told apart by their view tag.
        int viewId = view.getId();
        switch (viewId) {
            case com.zalvino.xsj.R.id.btn_back:
                InMatchSingleActivity.this.onBackPressed();
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                // Taps before the first topic is loaded are ignored.
                if (mCurrentTopic == null) {
                    break;
                }
                // Once the selection count reaches the number of correct options, grading is
                // already queued and further taps are ignored. Example: with 2 correct options,
                // the second pick triggers grading and a third tap does nothing.
                if (mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
                    break;
                }
                // The tag holds the option's 1-based position, matching the numbering used by
                // getOptionLayoutView and the icon helpers.
                int clickedOptionIndex = Integer.parseInt((String) view.getTag());
                // Tapping an option that is already selected removes it and restores its dark
                // background and letter icon.
                if (mCurrentSelectedOptions.contains(clickedOptionIndex)) {
                    // 清除选项
                    mCurrentSelectedOptions.remove(Integer.valueOf(clickedOptionIndex));
                    view.setBackgroundColor(Color.parseColor("#2C2738"));
                    setOptionIcon(clickedOptionIndex, UN_ANSWER);
                } else {
                    // 选中选项
                    mCurrentSelectedOptions.add(clickedOptionIndex);
                    view.setBackgroundColor(Color.parseColor("#3A3446"));
                    setOptionIcon(clickedOptionIndex, CHOOSE);

                    // 选中选项数量够了，检查答案
                    if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                        onOptionSelected();
                    }
                }
                break;
            case R.id.btn_use_card:
                // The per-match use limit comes from the stored training setting; without it the
                // card cannot be used.
                TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
                if (trainingSetting == null) {
                    ToastUtil.showToast(InMatchSingleActivity.this, "获取配置信息失败，请确保网络通畅并重启APP");
                    break;
                }
                if (mUsedSkipAnswerCardCount >= trainingSetting.fa_use_limit) {
                    ToastUtil.showToast(InMatchSingleActivity.this, "本局不能再使用答案提醒了");
                    break;
                }
                // While the count is unknown (-1), fetch it with use=true; the callback clicks
                // this button again once the count is positive. With a count of 0 nothing is used.
                if (mSkipAnswerCardCount < 0) {
                    getSkipAnswerCardCount(true, view);
                } else if (mSkipAnswerCardCount != 0) {
                    useSkipAnswerCard();
                }
                // The click is tracked on every tap that passes both checks, whether or not a card
                // ends up being used.
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_PK_ANSWER_REMIND);
                break;
        }
    }

    /**
     * 可能是准备倒计时，可能是做题计时
     */
    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }
        // Example: train_time 60 gives a start value of 62000; two ticks bring it to 60000,
        // showing 01:00, and the tick that brings it to 0 or below ends the match.
        mTimeLeftMs -= 1000;
        if (mTimeLeftMs <= 0) {
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);
            btn_use_card.setVisibility(View.GONE);
            // Running out of time counts as a normal end, so the results are uploaded.
            matchEnd(true);
            return;
        }
        setChronometerText(mTimeLeftMs);
    }

    /**
     * Splits milliseconds into zero-padded minutes and seconds. Example: 75500 gives m = 1 and s =
     * (75500 - 60000) / 1000 = 15, so the text is "01:15".
     */
    private void setChronometerText(long time) {
        int m = (int) time / (1000 * 60);
        int s = (int) (time - 1000 * 60 * m) / 1000;

        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        tv_timing.setText(mm + ":" + ss);
    }

    private void loadData() {
        // Prefetches the card count for the button badge, without using a card.
        getSkipAnswerCardCount(false, null);
        mTopicPool.clear();
        mTopicQueue.clear();

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (null != userInfo) {
            GlideHelper.loadCircleImage(InMatchSingleActivity.this,
                    userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
        }
        // Without an opponent there is no topic count or time limit, so the screen closes before
        // any loading starts.
        if (worstOpponent == null) {
            ToastUtil.showToast(InMatchSingleActivity.this, "数据处理异常：对手信息错误");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(worstOpponent.user_name)) {
            tv_opponent.setText(worstOpponent.user_name);
        } else {
            tv_opponent.setText("对手");
        }
        GlideHelper.loadCircleImage(InMatchSingleActivity.this,
                worstOpponent.user_head, iv_opponent_avatar, R.drawable.ic_default_user_avatar);

        // The topic pool is built only from these skills' modules, so a missing list ends the
        // screen.
        if (sRecommendSkillList == null) {
            ToastUtil.showToast(InMatchSingleActivity.this, "数据处理异常：没有针对技能项，请退出重进");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");
        // The pool is built on a new thread because every topic id needs its own database lookup.
        new Thread(() -> {
            // 按推荐技能项的模块建立题库
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                // Skills without modules add nothing to the pool.
                if (recommendSkill.modules == null || recommendSkill.modules.isEmpty()) {
                    continue;
                }
                for (RecommendSkill.ExamModule recommendExamModule : recommendSkill.modules) {
                    // Modules are looked up locally by id; a missing module or one with no topic
                    // ids is skipped.
                    ExamModule examModule = DaoManager.getInstance().getExamModuleById(recommendExamModule.id);
                    if (examModule == null || examModule.topic_ids == null || examModule.topic_ids.isEmpty()) {
                        continue;
                    }
                    List<Topic> topicList = new ArrayList<>();
                    for (Long topicId : examModule.topic_ids) {
                        // Checked before each topic lookup so the thread stops early if the
                        // activity is destroyed mid-build.
                        if (isDestroyed()) {
                            return;
                        }
                        // The lookup applies the key-topics-only flag; ids it returns nothing for
                        // are dropped, and a module left with no topics is not added.
                        Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(topicId, openKeyTopics);
                        if (topic == null) {
                            continue;
                        }
                        topicList.add(topic);
                    }
                    if (topicList.isEmpty()) {
                        continue;
                    }
                    mTopicPool.put(examModule, topicList);
                }
            }
            // An empty pool means no match can run: after 500 ms on the main thread the dialog
            // closes, a message matching the key-topics mode is shown, and the screen finishes.
            if (mTopicPool.isEmpty()) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    dismissProgressDialogRightOff();
                    if (openKeyTopics) {
                        ToastUtil.showToast(InMatchSingleActivity.this, "没有找到合适的重点题目");
                    } else {
                        ToastUtil.showToast(InMatchSingleActivity.this, "没有找到合适的题目");
                    }
                    finish();
                }, 500);
                return;
            }
            // 里面是每个模块过滤后的题目列表
            List<List<Topic>> topicPool = new ArrayList<>();
            for (List<Topic> value : mTopicPool.values()) {
                topicPool.add(new ArrayList<>(value));
            }
            // Draws up to topic_correct distinct topics by picking a random module list and then a
            // random topic in it, removing each pick and dropping lists that empty out. Example:
            // target 5 with lists of 2 and 1 topics stops after 3 draws.
            for (int i = 0; i < worstOpponent.topic_correct; i++) {
                int topicPoolIndex = mRandom.nextInt(topicPool.size());
                List<Topic> topicList = topicPool.get(topicPoolIndex);
                int topicListIndex = mRandom.nextInt(topicList.size());
                Topic topic = topicList.get(topicListIndex);
                // Option order is shuffled only for topics TrainingHelper allows to be reordered.
                boolean isCanUpset = TrainingHelper.isCanUpset(topic);
                if (isCanUpset && topic.answer_item != null) {
                    TopicAnswerItem.shuffleOptions(topic.answer_item);
                }
                mTopicQueue.add(topic);
                topicList.remove(topicListIndex);
                if (topicList.isEmpty()) {
                    topicPool.remove(topicPoolIndex);
                }
                if (topicPool.isEmpty()) {
                    break;
                }
            }
            // Tops the queue up with draws that may repeat. Example: the 3-of-5 case above adds 2
            // more picks from the full pool; a target of 0 adds nothing.
            while (mTopicQueue.size() < worstOpponent.topic_correct) {
                mTopicQueue.add(getRandomTopicFromPool());
            }
            // View work after the build is posted back to the UI thread.
            runOnUiThread(() -> {
                // 每道题默认100进度
                if (worstOpponent.topic_correct == 0) {
                    pb_progress.setMax(1);
                } else {
                    pb_progress.setMax(worstOpponent.topic_correct * 100);
                }

                tv_question_count.setText("" + worstOpponent.topic_correct);

                // The first topic is loaded now so it is ready under the countdown overlay.
                loadNextTopic();
                mTimeLimitMs = worstOpponent.train_time * 1000L;
                mTimeLeftMs = mTimeLimitMs;
                // The 2000 ms extra is counted down by the first ticks, while the text first shows
                // the plain limit.
                mTimeLeftMs += 2000L;
                setChronometerText(mTimeLimitMs);

                // 300毫秒后准备计时
                new Handler().postDelayed(() -> showGetReadyNumber(3), WAIT_FOR_UI_READY_TIME);

                dismissProgressDialog();
                lay_question.setVisibility(View.VISIBLE);
            });
        }).start();
    }

    /**
     * Picks a module uniformly and then a topic uniformly within it, with replacement, so topics
     * in small modules come up more often. Example: with modules of 1 and 9 topics, the lone topic
     * has chance 1/2 and each other topic 1/18. It needs a non-empty pool, because nextInt(0)
     * throws.
     */
    private Topic getRandomTopicFromPool() {
        int randomIndex = mRandom.nextInt(mTopicPool.size());
        List<Topic> topicList = mTopicPool.valueAt(randomIndex);
        Topic topic = topicList.get(mRandom.nextInt(topicList.size()));
        boolean isCanUpset = TrainingHelper.isCanUpset(topic);
        if (isCanUpset && topic.answer_item != null) {
            TopicAnswerItem.shuffleOptions(topic.answer_item);
        }
        return topic;
    }

    private void getSkipAnswerCardCount(boolean use, View view) {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(InMatchSingleActivity.this) {
            @Override
            public void onNext(IntValueWrapper intValueWrapper) {
                // A null reply counts as zero cards.
                if (intValueWrapper == null) {
                    mSkipAnswerCardCount = 0;
                } else {
                    mSkipAnswerCardCount = intValueWrapper.value;
                }
                updateSkipAnswerCardUI();

                // Only the tap-triggered fetch passes use=true; performClick re-enters onClick's
                // card case, now with a known count.
                if (mSkipAnswerCardCount > 0 && use) {
                    view.performClick();
                }
            }
        });
    }

    private void useSkipAnswerCard() {
        // Asks the server to spend one card; the local count changes and the answer is shown only
        // when the request succeeds.
        ServerApi.requestUseSkipAnswerCard(1, new SimpleErrorSubscriber<ResponseEmptyValue>(InMatchSingleActivity.this) {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                onSkipAnswerCardUsed();
            }
        });
    }

    private void onSkipAnswerCardUsed() {
        // The server count, the per-match use count and the badge are updated before the answer
        // highlight starts.
        mSkipAnswerCardCount--;
        mUsedSkipAnswerCardCount++;
        updateSkipAnswerCardUI();

        hightLightCorrectAnswer();
    }

    /**
     * Example: 150 cards show "99+". A count above 0 uses the red badge and purple bell; 0 or less
     * uses the grey badge and white bell.
     */
    private void updateSkipAnswerCardUI() {
        if (mSkipAnswerCardCount > 99) {
            tv_skip_answer_card_count.setText("99+");
        } else {
            tv_skip_answer_card_count.setText("" + mSkipAnswerCardCount);
        }
        if (mSkipAnswerCardCount > 0) {
            tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_fb4640);
            tv_skip_answer_card_count.setTextColor(getResources().getColor(R.color.white));
            iv_use_card.setImageResource(R.drawable.ic_bell_purple_transparent);
        } else {
            tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_cfced1);
            tv_skip_answer_card_count.setTextColor(Color.parseColor("#2C2738"));
            iv_use_card.setImageResource(R.drawable.ic_bell_white);
        }
    }

    private void hightLightCorrectAnswer() {
        // Collects answer_index from the correct items, and their selected-background views are
        // flashed.
        List<Integer> rightOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(item.answer_index);
        }

        tv_showing_answer.setVisibility(View.VISIBLE);
        tv_showing_answer.setAlpha(1.0f);

        // A one-element array lets the lambda record the wall-clock time of its first update; the
        // flash is timed from that, not from the animated value.
        final long[] animStartTime = {-1};

        int animationDuration = ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER;
        ValueAnimator animation = ValueAnimator.ofInt(0, animationDuration);
        animation.setDuration(animationDuration);
        animation.addUpdateListener(valueAnimator -> {
            if (animStartTime[0] <= 0) {
                animStartTime[0] = System.currentTimeMillis();
            }
            long passedTimeMs = System.currentTimeMillis() - animStartTime[0];
            int flickerTimes = 4;
            // Splits 1000 ms into eight 125 ms halves: flash i fades in from 250i to 250i+125 and
            // out until 250i+250. Later flashes overwrite earlier ones, so the current one wins.
            // Example: at 300 ms, i = 1 gives alpha (300 - 250) / 125 = 0.4.
            for (int i = 0; i < flickerTimes; i++) {
                // The label's alpha (1000 - t) / 250 is at least 1 until 750 ms, so it effectively
                // fades only over the last quarter.
                if (passedTimeMs > animationDuration / 4) {
                    float alpha = (1000 - passedTimeMs) / (1000 / 4f);
                    tv_showing_answer.setAlpha(alpha);
                }

                if (passedTimeMs > (i * 2 + 1) * animationDuration / (flickerTimes * 2)) {
                    float alpha = (((i * 2 + 2) * 1000 / (flickerTimes * 2)) - passedTimeMs) / ((float) (1000 / (flickerTimes * 2)));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                } else if (passedTimeMs > i * 2 * animationDuration / (flickerTimes * 2)) {
                    float alpha = (passedTimeMs - ((i * 2) * 1000 / (flickerTimes * 2))) / ((float) (1000 / (flickerTimes * 2)));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                }
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the label is hidden and the correct options' highlight backgrounds go
                // fully transparent.
                tv_showing_answer.setVisibility(View.INVISIBLE);
                changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, 0f);
            }
        });
        animation.start();
    }

    /**
     * Eases a linear 0 to 1 alpha through an accelerate-decelerate curve. Example: 0.5 stays 0.5,
     * while 0.25 becomes about 0.146, so each flash ramps up slowly at first.
     */
    private void changeOptionLayoutViewAlphaByIndexList(List<Integer> indexList, float alpha) {
        TimeInterpolator timeInterpolator = new AccelerateDecelerateInterpolator();
        float interpolation = timeInterpolator.getInterpolation(alpha);
        for (Integer index : indexList) {
            View view = getOptionSelectedBgView(index);
            if (view != null) {
                view.setAlpha(interpolation);
            }
        }
    }

    /**
     * Shows 3, 2 and then 1, each scaling up from the centre in 200 ms and held for 1000 ms before
     * the next, so about 3.6 s pass before startMatch. Any other number returns without scheduling
     * anything.
     */
    private void showGetReadyNumber(int number) {
        switch (number) {
            case 3:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_3);
                break;
            case 2:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_2);
                break;
            case 1:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_1);
                break;
            default:
                return;
        }
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(() -> {
                    if (number <= 1) {
                        startMatch();
                    } else {
                        showGetReadyNumber(number - 1);
                    }
                }, ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2);
            }
        });
        iv_get_ready.startAnimation(animation);
    }

    private void startMatch() {
        // This stamp is both the chronometer base and the start for the total time that matchEnd
        // reports.
        mStartTime = SystemClock.elapsedRealtime();
        lay_get_ready.setVisibility(View.GONE);
        tv_timing.setBase(mStartTime);
        tv_timing.start();
    }

    private void nextTopic() {
        // Fades the question out over 150 ms, swaps in the next topic while it is hidden, then
        // fades it back in.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);
                if (loadNextTopic()) {
                    fadeInTopicLayout();
                } else {
                    matchEnd(true);
                }
            }
        });
        lay_question.startAnimation(animation);
    }

    private boolean loadNextTopic() {
        // All four rows are reset before the new topic fills them, so a topic with fewer options
        // leaves no text from the last one.
        resetOptions();

        mCurrentTopic = mTopicQueue.poll();
        // Once the answered count reaches the queue's size after the poll, the shown topic comes
        // from a random pool draw instead of the head. Example: a target of 3 switches to random
        // draws from the third topic on; a target of 0 leaves the queue empty, poll returns null
        // and 0 >= 0 draws at random.
        if (mAnsweredTopicList.size() >= mTopicQueue.size()) {
            // 从题库随机抽一道不在队列中的题，最多尝试100次
            for (int i = 0; i < 100; i++) {
                mCurrentTopic = getRandomTopicFromPool();
                boolean found = false;
                for (Topic topic : mTopicQueue) {
                    if (topic.id == mCurrentTopic.id) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    break;
                }
            }
        }
        // Options are shuffled again each time a topic is shown, so a repeated topic can show a
        // different order.
        boolean isCanUpset = TrainingHelper.isCanUpset(mCurrentTopic);
        if (isCanUpset) {
            if (mCurrentTopic != null && mCurrentTopic.answer_item != null) {
                TopicAnswerItem.shuffleOptions(mCurrentTopic.answer_item);
            }
        }

        // The shown topic goes back to the tail, which keeps the queue length fixed as it rotates.
        mTopicQueue.add(mCurrentTopic);
        // Only the first image is shown, and only if its URL is non-empty; GIF URLs use the
        // animated loader.
        if (mCurrentTopic.images == null || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            iv_question_image.setVisibility(View.GONE);
        } else {
            iv_question_image.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            }
        }

        // The previous topic's video is released before the next one, if any, is loaded.
        pvv_video.release();
        if (mCurrentTopic.videos == null || mCurrentTopic.videos.isEmpty()) {
            lay_video.setVisibility(View.GONE);
        } else {
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        }

        // Counts the right answers to build the hint appended to the question. Example: 2 right
        // items give the hint with the number 2.
        int correctNum = 0;
        for (TopicAnswerItem topicAnswerItem : mCurrentTopic.answer_item) {
            if (topicAnswerItem.isRight()) {
                correctNum++;
            }
        }

        String tip = "（提示：" + correctNum + "个答案）";
        String content = mCurrentTopic.content;
        // Any copy of the same hint already in the content is removed, so after highlighting it
        // appears once, at the end.
        if (mCurrentTopic.content.contains(tip)) {
            content = mCurrentTopic.content.replace(tip, "");
        }
        // The topic's keyword is highlighted as HTML before the hint is appended, and the result
        // is rendered with Html.fromHtml.
        String topicContent = TopicUtil.highLightKeywordAsHtml(content, mCurrentTopic.key);
        int maxLength = topicContent.length() + tip.length();
        topicContent = topicContent + tip;
        // The HTML string is capped at the highlighted content length plus the hint length.
        if (topicContent.length() > maxLength) {
            topicContent = topicContent.substring(0, maxLength);
        }
        TextViewUtils.setTextOrEmpty(tv_question_content, Html.fromHtml(topicContent));
        Log.e("题目end", "" + topicContent);
        //开始做题时间统计
        if (doTopicsTimeUtils != null) {
            // Starts this topic's answer timer; showRightAnswer stops it.
            doTopicsTimeUtils.startTimer();
        }
        try {
            // Fills at most four rows: answer items past the fourth are not shown, and unused rows
            // are made invisible but keep their space.
            for (int i = 0; i < 4; i++) {
                if (i < mCurrentTopic.answer_item.size()) {
                    TopicAnswerItem item = mCurrentTopic.answer_item.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, item.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);
                } else {
                    setOptionLayout(i + 1, false, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(InMatchSingleActivity.this, "题目数据错误");
        }
        return true;
    }

    private void setCurrentProgress(int currentTopicIndex) {
        // Converts the bar max back to the target count. Example: max 800 and an index of 10 give
        // a target of 8, overflow 2, a bar filled to 800 and the text "8+2" with "+2" coloured.
        int totalTopicCount = pb_progress.getMax() / 100;
        int overflow = 0;
        if (currentTopicIndex > totalTopicCount) {
            overflow = currentTopicIndex - totalTopicCount;
            currentTopicIndex = totalTopicCount;
        }

        int finalCurrentTopicIndex = currentTopicIndex;
        int finalOverflow = overflow;

        ValueAnimator animation = ValueAnimator.ofInt(pb_progress.getProgress(), currentTopicIndex * 100);
        animation.setDuration(ANIMATION_DURATION_MS_PROGRESS_CHANGE);
        animation.addUpdateListener(valueAnimator -> {
            // A max below 100 means a target of 0 (max 1), so the bar is simply shown full.
            if (pb_progress.getMax() < 100) {
                pb_progress.setProgress(pb_progress.getMax());
            } else {
                int progress = (int) valueAnimator.getAnimatedValue();
                pb_progress.setProgress(progress);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                tv_current_progress.setText(Html.fromHtml(finalCurrentTopicIndex + (finalOverflow > 0 ? ("<font color='#6156F4'>+" + finalOverflow + "</font>") : "")));
                LinearLayout.LayoutParams lp;
                lp = (LinearLayout.LayoutParams) view_progress_left_weight.getLayoutParams();
                // The two weights split the row at the target ratio. With a target of 0, the left
                // weight 999 against a right weight of 0 pushes the split to the end.
                if (totalTopicCount == 0) {
                    lp.weight = 999;
                } else {
                    lp.weight = finalCurrentTopicIndex;
                }
                view_progress_left_weight.setLayoutParams(lp);

                lp = (LinearLayout.LayoutParams) view_progress_right_weight.getLayoutParams();
                lp.weight = totalTopicCount - finalCurrentTopicIndex;
                view_progress_right_weight.setLayoutParams(lp);
            }
        });
        animation.start();
    }

    private void fadeInTopicLayout() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Selections are cleared only after the fade-in, so until then the old picks still
                // count toward the new topic's limit in onClick.
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });
        lay_question.startAnimation(animation);
    }

    private void resetOptions() {
        // Shows all four rows with blank text and the letter icon, before loadNextTopic hides the
        // unused ones.
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, UN_ANSWER);
        }
    }

    private void onOptionSelected() {
        // Posted rather than called directly, so the click that completed the selection finishes
        // first.
        new Handler().postDelayed(() -> showRightAnswer(), ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }
        List<Integer> rightOptionIndexList = new ArrayList<>();
        List<Integer> wrongSelectedOptionIndexList = new ArrayList<>();
        // Grading uses getOptionIndex, and its values are compared with the 1-based tap indices.
        for (TopicAnswerItem topicAnswerItem : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(topicAnswerItem.getOptionIndex());
        }
        boolean allCorrect = true;
        try {
            // Every correct option gets the right icon, and a correct one left unpicked makes the
            // answer wrong. A picked wrong one gets the error icon. Example: correct {1, 3} and
            // picks {1, 2} give option 3 unpicked and option 2 wrong.
            for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++) {
                if (rightOptionIndexList.contains(i)) {
                    setOptionIcon(i, 1);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        allCorrect = false;
                    }
                } else {
                    if (mCurrentSelectedOptions.contains(i)) {
                        wrongSelectedOptionIndexList.add(i);
                        setOptionIcon(i, 2);
                        allCorrect = false;
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(InMatchSingleActivity.this, "题目数据错误：正确选项错误");
        }
        // Turns picks into letters in tap order for the timing record. Example: picks [3, 1] give
        // "CA".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mCurrentSelectedOptions.size(); i++) {
            if (mCurrentSelectedOptions.get(i) == 1) {
                stringBuilder.append("A");
            } else if (mCurrentSelectedOptions.get(i) == 2) {
                stringBuilder.append("B");
            } else if (mCurrentSelectedOptions.get(i) == 3) {
                stringBuilder.append("C");
            } else if (mCurrentSelectedOptions.get(i) == 4) {
                stringBuilder.append("D");
            }
        }
        //做题时间结束时间统计
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id, stringBuilder.toString(), allCorrect);
        }
        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(allCorrect);
        mAnsweredTopicList.add(topicInfo);
        // Keyed by the position just appended, matching the index stored in the record.
        mAnswerRecordMap.put(mAnsweredTopicList.size() - 1,
                new AnswerRecord(
                        mAnsweredTopicList.size() - 1,
                        new ArrayList<>(mCurrentSelectedOptions),
                        allCorrect));
        long animationDuration;
        if (allCorrect) {
            // Pre-increment, so the bar moves to the new correct count.
            setCurrentProgress(++mCorrectCount);

            // The equality check makes the win toast appear once, on the answer that reaches the
            // target.
            if (worstOpponent != null && mCorrectCount == worstOpponent.topic_correct) {
                ToastUtil.showToast(InMatchSingleActivity.this, "你已经赢了" + worstOpponent.user_name);
            }

            animationDuration = ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER;
            TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
            // Rewards need the stored setting; without it the streaks are not counted. Example:
            // pk_true_count 3 and pk_exp_inc 5 give 5 exp on every third consecutive correct
            // answer.
            if (trainingSetting != null) {
                mContinuousCorrectCount4Exp++;
                if (mContinuousCorrectCount4Exp >= trainingSetting.pk_true_count) {
                    mContinuousCorrectCount4Exp = 0;
                    DataSyncUtil.increaseExp(InMatchSingleActivity.this, mSubject, trainingSetting.pk_exp_inc);
                    mGotExp += trainingSetting.pk_exp_inc;
                }
                mContinuousCorrectCount4SkipAnswerCard++;
                // Every fa_true_count consecutive correct answers earn a card, up to fa_add_limit
                // per match; the local count is raised as well, so the badge updates without a
                // refetch.
                if (mContinuousCorrectCount4SkipAnswerCard >= trainingSetting.fa_true_count) {
                    mContinuousCorrectCount4SkipAnswerCard = 0;
                    if (mGotSkipAnswerCardCount < trainingSetting.fa_add_limit) {
                        mGotSkipAnswerCardCount++;
                        DataSyncUtil.increaseSkipAnswerCardCount(InMatchSingleActivity.this);
                        showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");

                        mSkipAnswerCardCount++;
                        updateSkipAnswerCardUI();
                    }
                }
            }
        } else {
            animationDuration = ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER;
            // A wrong answer breaks both reward streaks.
            mContinuousCorrectCount4Exp = 0;
            mContinuousCorrectCount4SkipAnswerCard = 0;
        }
        // A value animator used as a timer: 200 ms after grading, nextTopic runs.
        ValueAnimator animation = ValueAnimator.ofInt(0, (int) animationDuration);
        animation.setDuration((int) animationDuration);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                nextTopic();
            }
        });
        animation.start();

        // Cancelling an animator also calls onAnimationEnd, which resets the badge; the fresh
        // animator is then set up below.
        if (mCorrectIndicatorAnimation != null) {
            mCorrectIndicatorAnimation.cancel();
        }
        tv_correct_indicator.setVisibility(View.VISIBLE);
        if (allCorrect) {
            tv_correct_indicator.setText("正确");
            tv_correct_indicator.setTextColor(Color.parseColor("#1CB57E"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_1cb57e);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tv_correct_indicator.setText("错误");
            tv_correct_indicator.setTextColor(Color.parseColor("#FB4640"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_fb4640);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // The badge stays fully visible for 500 ms, then fades linearly. Example: at 750 ms, alpha
        // = (1000 - 750) / 500 = 0.5.
        mCorrectIndicatorAnimation = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.setDuration(ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.addUpdateListener(indicatorAnimator -> {
            int passedTimeMs = (int) indicatorAnimator.getAnimatedValue();
            if (passedTimeMs > ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2) {
                float alpha = (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR - passedTimeMs) / ((float) ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2f);
                tv_correct_indicator.setAlpha(alpha);
            }
        });
        mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                tv_correct_indicator.setVisibility(View.GONE);
                tv_correct_indicator.setAlpha(1f);
                mCorrectIndicatorAnimation = null;
            }
        });
        mCorrectIndicatorAnimation.start();

        // 错题本 allCorrect 为false表示当前题目错了
        if (!allCorrect) {
            saveErrorTopic();
        }
    }

    /**
     * Written only by matchEnd and read by onDestroy for the timing utility.
     */
    private boolean isNormalEnd = false;


    //将错题保存到服务器
    public void saveErrorTopic() {
        // Captured in a local copy so the async callback stores the topic that was answered, even
        // after the field has moved on to the next topic.
        final Topic mCurrentTopic = this.mCurrentTopic;
        ArrayList<Long> list = new ArrayList<>();
        list.add(mCurrentTopic.id);
        // Request failures are ignored; the local copy is written only after the server accepts
        // the topic.
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                //上传错题集成功
                ErrorTopic errorTopic = new ErrorTopic();
                errorTopic._id = mCurrentTopic._id;
                errorTopic.id = mCurrentTopic.id;
                errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                errorTopic.name = mCurrentTopic.name;
                errorTopic.type = mCurrentTopic.type;
                errorTopic.subject = mCurrentTopic.subject;
                errorTopic.topic_type = mCurrentTopic.topic_type;
                errorTopic.area = mCurrentTopic.area;
                errorTopic.vehicle_type = mCurrentTopic.vehicle_type;
                errorTopic.content = mCurrentTopic.content;
                errorTopic.summary = mCurrentTopic.summary;
                errorTopic.index_ = mCurrentTopic.index_;
                errorTopic.answer_item = mCurrentTopic.answer_item;
                errorTopic.images = mCurrentTopic.images;
                errorTopic.videos = mCurrentTopic.videos;
                errorTopic.level = mCurrentTopic.level;
                errorTopic.knowledge = mCurrentTopic.knowledge;
                errorTopic.parent_id = mCurrentTopic.parent_id;
                errorTopic.difficulty = mCurrentTopic.difficulty;
                errorTopic.key = mCurrentTopic.key;
                errorTopic.point = mCurrentTopic.point;
                errorTopic.status = mCurrentTopic.status;
                errorTopic.remark = mCurrentTopic.remark;
                errorTopic.create_time = mCurrentTopic.create_time;
                errorTopic.update_time = mCurrentTopic.update_time;
                DaoManager.getInstance().updateErrorTopic(errorTopic);
            }
        }, list);
    }

    /**
     * INVISIBLE keeps the row's space. isAnswer picks the highlight colour; otherwise the
     * background is transparent.
     */
    private void setOptionLayout(int optionIndex, boolean visible, boolean isAnswer) {
        FrameLayout view = getOptionLayoutView(optionIndex);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            view.setBackgroundColor(Color.parseColor(isAnswer ? "#3A3446" : "#00000000"));
        }
    }

    /**
     * Maps 1-based positions to rows; any other index gives null, and every caller checks for
     * that.
     */
    private FrameLayout getOptionLayoutView(int index) {
        switch (index) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
        }
        return null;
    }

    /**
     * The overlay views that the answer-card flash fades in and out on correct options.
     */
    private View getOptionSelectedBgView(int index) {
        switch (index) {
            case 1:
                return lay_option_selected_bg_1;
            case 2:
                return lay_option_selected_bg_2;
            case 3:
                return lay_option_selected_bg_3;
            case 4:
                return lay_option_selected_bg_4;
        }
        return null;
    }

    private void setOptionText(int optionIndex, String text) {
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            TextViewUtils.setTextOrEmpty(textView, text);
        }
    }

    private TextView getOptionTextView(int index) {
        switch (index) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
        }
        return null;
    }

    private void setOptionIcon(int optionIndex, int answerType) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            // Passes the position as a string so "1" to "4" pick the letter icons when the type is
            // not a state.
            imageView.setImageResource(getOptionIcon(String.valueOf(optionIndex), answerType));
        }
    }

    private ImageView getOptionRightImageView(int index) {
        switch (index) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
        }
        return null;
    }

    /**
     * State codes for option icons; showRightAnswer's literals 1 and 2 are RIGHT and ERROR, and
     * UN_ANSWER falls through to the letter icon.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;

    /**
     * A positive known type returns its state icon, and anything else returns the letter icon for
     * the position. Example: ("2", -1) gives the B icon, ("2", 3) the chosen icon, and an unknown
     * position the A icon.
     */
    private int getOptionIcon(String option, int answerType) {
        //opt 是1234
        if (answerType > 0) {
            if (answerType == RIGHT) {
                return R.drawable.ic_answer_right;
            } else if (answerType == ERROR) {
                return R.drawable.ic_answer_error;
            } else if (answerType == CHOOSE) {
                return R.drawable.ic_answer_choose;
            }
        }
        switch (option) {
            case "A":
            case "a":
            case "1":
                return R.drawable.ic_answer_a;
            case "B":
            case "b":
            case "2":
                return R.drawable.ic_answer_b;
            case "C":
            case "c":
            case "3":
                return R.drawable.ic_answer_c;
            case "D":
            case "d":
            case "4":
                return R.drawable.ic_answer_d;
        }
        return R.drawable.ic_answer_a;
    }


    private void showOptionCorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_correct_green);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    private void showOptionIncorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_error_red);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    private void showOptionSelected(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_selected_gray);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showOptionUnselected(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    private void showTip(int iconRsc, String text) {
        // The tip shows at once, after 1000 ms fades out over 1000 ms, and is then removed from
        // layout.
        lay_tip.setVisibility(View.VISIBLE);
        iv_tip_icon.setImageResource(iconRsc);
        tv_tip_text.setText(text);

        new Handler().postDelayed(() -> {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(ANIMATION_DURATION_MS_SHOW_TIP / 2);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lay_tip.setVisibility(View.GONE);
                }
            });
            lay_tip.startAnimation(animation);
        }, ANIMATION_DURATION_MS_SHOW_TIP / 2);
    }

    private void showImageDetail() {
        // Does nothing without a first image URL or while the popup is already showing.
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String imageUrl = mCurrentTopic.images.get(0).image_url;
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    private void loadVideo(String videoUrl) {
        this.mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        // Completion calls playMp4 again, so the video loops. The error listener returns true to
        // mark errors handled, and the first buffering event hides the cover image.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> true);
        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((i, i1) -> {
            if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    private void playMp4() {
        // Checks the video view's own visibility, not the layout around it.
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        try {
            // The first call only sets the path and marks it set. Later calls, from completion,
            // resume, seek to 0 and start again.
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 考试结束
     */
    private void matchEnd(boolean isNormalEnd) {
        if (mExamEnd) {
            return;
        }
        // Set before anything else so a second call, from the timer or the dialog, returns at
        // once.
        mExamEnd = true;
        showProgressDialog("正在处理数据，请稍等...");
        // mStartTime stays 0 until the get-ready countdown ends: quitting before that took no time.
        long totalTime = mStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - mStartTime;
        // Without skills or answered topics there is nothing to upload, and the result screen
        // opens straight away.
        if (sRecommendSkillList == null) {
            toResultActivity(totalTime, isNormalEnd);
            return;
        }
        if (mAnsweredTopicList.isEmpty()) {
            toResultActivity(totalTime, isNormalEnd);
            return;
        }
        // Recorded only past the early exits, so onDestroy reports false for matches that ended
        // with no answers.
        this.isNormalEnd = isNormalEnd;
        if (isNormalEnd) {
            submitTrainRecord(totalTime, getSkillList4Submit(), true);
        } else {
            toResultActivity(totalTime, false);
        }
    }

    /**
     * 根据本局答题数量及正确数获取每个技能项的进度变化值
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        // One delta from answered and correct counts is applied to every module and clamped to
        // 0..ratio. Example: progress 90, ratio 100, delta 15 gives 10; progress 5, delta -8 gives
        // -5.
        int progressDelta = TrainingHelper.getMatchSkillProgressDeltaFromResult(mAnsweredTopicList.size(), mCorrectCount);
        List<SubmitTrainRecord.Skill> skillList4Submit = new ArrayList<>();
        for (RecommendSkill recommendSkill : sRecommendSkillList) {
            // Reset first, so a skill without modules reports 0 on the result screen, which reads
            // this field through the shared list.
            recommendSkill.progressDelta = 0;
            SubmitTrainRecord.Skill skill4Submit = new SubmitTrainRecord.Skill();
            skill4Submit.id = recommendSkill.id;
            skill4Submit.modules = new ArrayList<>();
            skill4Submit.progress = 0;
            if (recommendSkill.modules != null) {
                int totalProgressDelta = 0;
                for (RecommendSkill.ExamModule examModule : recommendSkill.modules) {
                    SubmitTrainRecord.ExamModule examModule4Submit = new SubmitTrainRecord.ExamModule();
                    examModule4Submit.id = examModule.id;
                    int delta;
                    if ((examModule.progress + progressDelta) > examModule.ratio) {
                        // delta为正数，并且+progress后超上限，则把进度修正为上限
                        delta = examModule.ratio - examModule.progress;
                    } else if ((examModule.progress + progressDelta) < 0) {
                        // delta为负数，并且+progress后超下限，则把进度修正为下限
                        delta = 0 - examModule.progress;
                    } else {
                        delta = progressDelta;
                    }
                    examModule4Submit.progress = delta;
                    skill4Submit.modules.add(examModule4Submit);
                    totalProgressDelta += delta;
                }
                // 把真实进度变化值保存下来供结算界面用
                recommendSkill.progressDelta = totalProgressDelta;
                skill4Submit.progress = totalProgressDelta;
            }
            skillList4Submit.add(skill4Submit);
        }
        return skillList4Submit;
    }

    /**
     * 上传比赛记录
     */
    private void submitTrainRecord(long totalTime, List<SubmitTrainRecord.Skill> skillList4Submit, boolean isNormalEnd) {
        OpponentModel4Log opponentModel4Log = new OpponentModel4Log();
        opponentModel4Log.id = worstOpponent.user_id;
        opponentModel4Log.name = worstOpponent.user_name;
        opponentModel4Log.image = worstOpponent.user_head;
        // The match counts as won when the correct count meets or beats the opponent's, so
        // reaching the target ties in the player's favour.
        opponentModel4Log.successful = mCorrectCount >= worstOpponent.topic_correct;
        ServerApi.submitMatchResult(
                mSubject,
                totalTime,
                matchDifficulty,
                mGotExp,
                mGotSkipAnswerCardCount,
                mUsedSkipAnswerCardCount,
                Utils.wrapObjectIntoList(opponentModel4Log),
                mAnsweredTopicList,
                skillList4Submit,
                new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // On failure, Retry resends with the same arguments. Cancel opens the
                        // results anyway and resets the upload state.
                        ToastUtil.showToast(InMatchSingleActivity.this, ex.msg);
                        WarnDialog.normal(InMatchSingleActivity.this, "",
                                "上传PK结果失败，是否尝试重新上传？",
                                "重试", "取消",
                                (dialog, which) -> submitTrainRecord(totalTime, skillList4Submit, isNormalEnd),
                                (dialog, which) -> {
                                    toResultActivity(totalTime, isNormalEnd);
                                    ServerApi.reSetSubmitRecordAndLogState();
                                }).show();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a successful upload adds the skill deltas to local preferences
                        // before the results open.
                        ServerApi.reSetSubmitRecordAndLogState();
                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);
                        toResultActivity(totalTime, isNormalEnd);
                    }
                });
    }

    private void toResultActivity(long totalTime, boolean isNormalEnd) {
        // Closes the progress dialog, passes the whole match state to the result screen and
        // finishes this one, which runs onDestroy.
        dismissProgressDialogRightOff();
        MatchSingleResultActivity.intentTo(InMatchSingleActivity.this,
                mSubject,
                totalTime,
                mGotExp,
                mGotSkipAnswerCardCount,
                worstOpponent,
                sRecommendSkillList,
                mAnsweredTopicList,
                mAnswerRecordMap,
                matchDifficulty,
                isNormalEnd);
        finish();
    }

    /**
     * View fields bound in initView and used only from the UI thread.
     */
    private ImageView iv_get_ready;
    private ProgressBar pb_progress;
    private FrameLayout lay_option_1;
    private FrameLayout lay_option_2;
    private FrameLayout lay_option_3;
    private FrameLayout lay_option_4;
    private View lay_option_selected_bg_1;
    private View lay_option_selected_bg_2;
    private View lay_option_selected_bg_3;
    private View lay_option_selected_bg_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    private ImageView iv_question_image;
    private ViewGroup lay_options;
    private TextView tv_question_count;
    private TextView tv_current_progress;
    private View view_progress_left_weight;
    private View view_progress_right_weight;
    private TextView tv_opponent;
    private ImageView iv_my_avatar;
    private ImageView iv_opponent_avatar;
    private ViewGroup lay_question;
    private View lay_get_ready;
    private TextView tv_question_content;
    private android.widget.Chronometer tv_timing;
    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;
    private TextView tv_correct_indicator;
    View lay_tip;
    private ImageView iv_tip_icon;
    private TextView tv_tip_text;
    private ImageView iv_mask;
    private TextView tv_showing_answer;
    private TextView tv_skip_answer_card_count;
    private TextView tv_use_card;
    private ImageView iv_use_card;

    private View lay_video; //视频布局
    /**
     * Hidden together with the timer when time runs out.
     */
    private FrameLayout btn_use_card;
}
