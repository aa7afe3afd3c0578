/*
 * Runs a timed quiz match against a list of at least three opponents, one opponent per round. Each
 * round loads topics from the exam modules of the static recommended-skill list on a worker
 * thread. It then builds a rotating queue sized by the opponent's target and shows topics one at a
 * time; reaching the target number of fully correct answers beats that opponent. A CountDownTimer
 * bounds each round, and its onFinish records the round, then either starts the next opponent's
 * round or ends the match after two wins or the last opponent. matchEnd submits results to the
 * server only on a normal end with at least one answer, and toResultActivity hands per-opponent
 * outcomes, answers and rewards to the result screen.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zalvino.student.match.MultipleMatchResultEntity;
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
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InMatchMultipleNewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = InMatchMultipleNewActivity.class.getSimpleName();

    /**
     * 科目
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    /**
     * Carries a Serializable ArrayList of MatchOpponent; onCreate finishes the screen unless it
     * holds at least three entries, one per round.
     */
    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    /**
     * Boolean read with a default of true when absent; it is passed to the topic lookup in
     * loadCurrentMatchData and decides which empty-pool message is shown.
     */
    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";

    /**
     * Handed over through this static field rather than the intent; intentTo sets it before
     * starting the activity. Topic loading, skill-progress submission and the result screen all
     * read it, and getSkillList4Submit writes progressDelta back into its entries. A null value
     * makes loadCurrentMatchData finish the screen.
     */
    public static List<RecommendSkill> sRecommendSkillList = null;

    /**
     * 等待加载动画完成的时间(ms)
     */
    private final int WAIT_FOR_UI_READY_TIME = 300;

    /**
     * 渐隐题目动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 150;
    /**
     * 渐显题目动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 150;

    /**
     * 展示准备数字的动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    /**
     * Pause after each number's 200 ms scale-in before the next one appears, so the 3-2-1 sequence
     * takes about 3 × (200 + 1000) = 3.6 s before the first round's timer starts.
     */
    private final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    /**
     * 选项选中的动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    /**
     * 进度条变化动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_PROGRESS_CHANGE = 500;
    /**
     * 正确选项显示动画时长(ms)
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    /**
     * Pause after a wrong answer before the next topic fades out; equal to the pause after a right
     * answer.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;
    /**
     * 正确选项高亮动画时长(ms)
     */
    private final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    /**
     * “正确”标记显示动画时长(ms)
     */
    private final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 1000;
    /**
     * “卡牌”提示显示动画时长(ms)
     */
    private final int ANIMATION_DURATION_MS_SHOW_TIP = 2000;

    /**
     * 赢够该人数即结束PK
     */
    private final int MAX_WIN_NUM_PEOPLE = 2;

    // 科目
    private int mSubject = -1;
    private boolean openKeyTopics;                    //是否打开重点题模式
    private ArrayList<MatchOpponent> matchOpponentList;   //三个进行 PK 对象
    /**
     * Starts at -1 and is incremented at the top of loadCurrentMatchData, so the first round uses
     * index 0; the last onFinish moves it one past the final round so toResultActivity does not
     * record that round twice.
     */
    private int opponentPosition = -1;                 //三个进行 PK 对象的索引
    /**
     * Opponent of the running round: topic_correct is the number of fully correct answers needed
     * to beat them and also the queue size, and train_time is the round length in seconds.
     */
    private MatchOpponent currentOpponent;
    /**
     * Incremented once per opponent, when the round's correct count first equals the target;
     * onFinish stops starting rounds once it reaches MAX_WIN_NUM_PEOPLE.
     */
    private int winNum = 0;                              //赢对手的数量
    /**
     * Set per round from the opponent's difficult flag (1 gives 3, anything else gives 4); the
     * value from the last loaded round is the one submitted and shown.
     */
    private int matchDifficulty = 3;     // 当前PK难度
    private List<Long> winOpponentIdList = new ArrayList<>();             //赢的对手 ID
    /**
     * Filled with every opponent id when the first round loads; each id leaves the list as its
     * round starts, so ids still here are recorded with match state 3 by saveMatchData.
     */
    private List<Long> noMatchOpponentIdList = new ArrayList<>();         //还未对战的对手 ID
    /**
     * Receives one entry per opponent from saveMatchData, in the order rounds are recorded, and is
     * handed to the result screen.
     */
    private ArrayList<MultipleMatchResultEntity> matchResultEntityArrayList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that builds the activity, the main thread; onDestroy drops
     * all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Per-topic timing: loadNextTopic starts it, showRightAnswer stops it with the chosen letters,
     * and onDestroy closes it with the end state and subject.
     */
    private DoTopicsTimeUtils doTopicsTimeUtils= new DoTopicsTimeUtils();

    /**
     * Drives both the queue build in loadCurrentMatchData and getRandomTopicFromPool.
     */
    private Random mRandom = new Random();
    // 题目来源
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();
    // 出题队列
    private Queue<Topic> mTopicQueue = new LinkedBlockingQueue<>();
    /**
     * Topic on screen; loadNextTopic also puts it back at the tail of mTopicQueue, so the queue
     * keeps its size and rotates.
     */
    private Topic mCurrentTopic;
    // 当前选中的选项
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 总时长(ms)
     */
    private long mTimeLimitMs;
    /**
     * 剩余时间(ms)
     */
    private long mTimeLeftMs;
    /**
     * 答对的题目总数
     */
    private int mCorrectCount = 0;

    /**
     * 全部答对的题目总数(不算对一部分)
     */
    private int mAllCorrectCount = 0;

    /**
     * One TopicInfo per answered topic across every round; the exhaustion check in loadNextTopic,
     * the progress formula and the submission all depend on its size.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();

    /**
     * Size of mAnsweredTopicList when the current round showed its first topic.
     */
    private int mRoundStartAnsweredCount = 0;

    /**
     * Keyed by the answer's position in mAnsweredTopicList, so key n matches the n-th TopicInfo;
     * each value holds a copy of the options picked.
     */
    private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();

    // 经验动画相关
    private int mContinuousCorrectCount4Exp = 0;
    /**
     * Total experience granted during the whole match; submitted and passed to the result screen.
     */
    private int mGotExp = 0;
    // 关卡答案提醒相关
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    /**
     * Cards earned this match; showRightAnswer grants one only while this is below fa_add_limit.
     */
    private int mGotSkipAnswerCardCount = 0;
    /**
     * -1 means the server count has not arrived yet, and onClick then fetches it before using a
     * card. Local increments and decrements keep it in step after each grant or use.
     */
    private int mSkipAnswerCardCount = -1;
    /**
     * Cards used this match; onClick refuses more once it reaches fa_use_limit.
     */
    private int mUsedSkipAnswerCardCount = 0;

    /**
     * Created on the first image tap and reused afterwards with a new URL.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    /**
     * Held so a new answer can cancel the indicator animation still running from the previous one;
     * its end listener sets it back to null.
     */
    private ValueAnimator mCorrectIndicatorAnimation = null;

    /**
     * Set by the first matchEnd call so later calls return at once, whether they come from the
     * back dialog, the timer or an emptied pool.
     */
    private boolean mExamEnd = false;

    /**
     * URL of the current topic's first video; playMp4 does nothing while it is empty.
     */
    private String mVideoUrl;
    /**
     * False until the path is handed to the video view; after that, playMp4 replays from the start
     * instead of setting the path again.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;

    private CountDownTimer countDownTimer;                  // 比赛倒计时

    private TextView tv_tip_text;
    /**
     * Written by matchEnd only when at least one answer exists, and passed to
     * doTopicsTimeUtils.destroy in onDestroy.
     */
    private boolean isNormalEnd = false;

    private ViewGroup lay_question;
    private TextView tv_question_content;

    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;

    private ImageView iv_question_image;

    private ViewGroup lay_options;
    private TextView tv_showing_answer;
    private FrameLayout lay_option_1;
    private FrameLayout lay_option_2;
    private FrameLayout lay_option_3;
    private FrameLayout lay_option_4;
    /**
     * The four selected-background views are what the answer-reminder flash fades in and out; view
     * n belongs to option n.
     */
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

    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;

    View lay_tip;
    private ImageView iv_tip_icon;

    /**
     * Shows "正确" or "错误" for about a second after each answer.
     */
    private TextView tv_correct_indicator;

    private View lay_get_ready;
    private ImageView iv_get_ready;
    private TextView tv_timing;
    private ImageView iv_my_avatar;

    /**
     * Scaled at 100 units per topic so setCurrentProgress can animate smoothly between whole
     * topics.
     */
    private ProgressBar pb_progress;
    private TextView tv_question_count;
    private TextView tv_current_progress;
    /**
     * These two spacer views split their row by weight, left for the correct count and right for
     * the remainder, set in setCurrentProgress.
     */
    private View view_progress_left_weight;
    private View view_progress_right_weight;

    private TextView tv_opponent;

    private ImageView iv_opponent_avatar_1;
    private ImageView iv_opponent_avatar_2;
    private ImageView iv_opponent_avatar_3;

    private TextView tv_skip_answer_card_count;
    private TextView tv_use_card;
    private ImageView iv_use_card;
    private FrameLayout btn_use_card;

    /**
     * 答题类型
     */
    private final int RIGHT = 1;
    /**
     * RIGHT, ERROR and CHOOSE select the status icons in getOptionIcon; a value of zero or below,
     * such as the -1 callers pass, falls back to the option's letter icon.
     */
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;
    /**
     * Milliseconds left at the last timer tick; onResume restarts the countdown from it, and 0
     * means no round is counting down.
     */
    private long surplusTime = 0;
    /**
     * Set when a round's time runs out so the pending post-answer animator does not load another
     * topic; cleared each time a countdown starts.
     */
    private boolean isTimeout = false;

    /**
     * Stores recommendSkillList statically and puts the other three values into the intent before
     * the given context starts the activity.
     */
    public static void intentTo(Context activity, int subject,
                                ArrayList<MatchOpponent> opponentList, List<RecommendSkill> recommendSkillList, boolean openKeyTopics) {
        sRecommendSkillList = recommendSkillList;
        Intent intent = new Intent(activity, InMatchMultipleNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_OPPONENT_LIST, opponentList);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_match_multiple_new);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            matchOpponentList = (ArrayList<MatchOpponent>) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT_LIST);
            // Missing extras give subject -1 and key-topic mode on.
            openKeyTopics = intent.getBooleanExtra(INTENT_EXTRA_KEY_TOPIC, true);
        }

        // changeOpponentNum reads indices 0, 1 and 2 when the first round starts, so fewer than
        // three opponents ends the screen here.
        if (matchOpponentList == null || matchOpponentList.size() < 3) {
            ToastUtil.showToast(InMatchMultipleNewActivity.this, "对手数据异常，请重新加载");
            finish();
            return;
        }

        initView();
        // Starts round one; its timer waits for the get-ready countdown.
        loadCurrentMatchData();  // 加载当前对手的题目
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes a round paused in onPause from the time left at its last tick; on the first
        // resume surplusTime is 0, so the first countdown comes only from startMatch.
        if (surplusTime > 0) {
            startCountDownTimer(surplusTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here leaves surplusTime at its last tick value for onResume to pick up.
        stopCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        // Resets ServerApi's submit state and removes the progress dialog before the handler,
        // timer and lists are released.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();
        // Drops queued get-ready steps, tip fades and answer checks so none of them reaches the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        stopCountDownTimer();

        winNum = 0;
        winOpponentIdList.clear();
        noMatchOpponentIdList.clear();
        matchResultEntityArrayList.clear();
        if (matchOpponentList != null) {
            matchOpponentList.clear();
        }

        if (doTopicsTimeUtils != null) {
            // Passes the end state from matchEnd, which stays false unless a match with answers
            // ended, together with the subject.
            doTopicsTimeUtils.destroy(isNormalEnd,mSubject);
        }
        super.onDestroy();
    }

    private void initView() {
        // The back button id comes from the com.zalvino.xsj resource class, and onClick matches it
        // the same way.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        //正确或错误
        tv_correct_indicator = (TextView) findViewById(R.id.tv_correct_indicator);

        lay_get_ready = findViewById(R.id.lay_get_ready);
        // Registering a listener makes the get-ready overlay clickable, so it takes taps that
        // would otherwise reach the views below; onClick's default branch ignores them.
        lay_get_ready.setOnClickListener(this);
        //准备倒计时数字
        iv_get_ready = (ImageView) findViewById(R.id.iv_get_ready);
        //倒计时
        tv_timing = (TextView) findViewById(R.id.tv_timing);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);

        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        view_progress_left_weight = findViewById(R.id.view_progress_left_weight);
        view_progress_right_weight = findViewById(R.id.view_progress_right_weight);

        tv_opponent = (TextView) findViewById(R.id.tv_opponent);

        iv_opponent_avatar_1 = (ImageView) findViewById(R.id.iv_opponent_avatar_1);
        iv_opponent_avatar_2 = (ImageView) findViewById(R.id.iv_opponent_avatar_2);
        iv_opponent_avatar_3 = (ImageView) findViewById(R.id.iv_opponent_avatar_3);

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

        // All four options share onClick, which reads each view's tag as its 1-based option
        // number.
        lay_option_1.setOnClickListener(InMatchMultipleNewActivity.this);
        lay_option_2.setOnClickListener(InMatchMultipleNewActivity.this);
        lay_option_3.setOnClickListener(InMatchMultipleNewActivity.this);
        lay_option_4.setOnClickListener(InMatchMultipleNewActivity.this);

        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);

        iv_option_1 = (ImageView) findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) findViewById(R.id.iv_option_4);

        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
        // Opens the first topic image in a popup; showImageDetail ignores taps when the topic has
        // no image.
        iv_question_image.setOnClickListener(v -> showImageDetail());

        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);

        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);

        tv_use_card = (TextView) findViewById(R.id.tv_use_card);
        iv_use_card = (ImageView) findViewById(R.id.iv_use_card);

        btn_use_card = (FrameLayout) findViewById(R.id.btn_use_card);
        btn_use_card.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Confirming ends the match as abnormal: results are shown but nothing is submitted.
        WarnDialog.showSimpleMessage(this, "确定退出Pk做题？", (dialog, which) -> {
            matchEnd(false);
        });
    }

    @Override
    public void onClick(View v) {
        int clickedOptionIndex;
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_use_card:
                // Card limits come from the cached training setting; without it no card can be
                // used.
                TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
                if (trainingSetting == null) {
                    ToastUtil.showToast(this, "获取配置信息失败，请确保网络通畅并重启APP");
                    return;
                }
                // Per-match cap on card use, counted by mUsedSkipAnswerCardCount.
                if (mUsedSkipAnswerCardCount >= trainingSetting.fa_use_limit) {
                    ToastUtil.showToast(this, "本局不能再使用答案提醒了");
                    return;
                }

                // The count is still unknown (-1): fetch it, and the callback clicks this view
                // again when the count is positive, reaching the branch below. With zero cards the
                // tap only records the click event.
                if (mSkipAnswerCardCount < 0) {
                    getSkipAnswerCardCount(true, v);
                } else if (mSkipAnswerCardCount != 0) {
                    useSkipAnswerCard();
                }
                // The re-click from getSkipAnswerCardCount passes through here too, so one tap
                // with an unknown count can record the event twice.
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_PK_ANSWER_REMIND);
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                // Ignores taps before the first topic is loaded.
                if (mCurrentTopic == null) {
                    break;
                }
                //已选满正确答案的数量时不再响应
                if (mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
                    // After the automatic check the selection stays full, so taps are ignored
                    // until fadeInTopicLayout clears it.
                    return;
                }
                // The tag must be "1" to "4"; parseInt throws on anything that is not a number.
                clickedOptionIndex = Integer.parseInt((String) v.getTag());
                //再次点击取消选中
                if (mCurrentSelectedOptions.contains(clickedOptionIndex)) {
                    // The Integer cast makes remove match by value; a plain int would remove by
                    // position.
                    mCurrentSelectedOptions.remove((Integer) clickedOptionIndex);
                    v.setBackgroundColor(Color.parseColor("#2C2738"));
                    setOptionIcon(clickedOptionIndex, -1);
                } else {
                    mCurrentSelectedOptions.add(clickedOptionIndex);
                    v.setBackgroundColor(Color.parseColor("#3A3446"));
                    setOptionIcon(clickedOptionIndex, CHOOSE);
                    //最后一个选项被选择的时候
                    if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                        // Checks the answer as soon as the counts match; with two right options,
                        // the second distinct pick triggers the check, while tapping the first
                        // pick again before that deselects it.
                        onOptionSelected();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Formats the time as mm:ss with zero padding: 90500 ms gives minute 1 and second (90500 -
     * 60000) / 1000 = 30, shown as "01:30".
     */
    @SuppressLint("SetTextI18n")
    private void setChronometerText(long ms) {
        int minute = (int) ms / 1000 / 60;
        int second = (int) (ms - (60 * 1000) * minute) / 1000;
        String m;
        String s;
        if (minute < 10) {
            m = "0" + minute;
        } else {
            m = minute + "";
        }
        if (second < 10) {
            s = "0" + second;
        } else {
            s = second + "";
        }
        // 显示计时
        tv_timing.setText(m + ":" + s);
    }

    /**
     * Starts the next opponent's round: resets the round's correct count, advances
     * opponentPosition, and rebuilds the topic pool and queue on a worker thread before the UI
     * thread shows the first topic and starts the timer. The first round waits for the get-ready
     * countdown; later rounds start at once.
     */
    private void loadCurrentMatchData() {
        mCorrectCount = 0;
        opponentPosition++;
        // Past the last opponent there is no round to load; onFinish only calls this while one
        // remains.
        if (opponentPosition >= matchOpponentList.size()) {
            return;
        }

        // Done only on round one, so every opponent starts as not fought.
        if (opponentPosition == 0) {
            for (MatchOpponent matchOpponent : matchOpponentList) {
                noMatchOpponentIdList.add(matchOpponent.user_id);
            }
        }

        ArrayList<MatchOpponent> matchOpponentList = this.matchOpponentList;
        if (matchOpponentList == null) {
            ToastUtil.showToast(this, "数据处理异常：对手信息错误");
            finish();
            return;
        }
        // Pool and queue are rebuilt per round; the pool is refilled from the database on the
        // worker thread below.
        mTopicPool.clear();
        mTopicQueue.clear();
        currentOpponent = matchOpponentList.get(opponentPosition);
        if(currentOpponent.difficult ==1){
            matchDifficulty = 3;
        }else{
            matchDifficulty = 4;
        }
        Log.e(TAG, "当前选手：" + currentOpponent.toString());

        // The card count is fetched again each round; nothing is used automatically because
        // useAfterCallback is false.
        getSkipAnswerCardCount(false, null);

        // From here this opponent counts as fought, so saveMatchData records a win or a loss for
        // them.
        noMatchOpponentIdList.remove((Long) currentOpponent.user_id);
        changeOpponentNum(opponentPosition, matchOpponentList);

        if (sRecommendSkillList == null) {
            ToastUtil.showToast(this, "数据处理异常：没有针对技能项，请退出重进");
            finish();
            return;
        }

        // The dialog stays up until the UI part below finishes, or until the empty-pool path
        // removes it.
        showProgressDialog("数据加载中，请稍候...");
        // Database reads happen off the main thread; mTopicPool is written here and read later on
        // the UI thread after runOnUiThread.
        ThreadManager.getInstance().execute(() -> {

            // 预加载技能项的各个题库
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                if (recommendSkill.modules == null || recommendSkill.modules.isEmpty()) {
                    continue;
                }
                // 加载该技能项下所有题库
                for (RecommendSkill.ExamModule recommendExamModule : recommendSkill.modules) {
                    // 加载到具体题库
                    ExamModule examModule = DaoManager.getInstance().getExamModuleById(recommendExamModule.id);
                    // Modules missing locally or without topic ids add nothing, and only non-empty
                    // lists are put into the pool.
                    if (examModule == null || examModule.topic_ids == null || examModule.topic_ids.isEmpty()) {
                        continue;
                    }
                    // 加载题目
                    List<Topic> topicList = new ArrayList<>();
                    for (Long topicId : examModule.topic_ids) {
                        // Stops loading once the activity is destroyed; nothing is posted back to
                        // the UI then.
                        if (isDestroyed()) {
                            return;
                        }
                        // The key-topic flag goes to the lookup; topics it returns as null are
                        // skipped.
                        Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(topicId, openKeyTopics);
                        if (topic != null) {
                            topicList.add(topic);
                        }
                    }
                    if (!topicList.isEmpty()) {
                        mTopicPool.put(examModule, topicList);
                    }
                }
            }
            // 题库都没有，提前退出
            if (mTopicPool.isEmpty()) {
                // With no topics the screen closes after 500 ms on the main thread, with a message
                // that depends on key-topic mode.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    dismissProgressDialogRightOff();
                    if (openKeyTopics){
                        ToastUtil.showToast(this, "没有找到合适的重点题目");
                    }else {
                        ToastUtil.showToast(this, "没有找到合适的题目");
                    }

                    finish();
                }, 500);
                return;
            }

            // Draws work on copies so removing drawn topics leaves mTopicPool whole for later
            // random picks.
            List<List<Topic>> topicPool = new ArrayList<>();
            for (List<Topic> value : mTopicPool.values()) {
                topicPool.add(new ArrayList<>(value));
            }

            // 创建题目队列
            for (int i = 0; i < currentOpponent.topic_correct; i++) {
                int topicPoolIndex = mRandom.nextInt(topicPool.size());
                List<Topic> topicList = topicPool.get(topicPoolIndex);

                int topicListIndex = mRandom.nextInt(topicList.size());
                Topic topic = topicList.get(topicListIndex);
                boolean canUpset = TrainingHelper.isCanUpset(topic);
                if (canUpset && topic.answer_item != null) {
                    // 打乱选项顺序
                    TopicAnswerItem.shuffleOptions(topic.answer_item);
                }
                mTopicQueue.add(topic);

                topicList.remove(topicListIndex);
                if (topicList.isEmpty()) {
                    // Emptied modules are dropped so nextInt never gets a bound of 0.
                    topicPool.remove(topicPoolIndex);
                }
                if (topicPool.isEmpty()) {
                    break;
                }
            }
            // 如果因重复而没有指定数量的题目，那么随机添加
            while (mTopicQueue.size() < currentOpponent.topic_correct) {
                mTopicQueue.add(getRandomTopicFromPool());
            }

            runOnUiThread(() -> {
                // A target of 0 gives max 1; setCurrentProgress then sees a total of 0 topics and
                // fills the bar.
                if (currentOpponent.topic_correct == 0) {
                    pb_progress.setMax(1);
                } else {
                    pb_progress.setMax(currentOpponent.topic_correct * 100);
                }
                tv_question_count.setText("" + currentOpponent.topic_correct);
                mCurrentSelectedOptions.clear();
                // Marks where this round's answers begin in mAnsweredTopicList, for the exhaustion
                // check in loadNextTopic.
                mRoundStartAnsweredCount = mAnsweredTopicList.size();
                // Fills in the first topic before lay_question is made visible below; the pool is
                // non-empty here because the empty case returned earlier.
                if (mTopicPool.size() > 0) {
                    loadNextTopic();
                }
                // train_time is in seconds.
                mTimeLimitMs = currentOpponent.train_time * 1000L;
                // Only the first round shows the get-ready numbers, after WAIT_FOR_UI_READY_TIME;
                // later rounds reset the progress to 0 and start straight away, leaving mStartTime
                // at its first-round value.
                if (opponentPosition == 0) {
                    setChronometerText(mTimeLimitMs);
                    handler.postDelayed(() -> {
                        showGetReadyNumber(3);
                    }, WAIT_FOR_UI_READY_TIME);
                } else {
                    setCurrentProgress(0);
                    setChronometerText(mTimeLimitMs);
                    startMatch();
                }
                dismissProgressDialog();
                lay_question.setVisibility(View.VISIBLE);
            });

        });
    }

    /**
     * Puts the round's opponent name, or "对手" when it is empty, in the header and rearranges the
     * three avatars: round 0 loads every avatar plus the user's own, round 1 hides the first and
     * shifts the others left, and round 2 hides the second and shifts the third.
     */
    @SuppressLint("SetTextI18n")
    private void changeOpponentNum(int position, ArrayList<MatchOpponent> matchOpponentList) {
        if (position >= 0) {
            String user_name = matchOpponentList.get(position).user_name;
            tv_opponent.setText(TextUtils.isEmpty(user_name) ? "对手" : user_name);
            switch (position) {
                case 0:
                    UserInfo userInfo;
                    userInfo = UserInfoPrefs.getInstance().getUserInfo();
                    if (userInfo != null) {
                        GlideHelper.loadCircleImage(this, userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
                    }
                    GlideHelper.loadCircleImage(this, matchOpponentList.get(0).user_head, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
                    GlideHelper.loadCircleImage(this, matchOpponentList.get(1).user_head, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
                    GlideHelper.loadCircleImage(this, matchOpponentList.get(2).user_head, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
                    break;
                case 1:
                    iv_opponent_avatar_1.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_opponent_avatar_2.getLayoutParams();
                    lp.leftMargin = 0;
                    iv_opponent_avatar_2.setLayoutParams(lp);

                    lp = (FrameLayout.LayoutParams) iv_opponent_avatar_3.getLayoutParams();
                    // Margins are raw pixels set on the layout params directly.
                    lp.leftMargin = 18;
                    iv_opponent_avatar_3.setLayoutParams(lp);
                    break;
                case 2:
                    iv_opponent_avatar_2.setVisibility(View.GONE);
                    lp = (FrameLayout.LayoutParams) iv_opponent_avatar_3.getLayoutParams();
                    lp.leftMargin = 0;
                    iv_opponent_avatar_3.setLayoutParams(lp);
                default:
                    break;
            }
        }
    }

    /**
     * Picks a random module, then a random topic from mTopicPool itself, so the same topic can
     * come back again. Requires a non-empty pool; every list in it is non-empty because only such
     * lists are stored.
     */
    private Topic getRandomTopicFromPool() {
        int randomIndex = mRandom.nextInt(mTopicPool.size());
        List<Topic> topicList = mTopicPool.valueAt(randomIndex);
        Topic topic = topicList.get(mRandom.nextInt(topicList.size()));
        boolean canUpset = TrainingHelper.isCanUpset(topic);
        if (canUpset && topic.answer_item != null) {
            // 打乱选项顺序
            TopicAnswerItem.shuffleOptions(topic.answer_item);
        }
        return topic;
    }

    /**
     * Asks the server for the user's card count and stores it, counting a null reply as 0. With
     * useAfterCallback and a positive count it clicks the given view again so onClick can now use
     * a card.
     */
    private void getSkipAnswerCardCount(boolean useAfterCallback, View viewUseAfterCallback) {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(this) {
            @Override
            public void onNext(IntValueWrapper intValueWrapper) {
                if (intValueWrapper == null) {
                    mSkipAnswerCardCount = 0;
                } else {
                    mSkipAnswerCardCount = intValueWrapper.value;
                }
                updateSkipAnswerCardUI();
                if (mSkipAnswerCardCount > 0 && useAfterCallback) {
                    if (viewUseAfterCallback != null) {
                        viewUseAfterCallback.performClick();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to consume one card; only a successful reply updates the local counts and
     * reveals the answer.
     */
    private void useSkipAnswerCard() {
        ServerApi.requestUseSkipAnswerCard(1, new SimpleErrorSubscriber<ResponseEmptyValue>(this) {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                onSkipAnswerCardUsed();
            }
        });
    }

    /**
     * The local count goes down and the per-match use count goes up before the right options
     * flash.
     */
    private void onSkipAnswerCardUsed() {
        mSkipAnswerCardCount--;
        mUsedSkipAnswerCardCount++;
        updateSkipAnswerCardUI();

        hightLightCorrectAnswer();
    }

    /**
     * Counts above 99 show as "99+"; a positive count gets the red badge and purple bell, zero or
     * less the grey badge and white bell.
     */
    @SuppressLint("SetTextI18n")
    private void updateSkipAnswerCardUI() {
        if (mSkipAnswerCardCount > 99) {
            tv_skip_answer_card_count.setText("99+");
        } else {
            tv_skip_answer_card_count.setText(mSkipAnswerCardCount + "");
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

    /**
     * Flashes the right options' selected backgrounds four times over
     * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER while tv_showing_answer fades out, then
     * hides both. Timing comes from the wall clock at the first frame, not from the animator's
     * value.
     */
    private void hightLightCorrectAnswer() {
        final List<Integer> rightOptionIndexList = new ArrayList<>();

        for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(item.answer_index);
        }

        tv_showing_answer.setVisibility(View.VISIBLE);
        tv_showing_answer.setAlpha(1.0f);
        int duration = ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER;
        // A one-element array lets the lambda keep a mutable start time.
        final long[] animStartTime = new long[]{-1};
        ValueAnimator animation = ValueAnimator.ofInt(0, duration);
        animation.setDuration(duration);
        animation.addUpdateListener(updatedAnimation -> {
            if (animStartTime[0] <= 0) {
                animStartTime[0] = System.currentTimeMillis();
            }
            long passedTimeMs = System.currentTimeMillis() - animStartTime[0];
            int flickerTimes = 4;
            // Each flash takes duration / 4 = 250 ms: 125 ms fading in, then 125 ms fading out.
            // Every pass whose window has started writes an alpha, so the last started window
            // wins: at 300 ms, i = 0 writes (250 - 300) / 125 = -0.4 and then i = 1 writes (300 -
            // 250) / 125 = 0.4.
            for (int i = 0; i < flickerTimes; i++) {
                // After 250 ms the label's alpha is (1000 - t) / 250, which comes down to 1 at 750
                // ms and to 0 at 1000 ms.
                if (passedTimeMs > duration / 4) {
                    float alpha = (duration - passedTimeMs) / (float) (duration / 4);
                    tv_showing_answer.setAlpha(alpha);
                }
                if (passedTimeMs > (i * 2 + 1) * duration / (flickerTimes * 2)) {
                    float alpha = (((i * 2 + 2) * duration / (flickerTimes * 2)) - passedTimeMs) / (float) (duration / (flickerTimes * 2));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                } else if (passedTimeMs > i * 2 * duration / (flickerTimes * 2)) {
                    float alpha = (passedTimeMs - (i * 2 * duration / (flickerTimes * 2))) / (float) (duration / (flickerTimes * 2));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                }
            }
        });
        // Hides the label and returns the highlighted backgrounds to alpha 0.
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_showing_answer.setVisibility(View.INVISIBLE);
                changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, 0f);
            }
        });
        animation.start();
    }

    /**
     * Eases the alpha through AccelerateDecelerateInterpolator, cos((x + 1)π) / 2 + 0.5, before
     * applying it, so 0.25 becomes about 0.15 and 0.5 stays 0.5; numbers outside 1 to 4 are
     * skipped.
     */
    private void changeOptionLayoutViewAlphaByIndexList(List<Integer> indexList, float alpha) {
        TimeInterpolator timeInterpolator = new AccelerateDecelerateInterpolator();
        alpha = timeInterpolator.getInterpolation(alpha);
        for (Integer index : indexList) {
            View view = getOptionSelectedBgView(index);
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Shows the countdown image for 3, 2 or 1 with a 200 ms scale-in from the centre; any other
     * number returns. Each step schedules the next after a 1000 ms pause, and step 1 records
     * mStartTime and starts the match.
     */
    private void showGetReadyNumber(final int number) {
        switch (number) {
            case 1:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_1);
                break;
            case 2:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_2);
                break;
            case 3:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_3);
                break;
            default:
                return;
        }
        // 创建缩放动画
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                handler.postDelayed(() -> {
                    if (number <= 1) {
                        // mStartTime marks when answering begins, and matchEnd measures the whole
                        // match from it across all rounds.
                        mStartTime = SystemClock.elapsedRealtime();
                        startMatch();
                    } else {
                        showGetReadyNumber(number - 1);
                    }
                }, ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2);
            }
        });
        iv_get_ready.startAnimation(animation);
    }

    /**
     * 开始考试
     */
    private void startMatch() {
        // Hides the countdown overlay and starts the round's timer with the full limit.
        lay_get_ready.setVisibility(View.GONE);
        startCountDownTimer(mTimeLimitMs);
    }

    private void nextTopic() {
        // 创建渐隐动画
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        // Fades the topic out over 150 ms, then loads the next topic and fades it in, or ends the
        // match when the pool is empty.
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        // Captures the round so a fade that ends after onFinish has started another round does not
        // load over that round's first topic.
        final int topicOpponentPosition = opponentPosition;
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // The round has moved on meanwhile; its loader shows its own first topic.
                if (topicOpponentPosition != opponentPosition) {
                    return;
                }
                lay_question.setVisibility(View.GONE);
                // 题库为空则结束
                if (mTopicPool.size() == 0) {
                    matchEnd(true);
                    return;
                }
                // 加载下一题
                if (loadNextTopic()) {
                    fadeInTopicLayout();
                } else {
                    matchEnd(true);
                }
            }
        });
        lay_question.startAnimation(animation);
    }

    /**
     * @return 是否成功加载下一题
     */
    private boolean loadNextTopic() {

        /* 加载新的题目*/
        resetOptions();

        // Takes the head of the rotating queue; the topic is appended back at the tail below, so
        // the queue keeps its size.
        mCurrentTopic = mTopicQueue.poll();

        // 如果没做过的题目用完了，那么随机取
        if (mAnsweredTopicList.size() - mRoundStartAnsweredCount >= mTopicQueue.size()) {
            // Once the round's answers reach the remaining queue length, topics come at random
            // instead, preferring one not now in the queue; after 100 colliding tries the last
            // draw stands. With a target of 5 this starts at the fifth topic (4 answers against 4
            // left after poll); with a target of 0 or 1 the first topic is already random.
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
        boolean isCanUpset = TrainingHelper.isCanUpset(mCurrentTopic);
        if (isCanUpset && mCurrentTopic != null && mCurrentTopic.answer_item != null) {
            // 打乱选项顺序
            TopicAnswerItem.shuffleOptions(mCurrentTopic.answer_item);
        }
        // Keeps the queue's size constant; a random pick also enters the queue this way.
        mTopicQueue.add(mCurrentTopic);

        // 题目图片
        if (mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty() && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            // Only the first image with a non-empty URL is shown, and GIFs go through the GIF
            // loader.
            iv_question_image.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }

        // 题目视频;
        pvv_video.release();
        // The previous topic's player was released just above; only the first video is loaded.
        if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // 题目内容
        int correctNum = 0;
        // The count of right options is appended to the text as "（提示：N个答案）".
        for (TopicAnswerItem topicAnswerItem : mCurrentTopic.answer_item) {
            if (topicAnswerItem.isRight()) {
                correctNum++;
            }
        }

        String tip = "（提示：" + correctNum + "个答案）";
        String content = mCurrentTopic.content;
        // An existing copy of the hint is removed so it appears once, after the keyword
        // highlighting.
        if (mCurrentTopic.content.contains(tip)) {
            content = mCurrentTopic.content.replace(tip, "");
        }

        // Words from the topic's key are highlighted as HTML and the whole string is rendered with
        // Html.fromHtml.
        String topicContent = TopicUtil.highLightKeywordAsHtml(content, mCurrentTopic.key) + tip;
        TextViewUtils.setTextOrEmpty(tv_question_content, Html.fromHtml(topicContent));
        Log.e("题目end", topicContent + "");

        // Starts timing this topic; showRightAnswer stops it.
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.startTimer();
        }
        // 选项
        try {
            // Slots beyond the topic's answers are made INVISIBLE, so the four slots keep their
            // places; an error inside shows a toast and the method still returns.
            for (int i = 0; i < 4; i++) {
                if (i < mCurrentTopic.answer_item.size()) {
                    TopicAnswerItem topicAnswerItem = mCurrentTopic.answer_item.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, topicAnswerItem.answer_summary);
                    setOptionIcon(i + 1, -1);
                } else {
                    setOptionLayout(i + 1, false, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误");
        }

        // The only return, and it yields true.
        return true;
    }

    /**
     * Moves the bar to the given number of fully correct answers and, when the animation ends,
     * updates the count text and spacer weights. Counts past the target are clamped and shown as
     * overflow: a target of 5 with 7 correct gives "5+2", a full bar and weights 5 and 0.
     */
    private void setCurrentProgress(int currentTopicIndex) {
        int totalTopicCount = pb_progress.getMax() / 100;
        int overflow = 0;
        if (currentTopicIndex > totalTopicCount) {
            overflow = currentTopicIndex - totalTopicCount;
            currentTopicIndex = totalTopicCount;
        }
        int finalCurrentTopicIndex = currentTopicIndex;
        int finalOverflow = overflow;
        // Animates from the current progress over 500 ms; a new round animates down to 0 from the
        // previous round's value.
        ValueAnimator animation = ValueAnimator.ofInt(pb_progress.getProgress(), currentTopicIndex * 100);
        animation.setDuration(ANIMATION_DURATION_MS_PROGRESS_CHANGE);
        animation.addUpdateListener(updatedAnimation -> {
            // 总题目数为0时直接填满
            if (pb_progress.getMax() < 100) {
                // With max 1, a target of 0, the bar is simply filled.
                pb_progress.setProgress(pb_progress.getMax());
            } else {
                int progress = (int) updatedAnimation.getAnimatedValue();
                pb_progress.setProgress(progress);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_current_progress.setText(Html.fromHtml(
                        finalCurrentTopicIndex + (finalOverflow > 0 ? "<font color='#6156F4'>+" + finalOverflow + "</font>" : "")));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_progress_left_weight.getLayoutParams();
                // With no target the left spacer gets weight 999 against 0, filling the row.
                if (totalTopicCount == 0) {
                    lp.weight = 999f;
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

    @SuppressLint("ResourceType")
    private void fadeInTopicLayout() {
        // 创建渐显动画
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        // Fades the new topic in over 150 ms. Selections are cleared only when the fade-in ends,
        // so until then the previous picks still count against the limit in onClick.
        animation.setAnimationListener(new SimpleAnimationListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onAnimationEnd(Animation arg0) {
                // 还原当前的作答信息
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });
        lay_question.startAnimation(animation);
    }

    /**
     * Makes all four slots visible, blank and showing their letters before a topic fills them.
     */
    private void resetOptions() {
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, -1);
        }
    }

    /**
     * Posts the check through the handler with no delay so it runs after the current click has
     * been handled, and onDestroy can still drop it.
     */
    private void onOptionSelected() {
        int correctAnswerDelay = 0;
        InMatchMultipleNewActivity activity = this;
        handler.postDelayed(() -> {
            activity.showRightAnswer();
        }, correctAnswerDelay);
    }

    /**
     * Marks every right option and every wrongly picked one, records the answer, updates progress,
     * win state, experience and cards, then moves on after a short pause while the indicator
     * fades. A wrong answer is also sent as an error topic.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }
        List<Integer> rightOptionIndexList = new ArrayList<>();
        List<Integer> wrongSelectedOptionIndexList = new ArrayList<>();

        //存储正确选项的遍历
        for (TopicAnswerItem topicAnswerItem : mCurrentTopic.getCorrectOption()) {
            // These indices are compared with 1-based option positions below.
            rightOptionIndexList.add(topicAnswerItem.getOptionIndex());
        }

        // 是否全对
        boolean allCorrect = true;
        //正确选项
        try {
            // A right option left unpicked or a wrong option picked clears allCorrect. With right
            // options {1, 3} and picks {1, 2}, option 3 is marked right but was not picked, and
            // option 2 is marked wrong.
            for (int index = 1; index <= mCurrentTopic.answer_item.size(); index++) {
                if (rightOptionIndexList.contains(index)) {
                    setOptionIcon(index, RIGHT);
                    if (!mCurrentSelectedOptions.contains(index)) {
                        allCorrect = false;
                    }
                } else if (mCurrentSelectedOptions.contains(index)) {
                    wrongSelectedOptionIndexList.add(index);
                    setOptionIcon(index, ERROR);
                    allCorrect = false;
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }


        // Picks become letters in tap order, 1 to A through 4 to D; picks [3, 1] give "CA".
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
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id, stringBuilder.toString(), allCorrect);
        }

        // The answer's index in mAnsweredTopicList doubles as its key in mAnswerRecordMap, and the
        // picks are copied because the live list is cleared for the next topic.
        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(allCorrect);
        mAnsweredTopicList.add(topicInfo);
        mAnswerRecordMap.put(mAnsweredTopicList.size() - 1, new AnswerRecord(mAnsweredTopicList.size() - 1, new ArrayList<
                Integer>(mCurrentSelectedOptions), allCorrect));

        // 停留片刻后进入下一题
        final int duration;
        if (allCorrect) {
            mAllCorrectCount++;
            // Progress counts this round's fully correct answers only.
            setCurrentProgress(++mCorrectCount);
            if (currentOpponent != null) {
                // Equality holds only once per round, so answering on past the target adds no
                // second win.
                if (mCorrectCount == currentOpponent.topic_correct) {
                    ToastUtil.showToast(this, "你已经赢了 " + currentOpponent.user_name);
                    winNum++;
                    winOpponentIdList.add(currentOpponent.user_id);
                }
            }
            duration = ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER;
            TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
            // Experience: every pk_true_count right answers in a row grant pk_exp_inc and reset
            // the streak; with 3 and 5, the 3rd and 6th straight right answers each add 5.
            if (trainingSetting != null) {
                // PK经验
                if (++mContinuousCorrectCount4Exp >= trainingSetting.pk_true_count) {
                    mContinuousCorrectCount4Exp = 0;
                    DataSyncUtil.increaseExp(this, mSubject, trainingSetting.pk_exp_inc);
                    mGotExp += trainingSetting.pk_exp_inc;
                }
                // 关卡答案提醒
                if (++mContinuousCorrectCount4SkipAnswerCard >= trainingSetting.fa_true_count) {
                    // Cards: every fa_true_count right answers in a row earn one card while fewer
                    // than fa_add_limit were earned this match; the server count and the local
                    // count both go up.
                    mContinuousCorrectCount4SkipAnswerCard = 0;
                    if (mGotSkipAnswerCardCount < trainingSetting.fa_add_limit) {
                        mGotSkipAnswerCardCount++;
                        DataSyncUtil.increaseSkipAnswerCardCount(this);
                        showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");
                        // 数据存储
                        mSkipAnswerCardCount++;
                        updateSkipAnswerCardUI();
                    }
                }
            }
        } else {
            // A wrong answer breaks both streaks.
            duration = ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER;
            mContinuousCorrectCount4Exp = 0;
            mContinuousCorrectCount4SkipAnswerCard = 0;
        }
        // The animator only times the 200 ms pause; its end moves to the next topic unless the
        // round has already timed out.
        ValueAnimator animation = ValueAnimator.ofInt(0, duration);
        animation.setDuration(duration);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isTimeout) {
                    nextTopic();
                }
            }
        });
        animation.start();

        // “正确、错误”标记动画
        if (mCorrectIndicatorAnimation != null) {
            // Cancelling runs the end listener, which hides the view and nulls the field, so it
            // has to come before the view is shown again.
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
        mCorrectIndicatorAnimation = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.setDuration(ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.addUpdateListener(updatedAnimation -> {
            int passedTimeMs = (int) updatedAnimation.getAnimatedValue();
            // Full alpha for the first 500 ms, then a linear fade: at 750 ms alpha is (1000 - 750)
            // / 500 = 0.5.
            if (passedTimeMs > ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2) {
                float alpha = (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR - passedTimeMs) / (float) (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2);
                tv_correct_indicator.setAlpha(alpha);
            }
        });
        // Resets for the next answer: hidden, alpha 1, field cleared.
        mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_correct_indicator.setVisibility(View.GONE);
                tv_correct_indicator.setAlpha(1f);
                mCorrectIndicatorAnimation = null;
            }
        });
        mCorrectIndicatorAnimation.start();
        if (allCorrect) {
            return;
        }

        //保存错题
        saveErrorTopic();
    }

    /**
     * Sends the topic id to the server and, only when it accepts, stores a local ErrorTopic that
     * copies the topic's fields and takes the current user's id. Server errors are ignored.
     */
    public void saveErrorTopic() {
        // 固定为当前题目，回调时可能已切到下一题
        final Topic mCurrentTopic = this.mCurrentTopic;
        ArrayList<Long> longs = new ArrayList<Long>();
        longs.add(mCurrentTopic.id);
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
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
        }, longs);
    }

    /**
     * Shows the slot or makes it INVISIBLE, keeping its space; the third argument picks the
     * highlight background, otherwise the background is transparent.
     */
    private void setOptionLayout(int index, boolean visible, boolean answer_item) {
        FrameLayout view = getOptionLayoutView(index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            String bgColor;
            if (answer_item) {
                bgColor = "#3A3446";
            } else {
                bgColor = "#00000000";
            }
            view.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    /**
     * This and the other lookups below map option numbers 1 to 4 to their views and return null
     * for anything else; every caller checks for null.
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
            default:
                return null;
        }
    }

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
            default:
                return null;
        }
    }

    private void setOptionText(int index, String text) {
        TextView textView = getOptionTextView(index);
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
            default:
                return null;
        }
    }

    /**
     * Picks the icon from the answer type and the option number as text.
     */
    private void setOptionIcon(int index, int answerType) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(getOptionIcon(String.valueOf(index), answerType));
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
            default:
                return null;
        }
    }

    /**
     * A positive type equal to RIGHT, ERROR or CHOOSE wins; otherwise the option, a letter in
     * either case or 1 to 4, picks the letter icon, and anything else shows A.
     */
    private int getOptionIcon(String option, int answerType) {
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
            default:
                return R.drawable.ic_answer_a;
        }
    }

    /**
     * This and the next three methods restyle one option: green tick with green text, red cross
     * with red text, grey selected mark with white text, or a hidden icon with grey text.
     */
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

    /**
     * Shows the tip for 1 s, fades it over 1 s, then hides it; removing the handler's callbacks in
     * onDestroy drops a pending fade.
     */
    private void showTip(int iconRsc, String text) {
        lay_tip.setVisibility(View.VISIBLE);
        iv_tip_icon.setImageResource(iconRsc);
        tv_tip_text.setText(text);
        handler.postDelayed(() -> {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lay_tip.setVisibility(View.GONE);
                }
            });
            lay_tip.startAnimation(animation);
        }, 1000);
    }

    /**
     * Opens the first image in one reused popup; taps are ignored without an image or while the
     * popup is showing.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null
                || mCurrentTopic.images == null
                || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String imageUrl = mCurrentTopic.images.get(0).image_url;
        // Check if it is already shown
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
        }
        // The URL is set on every tap because the popup was created with an earlier topic's image.
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    /**
     * Registers listeners and starts the video: completion replays it, errors are swallowed, and
     * the mask over the player is hidden when buffering starts.
     */
    private void loadVideo(String videoUrl) {
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) player -> playMp4());

        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (player, what, extra) -> {
            // Returning true marks the error as handled.
            return true;
        });

        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    /**
     * Plays only when the view is visible and a URL is set. The first call hands the path over;
     * later calls, from completion, rewind and replay. Exceptions from the player are ignored.
     */
    private void playMp4() {
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE
                || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        try {
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {
        }
    }


    /*
	 * 比赛结束
	 */
    private void matchEnd(boolean isNormalEnd) {
        // One-shot, so later calls return here.
        if (mExamEnd) {
            return;
        }
        mExamEnd = true;

        // Stays up until toResultActivity removes it.
        showProgressDialog("比赛结束，正在处理数据，请稍等...");

        // mStartTime is set when the get-ready countdown finishes, so this spans all rounds; before that
        // (quitting during the first countdown) no time was taken.
        long totalTime = mStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - mStartTime;
        // Without the skill list there is nothing to submit, so the results open at once; the same
        // holds when no topic was answered.
        if (sRecommendSkillList == null) {
            toResultActivity(totalTime, isNormalEnd);
            return;
        }

        // 不提交答案，直接退出
        if (mAnsweredTopicList.isEmpty()) {
            toResultActivity(totalTime, isNormalEnd);
            return;
        }
        this.isNormalEnd = isNormalEnd;
        // Only a normal end submits; a quit from the back dialog shows results without sending
        // them.
        if (isNormalEnd) {
            // 正常结束才提交
            List<SubmitTrainRecord.Skill> skillList4Submit = getSkillList4Submit();
            submitTrainRecord(totalTime, skillList4Submit, true);
        } else {
            toResultActivity(totalTime, false);
        }
    }

    /**
     * Builds the skill payload: one progress delta, from the answered and fully correct counts, is
     * applied to each module but clamped so module progress stays between 0 and its ratio. Each
     * skill gets the sum of its modules' deltas, which is also written into the shared list.
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        Log.e(TAG, "mAllCorrectCount：" + mAllCorrectCount +" mAnsweredTopicList.size() : "+mAnsweredTopicList.size());
        int progressDelta = TrainingHelper.getMatchSkillProgressDeltaFromResult(mAnsweredTopicList.size(), mAllCorrectCount);
        Log.e(TAG, "progressDelta：" + progressDelta);
        List<SubmitTrainRecord.Skill> skillList4Submit = new ArrayList<>();
        for (RecommendSkill recommendSkill : sRecommendSkillList) {
            // Reset first so a skill without modules reports 0.
            recommendSkill.progressDelta = 0;
            // 要提交的技能项数据
            SubmitTrainRecord.Skill skill4Submit = new SubmitTrainRecord.Skill();
            skill4Submit.id = recommendSkill.id;
            skill4Submit.modules = new ArrayList<>();
            skill4Submit.progress = 0;

            if (recommendSkill.modules != null) {
                // 进度修正
                int totalProgressDelta = 0;
                for (RecommendSkill.ExamModule examModule : recommendSkill.modules) {
                    SubmitTrainRecord.ExamModule examModule4Submit = new SubmitTrainRecord.ExamModule();
                    examModule4Submit.id = examModule.id;
                    int delta;
                    // Progress 90 with ratio 100 and delta 20 gives 10; progress 5 with delta -10
                    // gives -5.
                    if (examModule.progress + progressDelta > examModule.ratio) {
                        delta = examModule.ratio - examModule.progress;
                    } else if (examModule.progress + progressDelta < 0) {
                        delta = -examModule.progress;
                    } else {
                        delta = progressDelta;
                    }
                    examModule4Submit.progress = delta;
                    skill4Submit.modules.add(examModule4Submit);

                    totalProgressDelta += delta;
                }
                Log.e(TAG, "totalProgressDelta：" + totalProgressDelta);
                recommendSkill.progressDelta = totalProgressDelta;
                skill4Submit.progress = totalProgressDelta;
            }
            skillList4Submit.add(skill4Submit);
        }
        return skillList4Submit;
    }

    /**
     * Uploads the match: each opponent with whether they were beaten, plus time, difficulty,
     * rewards, card use, answers and skill deltas. Success applies the deltas to local prefs and
     * opens the results; failure offers a retry with the same data or opens the results without
     * them.
     */
    private void submitTrainRecord(long totalTime, List<SubmitTrainRecord.Skill> skillList4Submit, boolean isNormalEnd) {
        List<OpponentModel4Log> opponentModel4LogList = new ArrayList<>();
        for (MatchOpponent matchOpponent : matchOpponentList) {
            OpponentModel4Log opponentModel4Log = new OpponentModel4Log();
            opponentModel4Log.id = matchOpponent.user_id;
            opponentModel4Log.name = matchOpponent.user_name;
            opponentModel4Log.image = matchOpponent.user_head;

            opponentModel4Log.successful = winOpponentIdList.contains(matchOpponent.user_id);

            opponentModel4LogList.add(opponentModel4Log);
        }
        Log.e(TAG, "增加的经验值：" + mGotExp);
        // 上传
        ServerApi.submitMatchResult(mSubject, totalTime, matchDifficulty, mGotExp, mGotSkipAnswerCardCount, mUsedSkipAnswerCardCount,
                opponentModel4LogList, mAnsweredTopicList, skillList4Submit, new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(InMatchMultipleNewActivity.this, ex.msg);
                        WarnDialog.normal(InMatchMultipleNewActivity.this, "", "上传PK结果失败，是否尝试重新上传？", "重试", "取消", (dialog, which) -> {
                            // Retry resends the same captured values.
                            submitTrainRecord(totalTime, skillList4Submit, isNormalEnd);
                        }, (dialog, which) -> {
                            toResultActivity(totalTime, isNormalEnd);
                            ServerApi.reSetSubmitRecordAndLogState();
                        }).show();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Local skill progress only moves after the server confirms.
                        ServerApi.reSetSubmitRecordAndLogState();
                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);
                        toResultActivity(totalTime, isNormalEnd);
                    }
                });
    }

    /**
     * Records every opponent from opponentPosition on, opens the result screen with the match data
     * and finishes. After a normal end, opponentPosition is past the last played round, so only
     * unfought opponents are added; after an end during a round, that round is recorded here too.
     */
    private void toResultActivity(long totalTime, boolean isNormalEnd) {
        // 对当前选手的相关信息进行保存
        for (int i = opponentPosition; i < matchOpponentList.size(); i++) {
            saveMatchData(i);
        }
        dismissProgressDialogRightOff();
        MatchSingleResultActivity.intentToWithMultiple(this, mSubject, totalTime, mGotExp, mGotSkipAnswerCardCount,
                matchResultEntityArrayList, sRecommendSkillList, mAnsweredTopicList, mAnswerRecordMap, matchDifficulty, isNormalEnd);
        // Stops the timer so no onFinish runs after the screen closes.
        stopCountDownTimer();
        finish();
    }

    /**
     * 开启计时器
     */
    private void startCountDownTimer(long totalTimeMs) {
        // Replaces any running timer; it ticks every second.
        stopCountDownTimer();
        countDownTimer = new CountDownTimer(totalTimeMs, 1000) {
            // Each tick keeps the remainder for onResume and redraws the clock.
            public void onTick(long millisUntilFinished) {
                surplusTime = millisUntilFinished;
                setChronometerText(millisUntilFinished);
            }

            // Round over: records it, then starts the next opponent while wins stay below
            // MAX_WIN_NUM_PEOPLE and opponents remain, otherwise ends the match. Winning rounds 1
            // and 2 ends after round 2 with the third opponent recorded as not fought; losing
            // round 1 and winning round 2 goes on to round 3.
            public void onFinish() {
                lay_question.setVisibility(View.GONE);
                surplusTime = 0;
                // Stops the pending post-answer step from loading a topic in the finished round.
                isTimeout = true;
                stopCountDownTimer();
                saveMatchData(opponentPosition);
                if (winNum < MAX_WIN_NUM_PEOPLE && opponentPosition != (matchOpponentList.size() - 1)) {
                    loadCurrentMatchData();
                } else {
                    tv_timing.setVisibility(View.GONE);
                    btn_use_card.setVisibility(View.GONE);
                    // Moves past the saved round so toResultActivity does not record it again.
                    opponentPosition++;
                    matchEnd(true);
                }
            }
        }.start();
        // Cleared after start, since the new round can be answered once it is counting.
        isTimeout = false;
    }

    /**
     * 取消计时
     */
    private void stopCountDownTimer() {
        // Does nothing without a timer; nulling the field makes the next start create a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * 保存数据
     */
    private void saveMatchData(int position) {
        // Appends one result entry for the opponent at position: state 3 when still unfought, 1
        // when beaten and 2 otherwise, with the user's avatar and name, the correct count and the
        // opponent's round time. Positions past the list add nothing.
        Log.e(TAG, "noMatchOpponentIdList ：" + noMatchOpponentIdList.size());
        if (position < matchOpponentList.size()) {
            MatchOpponent matchOpponent = matchOpponentList.get(position);
            if (matchOpponent != null) {
                MultipleMatchResultEntity multipleMatchResultEntity = new MultipleMatchResultEntity();
                multipleMatchResultEntity.matchOpponent = matchOpponent;
                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                if (userInfo != null) {
                    multipleMatchResultEntity.myAvatarUrl = userInfo.icon;
                    multipleMatchResultEntity.myName = userInfo.name;
                }
                // 1：赢，2：输，3：未对战
                if (noMatchOpponentIdList.contains(matchOpponent.user_id)) {
                    multipleMatchResultEntity.matchState = 3;
                } else {
                    if (winOpponentIdList.contains(matchOpponent.user_id)) {
                        multipleMatchResultEntity.matchState = 1;
                    } else {
                        multipleMatchResultEntity.matchState = 2;
                    }
                }
                // mCorrectCount belongs to the round last loaded, so every entry written after
                // that round carries its count.
                multipleMatchResultEntity.myRightTopic = mCorrectCount;
                multipleMatchResultEntity.myUseTime = matchOpponent.train_time;
                matchResultEntityArrayList.add(multipleMatchResultEntity);
            }
        }

    }
}
