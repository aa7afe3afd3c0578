/*
 * Runs one training session: it turns a static list of recommended skills into a queue of topics,
 * asks them one at a time with animated feedback, and uploads the outcome before opening the
 * result screen. A background thread loads the topics for each skill's modules from the local
 * database into a pool. It draws a starting queue from that pool and hands control back to the UI
 * thread. Each tap flows from onClick to onSelectOptionOK, then showRightAnswer, then nextTopic
 * and loadNextTopic. A four-step cycle decides whether a topic is previewed with its answer
 * flashed or asked for real. Wrong answers put the topic back at the end of the queue and can grow
 * the remaining count, and matchEnd routes to submitTrainRecord or straight to toResultActivity.
 */
package com.zalvino.student.training.view;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InTrainingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hand-off from intentTo to this activity, read by loadData, getSkillList4Submit and
     * toResultActivity; onDestroy clears it, so it is only meaningful while one instance is alive.
     */
    public static List<RecommendSkill> sRecommendSkillList = null;

    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";

    /**
     * Stores the list in the static field before starting the activity, so the list object itself
     * reaches onCreate without going through the Intent; openKeyTopics travels as an extra and
     * selects which topics the database lookup returns.
     */
    public static void intentTo(Context context, List<RecommendSkill> skillListList,boolean openKeyTopics) {
        sRecommendSkillList = skillListList;
        Intent intent = new Intent(context, InTrainingActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);
        context.startActivity(intent);
    }

    // --------- definition constants - begin -----------

    // 选择选项成功的动画
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 100;

    // 提示正确答案的动画
    private static final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    private static final int HIGHTLIGHT_CORRECT_ANSWER_DELAY = 300;
    // 显示错误答案的动画
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 400;
    // 显示正确答案的动画
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200 * 2;
    // 显示当前答题的状态（正确，错误）的动画
    private static final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 200 * 2;
    // 第一个选项选错的动画
    private static final int ANIMATION_DURATION_MS_SELECTION_INCORRECT_1 = 200 * 2;
    // 第二个选项选对的动画
    private static final int ANIMATION_DURATION_MS_SELECTION_INCORRECT_2 = 200 * 2;
    // 第一个选项选对的动画
    private static final int ANIMATION_DURATION_MS_SELECTION_CORRECT_1 = 200 * 2;
    // 第二个选项选对的动画
    private static final int ANIMATION_DURATION_MS_SELECTION_CORRECT_2 = 200 * 2;
    // 连对获得奖励的动画
    private static final int ANIMATION_DURATION_MS_SHOW_TIP = 400 * 3;
    // 换题显示动画
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 200;
    // 换题隐藏动画
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 200;
    // --------- definition constants - end -----------

    private Random mRandom = new Random();

    /**
     * Exam module to its loaded topics; written by the loader thread, later read for padding the
     * queue and for extra topics after wrong answers, and only non-empty lists are stored.
     */
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();
    /**
     * Upcoming topics; in preview steps the head entries are read without removal, in asking steps
     * the head is removed.
     */
    private List<Topic> mTopicQueue = new LinkedList<>();
    private Topic mCurrentTopic;
    /**
     * One-based option numbers in tap order; it is full once its size equals the topic's
     * correct-option count, which triggers grading, and it is cleared only after the next topic
     * has faded in.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    private int mMaxTopicCount = Config.TOPIC_COUNT_PER_TRAINING;
    /**
     * Remaining-topic count shown on the progress bar; it drops by one per correct graded answer
     * while above zero and rises by one per wrong answer up to mMaxTopicCount, and nextTopic ends
     * the session when it reaches zero.
     */
    private int mCurrentTopicCount = Config.TOPIC_COUNT_PER_TRAINING;
    /**
     * Counts every graded submission, preview and repeated topics included, and feeds the progress
     * delta and the result screen.
     */
    private int mAnsweredCount = 0;
    private int mIncorrectCount = 0;
    private int mProgressMaxWidth = 0;
    private int mSubject = 1;

    /**
     * One record per graded submission, so a topic answered twice appears twice.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();

    /**
     * Consecutive correct answers toward the next experience award; reset to zero on any wrong
     * answer and after each award.
     */
    private int mContinuousCorrectCount4Exp = 0;
    private int mGotExp = 0;

    /**
     * Consecutive correct answers toward the next skip-answer card; mGotSkipAnswerCardCount is
     * capped per session by the server setting.
     */
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    private int mGotSkipAnswerCardCount = 0;

    private ImageView iv_avatar;
    private TextView tv_correct_indicator;

    private View lay_progress;
    private View view_progress;
    private View view_progress_2;
    private TextView tv_progress_change;
    private TextView tv_current_progress;
    private ValueAnimator mCorrectIndicatorAnimation = null;
    // 答题区域
    private ViewGroup lay_question;
    private TextView tv_question_content;
    private ImageView iv_question_image;
    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;
    /**
     * False until a URL has been given to the player, so playMp4 knows whether to set the path or
     * to restart the loaded one.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    private TextView tv_showing_answer;
    private ViewGroup lay_options;

    // tip
    private ImageView iv_tip_icon;
    private TextView tv_tip_text;
    View lay_tip;

    private FrameLayout lay_option_1;
    private FrameLayout lay_option_2;
    private FrameLayout lay_option_3;
    private FrameLayout lay_option_4;
    private View lay_option_selected_bg_1;
    private View lay_option_selected_bg_2;
    private View lay_option_selected_bg_3;
    private View lay_option_selected_bg_4;

    private ImageView iv_right_br_option_1;
    private ImageView iv_option_1;
    private TextView tv_option_1;

    private ImageView iv_right_br_option_2;
    private ImageView iv_option_2;
    private TextView tv_option_2;

    private ImageView iv_right_br_option_3;
    private ImageView iv_option_3;
    private TextView tv_option_3;

    private ImageView iv_right_br_option_4;
    private ImageView iv_option_4;
    private TextView tv_option_4;

    private String mVideoUrl;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    //开始答题时间
    private long mStartTime;
    private boolean openKeyTopics;
    /**
     * Position in a repeating 0..3 cycle; 0 and 1 preview the first or second queued topic with
     * its answer flashed, 2 and 3 take the head of the queue for real. Starting at -1 makes the
     * first topic step 0.
     */
    private int mCrrentTopicStat=-1;//当前状态
    //答题计时
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    /**
     * Number of times a wrong answer has raised the remaining count; both the extra-topic draw and
     * the +1 step stop after five.
     */
    private int plusTopicNum = 0;

    /**
     * Set by matchEnd and passed to the timer in onDestroy, so a manual exit and a finished
     * session are reported differently.
     */
    private boolean isNormalEnd = false;

    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    /**
     * Negative on purpose: getOptionIcon only looks at positive states, so this value falls
     * through to the option's letter icon.
     */
    private final int UN_ANSWER = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_training);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is missing, so key-topic mode is chosen unless the
            // caller says otherwise.
            openKeyTopics = intent.getBooleanExtra(INTENT_EXTRA_KEY_TOPIC,true);
        }
        // The subject is read once here and used for the timer, experience increases and the
        // upload.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        loadData();

    }

    @Override
    protected void onDestroy() {
        // Reset here as well as after upload, so leaving by any path clears the submit state.
        ServerApi.reSetSubmitRecordAndLogState();
        if (pvv_video!=null) {
            pvv_video.release();
            pvv_video.destroy();
        }
        // Passes whether the session ended normally, which matchEnd sets before the activity
        // finishes.
        if (doTopicsTimeUtils!=null)
            doTopicsTimeUtils.destroy(isNormalEnd,mSubject);
        // Cleared last so nothing keeps the skill list once the session is gone.
        sRecommendSkillList = null;
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        iv_avatar = (ImageView) findViewById(com.zalvino.xsj.R.id.iv_avatar);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        tv_correct_indicator = (TextView) findViewById(R.id.tv_correct_indicator);

        lay_progress = findViewById(R.id.lay_progress);
        view_progress = findViewById(R.id.view_progress);
        view_progress_2 = findViewById(R.id.view_progress_2);
        tv_progress_change = (TextView) findViewById(R.id.tv_progress_change);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);

        lay_question = (ViewGroup) findViewById(R.id.lay_question);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);

        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
        iv_question_image.setOnClickListener( v ->
                showImageDetail() );

        lay_video = findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);
        iv_mask = (ImageView)findViewById(R.id.iv_mask);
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

        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);


        // Width is only known after layout, so it is read in a posted runnable; the progress
        // animations repeat this check in case they run first.
        lay_progress.post(() -> {
            if (mProgressMaxWidth <= 0) {
                mProgressMaxWidth = lay_progress.getMeasuredWidth();
            }
        });
    }

    //返回键退出事件
    @Override
    public void onBackPressed() {
        // Confirming the dialog ends the session as a manual exit, which skips the upload in
        // matchEnd.
        WarnDialog.showSimpleMessage(this, "确定退出训练场做题？",  (dialog, which) ->
                matchEnd(false));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
            return;
        }
        switch (id) {
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                // Taps are accepted only while fewer options are selected than the topic has
                // correct answers, so once the last needed option is picked the choice is locked
                // until fadeInTopicLayout clears it.
                if (mCurrentTopic != null && mCurrentSelectedOptions.size() < mCurrentTopic.getCorrectOption().size()) {

                    // The option number comes from the layout's String tag, so every option view
                    // must carry a numeric tag from 1 to 4.
                    int index = Integer.parseInt((String) v.getTag());
                    if (mCurrentSelectedOptions.contains(index)) {
                        mCurrentSelectedOptions.remove((Integer) index);
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Tapping a selected option undoes it and restores both the white
                        // background and the letter icon.
                        setOptionIcon(index, UN_ANSWER);
                    } else {
                        mCurrentSelectedOptions.add(index);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(index, CHOOSE);

                        // Grading starts as soon as as many options are picked as there are
                        // correct ones; with two correct answers the second distinct tap grades
                        // the topic.
                        if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                            onSelectOptionOK();
                        }
                    }

                    return;
                }
        }
    }

    /**
     * 载入数据（包括用户资料和所有的题目）
     */
    private void loadData() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
        }

        // Both collections are cleared before the loader runs so a reload does not mix old topics
        // in.
        mTopicPool.clear();
        mTopicQueue.clear();
        if (sRecommendSkillList == null) {
            ToastUtil.showToast(this, "数据处理异常：没有针对技能项，请退出重进");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");

         // Database work runs on a worker thread; the queue is built there and only the first
         // display is posted to the UI thread.
         ThreadManager.getInstance().execute(() -> {
            for (final RecommendSkill recommendSkill: sRecommendSkillList) {
                if (recommendSkill.modules == null || recommendSkill.modules.isEmpty()) {
                    continue;
                }

                for (final RecommendSkill.ExamModule recommendExamModule: recommendSkill.modules) {
                    ExamModule examModule = DaoManager.getInstance().getExamModuleById(recommendExamModule.id);
                    if (examModule == null || examModule.topic_ids == null || examModule.topic_ids.isEmpty()) {
                        continue;
                    }

                    List<Topic> topicList = new ArrayList<>();
                    for (Long id : examModule.topic_ids) {
                        // Stops the loader without building a queue if the activity was destroyed
                        // while topics were being read.
                        if (isDestroyed()) {
                            return;
                        }

                        // The openKeyTopics flag decides which topics this lookup accepts; a null
                        // result drops the id, so a module may end up with fewer topics than ids.
                        Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(id,openKeyTopics);
                        if (topic != null) {
                            topicList.add(topic);
                        }
                    }

                    if (!topicList.isEmpty()) {
                        mTopicPool.put(examModule, topicList);
                    }
                }
            }

            // With no usable topic the session cannot start, so the activity closes after 500 ms
            // on the main thread.
            if (mTopicPool.isEmpty()) {
                if(openKeyTopics) {
                    ToastUtil.showToast(InTrainingActivity.this, "没有找到合适的重点题目");
                }else {
                    ToastUtil.showToast(InTrainingActivity.this, "没有找到合适的题目");
                }
                new Handler(Looper.getMainLooper()).postDelayed(this::finish, 500);
                return;
            }

            // Works on copies so removing drawn topics leaves mTopicPool whole for later random
            // draws.
            List<List<Topic>> topicPool = new ArrayList<>();
            for (List<Topic> topicList: mTopicPool.values()) {
                topicPool.add(new ArrayList<>(topicList));
            }
            // Draws distinct topics: a random module, then a random topic in it, removed so it
            // cannot repeat; a module is dropped when empty, and the loop stops early when every
            // topic has been used.
            for (int i=0; i<Config.TOPIC_COUNT_PER_TRAINING; i++) {
                int poolIndex = mRandom.nextInt(topicPool.size());
                List<Topic> topicList = topicPool.get(poolIndex);
                int index = mRandom.nextInt(topicList.size());
                Topic topic = topicList.get(index);
                addTopicToEndOfQueue(topic);
                topicList.remove(index);
                if (topicList.isEmpty()) {
                    topicPool.remove(poolIndex);
                }
                if (topicPool.isEmpty()) {
                    break;
                }
            }

            // If the pool held fewer distinct topics than a full session needs, the queue is
            // padded with random picks that may repeat; with 3 topics in all, 3 come from the loop
            // and the rest are repeats.
            while (mTopicQueue.size() < Config.TOPIC_COUNT_PER_TRAINING) {
                addRandomTopicToQueue();
            }

             runOnUiThread(() -> {
                 tv_current_progress.setText("" + mCurrentTopicCount);

                 // Session time is measured from here, after loading, using elapsed realtime so
                 // clock changes do not affect it.
                 mStartTime = SystemClock.elapsedRealtime();
                 loadNextTopic();
                 dismissProgressDialog();
                 lay_question.setVisibility(View.VISIBLE);

             });

        });

    }

    /**
     * Picks a module uniformly and then a topic within it, so topics in small modules are more
     * likely; it needs at least one non-empty list in mTopicPool, because nextInt(0) throws.
     */
    private void addRandomTopicToQueue() {
        List<Topic> topicList = mTopicPool.valueAt(mRandom.nextInt(mTopicPool.size()));
        Topic topic = topicList.get(mRandom.nextInt(topicList.size()));
        addTopicToEndOfQueue(topic);
    }

    private void addTopicToEndOfQueue(Topic topic) {
        if (topic == null) return;
        // Options are shuffled only for topics TrainingHelper allows, which happens each time a
        // topic is queued.
        boolean isCanUpset = TrainingHelper.isCanUpset(topic);
        if (isCanUpset && topic.answer_item != null) {
            TopicAnswerItem.shuffleOptions(topic.answer_item);
        }

        mTopicQueue.add(topic);

    }

    /**
     * Returns false only when the queue is empty, which nextTopic treats as the end of the
     * session.
     */
    private boolean loadNextTopic() {
        if (mTopicQueue.isEmpty()) {
            return false;
        }
        resetOptions();
        // Advances the cycle; showRightAnswer may step it back by one so a failed preview step is
        // repeated with the next topic.
        mCrrentTopicStat=(mCrrentTopicStat+1)%4;

        // Step 1 reads the second queued entry, so with one topic left it jumps to step 2 and asks
        // that topic for real.
        if (mTopicQueue.size()==1 && mCrrentTopicStat==1)
            mCrrentTopicStat=2;

        Log.e("messon","mCrrentTopicStat:"+mCrrentTopicStat);

        switch (mCrrentTopicStat){
            case 0:
            case 1:
                //自定义加题规则
                mCurrentTopic = mTopicQueue.get(mCrrentTopicStat==1?1:0);
                // Preview steps flash the correct options half a second after the topic appears;
                // the topic stays in the queue so a later step asks it.
                new Handler().postDelayed(() -> hightLightCorrectAnswer(),500);
                break;
            case 2:
            case 3:
                // Asking steps consume the head of the queue and may shuffle its options again, so
                // the order differs from the preview.
                mCurrentTopic = mTopicQueue.get(0);
                mTopicQueue.remove(0);
                boolean isCanUpset = TrainingHelper.isCanUpset(mCurrentTopic);
                if (isCanUpset && mCurrentTopic.answer_item != null) {
                    TopicAnswerItem.shuffleOptions(mCurrentTopic.answer_item);
                }
                break;
            default:
                break;
        }

        // Only the first image is shown, and only when its URL is not empty; GIF URLs use a
        // separate loader so they animate.
        if (mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty() && !TextUtils
                .isEmpty(mCurrentTopic.images.get(0).image_url)) {

            //有图片

            iv_question_image.setVisibility(View.VISIBLE);
            String  imageUrl = mCurrentTopic.images.get(0).image_url;

            if(TopicUtil.isGif(imageUrl)){
                GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            }else {
                GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            }

        } else {
            iv_question_image.setVisibility(View.GONE);
        }

        // Releasing the player for every topic stops a video left over from the previous one.
        pvv_video.release();
        if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
            //有视频
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }
        // The count of correct options is shown as a hint after the question text.
        int correctNum = 0;
        for (TopicAnswerItem topicAnswerItem : mCurrentTopic.answer_item) {
            if (topicAnswerItem.isRight()) {
                correctNum++;
            }
        }
        String topicContent = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content,mCurrentTopic.key);
        String tip ="（提示："+correctNum+"个答案）";
        CharSequence html = Html.fromHtml(topicContent+tip);

        Spannable textSpan = new SpannableStringBuilder(html);
        // The hint is the last tip.length() characters of the spanned text, so that range gets a
        // 12dp size; this relies on the hint text being unchanged by HTML parsing.
        textSpan.setSpan(new AbsoluteSizeSpan(12,true),html.length()-tip.length(),html.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextViewUtils.setTextOrEmpty(tv_question_content, textSpan);
        //开始计时
        if (doTopicsTimeUtils!=null)
            doTopicsTimeUtils.startTimer();
        // Fills up to four option slots; slots past the topic's option count are made invisible,
        // not gone, so the layout keeps its size.
        try {

            for (int i=0; i<4; i++) {
                if (i < mCurrentTopic.answer_item.size()) {
                    TopicAnswerItem topicItem = mCurrentTopic.answer_item.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, topicItem.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);
                } else {
                    setOptionLayout(i + 1, false, false);
                }
            }

        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误");
        }

        return true;
    }

    /**
     * Puts all four slots back to visible, empty text, white background and letter icons before
     * the next topic's data is applied.
     */
    private void resetOptions() {
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, -1);
        }
    }

    /**
     * The short delay lets the last selection's highlight show before grading.
     */
    private void onSelectOptionOK() {
        new Handler().postDelayed(() -> showRightAnswer(), ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Grades the selection, updates progress, streaks and the queue, records the result, and
     * schedules the next topic after the feedback delay.
     */
    private void showRightAnswer() {

        if (mCurrentTopic == null) {
            return;
        }

        // Correct option numbers are compared with the one-based slot numbers used by
        // mCurrentSelectedOptions.
        List<Integer> rightOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem o : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(o.getOptionIndex());
        }

        // A topic counts as correct only when every correct option is selected and no wrong option
        // is; wrong picks get the error icon and correct options always get the right icon.
        boolean allCorrect = true;
        try {
            for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++) {
                if (rightOptionIndexList.contains(i)) {
                    setOptionIcon(i, RIGHT);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        allCorrect = false;
                    }
                } else if (mCurrentSelectedOptions.contains(i)) {
                    setOptionIcon(i, ERROR);
                    allCorrect = false;
                }
            }

        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }

        // Turns the selection into letters in tap order; picking option 3 and then option 1 gives
        // "CA".
        StringBuilder selectOption = new StringBuilder();
        for (int i=0;i<mCurrentSelectedOptions.size();i++){
            if (mCurrentSelectedOptions.get(i)==1){
                selectOption.append("A");
            }else if(mCurrentSelectedOptions.get(i)==2){
                selectOption.append("B");
            }
            else if(mCurrentSelectedOptions.get(i)==3){
                selectOption.append("C");
            }
            else if(mCurrentSelectedOptions.get(i)==4){
                selectOption.append("D");
            }
        }

        //答题计时
        if (doTopicsTimeUtils!=null)
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id,selectOption.toString(),allCorrect);

        // Every path ends with 400 ms before nextTopic, matching the progress animations.
        int duration = ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER;
        switch (mCrrentTopicStat){
            // A correct preview only shows the indicator and leaves the count alone; a wrong
            // preview removes the topic from its spot, steps the cycle back and grows the count.
            case 0:
            case 1:
                //自定加题规则
                if (allCorrect) {
                    duration = 400;
                    showCorrectIndicator(true);
                } else {
                    updateCurrentErrorCount(false);
                    // With the cycle stepped back, the next loadNextTopic lands on the same
                    // preview step, which now reads whichever topic has moved into that spot.
                    mCrrentTopicStat-=1;
                    mTopicQueue.remove(mCurrentTopic);
                }
                break;
            case 2:
            case 3:
                // Only asking steps decrease the count on a correct answer.
                updateCurrentErrorCount(allCorrect);
                break;
            default:
                break;
        }

        if (allCorrect) {
            duration = 400;

            // Rewards need the server training setting; without it correct answers earn nothing
            // and streak counters are left unchanged.
            TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
            if (trainingSetting != null) {
                mContinuousCorrectCount4Exp ++;
                // Example: with train_true_count 3 and train_exp_inc 5, every third correct answer
                // in a row adds 5 experience and resets the streak.
                if (mContinuousCorrectCount4Exp >= trainingSetting.train_true_count) {
                    mContinuousCorrectCount4Exp = 0;
                    mGotExp += trainingSetting.train_exp_inc;

                    DataSyncUtil.increaseExp(this, mSubject, trainingSetting.train_exp_inc);
                }

                mContinuousCorrectCount4SkipAnswerCard ++;
                // Cards follow their own streak, and after fa_add_limit cards in this session
                // further streaks earn nothing.
                if (mContinuousCorrectCount4SkipAnswerCard >= trainingSetting.fa_true_count) {
                    mContinuousCorrectCount4SkipAnswerCard = 0;

                    if (mGotSkipAnswerCardCount < trainingSetting.fa_add_limit) {
                        mGotSkipAnswerCardCount ++;
                        DataSyncUtil.increaseSkipAnswerCardCount(this);
                        showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");
                    }
                }
            }
        }else {
            //答错根据规则 加题
            //错题移至队尾
            addTopicToEndOfQueue(mCurrentTopic);
            // 答错后连对统计清零
            mContinuousCorrectCount4Exp = 0;
            // The wrong topic has just been put back at the end of the queue, so it is asked again
            // later.
            mContinuousCorrectCount4SkipAnswerCard = 0;
            //加题处理
            if (mTopicQueue.size() < Config.TOPIC_COUNT_PER_TRAINING) {
                // plusTopicNum is raised only when the incorrect progress animation ends, so this
                // check sees the count from earlier wrong answers.
                if (plusTopicNum<5) {
                    addRandomTopicToQueue();
                }
            }
            // Used with mAnsweredCount to work out the skill progress delta at the end.
            mIncorrectCount ++;
        }

        //这里每次 选对 选错都添加需提交的题目
        final SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        // Recorded for every graded answer, right or wrong, preview or not.
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(allCorrect);
        mAnsweredTopicList.add(topicInfo);
        mAnsweredCount ++;

        new Handler().postDelayed(() -> nextTopic(), duration);
        if (allCorrect)
            return;
        // Wrong answers are also sent to the error-topic service; this runs after the next topic
        // has been scheduled.
        saveErrorTopic();
    }

    public void saveErrorTopic() {
        // The topic is copied to a local so the callback stores the topic that was answered, even
        // if mCurrentTopic has moved on by then.
        final Topic mCurrentTopic = this.mCurrentTopic;
        ArrayList<Long> longs = new ArrayList<>();
        longs.add(mCurrentTopic.id);
        // Failures are ignored; only a successful upload writes the local error-topic row.
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The row copies the topic's fields one by one, keeping the topic's local key and
                // server id, with the current user's id added.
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
     * Fades the question out, then either shows the next topic or ends the session.
     */
    private void nextTopic() {
        Animation anim = new AlphaAnimation(1F, 0F);
        anim.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);

                // The count read here is changed when the 400 ms progress animation from
                // showRightAnswer ends, which is before this fade, started after the same 400 ms,
                // ends.
                if (mCurrentTopicCount > 0 && loadNextTopic()) {
                    fadeInTopicLayout();
                } else {
                    matchEnd(true);
                }
            }
        });
        lay_question.startAnimation(anim);
    }

    /**
     * Fades the new topic in over 200 ms.
     */
    private void fadeInTopicLayout() {
        Animation anim = new AlphaAnimation(0F, 1F);
        anim.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Selections are cleared only once the new topic is fully shown; until then
                // onClick compares the old selection count with the new topic's correct-option
                // count.
                mCurrentSelectedOptions.clear();

                lay_question.setVisibility(View.VISIBLE);
            }
        });
        lay_question.startAnimation(anim);
    }

    /**
     * 更新当前的错题
     * @param correct
     */
    private void updateCurrentErrorCount(boolean correct) {
        // Correct answers shrink the remaining count and wrong ones may grow it; both run as
        // two-step bar animations.
        if (correct) {
            // 答对减少当前答题量
                playCorrectProgressAnimation();

        } else {
            // 答错增加当前答题量
                playIncorrectProgressAnimation();
        }
    }

    /**
     * Collapses the bar, lowers the count, sets the new width and grows the bar back in, with a
     * purple overlay fading out over the old width.
     */
    private void playCorrectProgressAnimation() {
        if (mProgressMaxWidth <= 0) {
            mProgressMaxWidth = lay_progress.getMeasuredWidth();
        }

        // The overlay starts at the bar's current width so the fade covers the part being removed.
        view_progress_2.setVisibility(View.VISIBLE);
        view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_gradient_rectangle_purple_2);
        ViewGroup.LayoutParams lp = view_progress_2.getLayoutParams();
        lp.width = view_progress.getMeasuredWidth();
        view_progress_2.setLayoutParams(lp);


        // The overlay fades from 0.8 to 0 over 400 ms and is then hidden.
        Animation anim = new AlphaAnimation(0.8F, 0F);
        anim.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view_progress_2.setVisibility(View.GONE);
            }
        });
        view_progress_2.startAnimation(anim);

        // The bar collapses horizontally about its centre; the count change and new width are
        // applied only when this ends, so the bar never jumps while visible.
        anim = new ScaleAnimation(1F, 0F, 1F, 1F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // Shows the old count with a green "-1" while the bar rebuilds.
                if (mCurrentTopicCount > 0) {
                    tv_progress_change.setTextColor(Color.parseColor("#1CB57E"));
                    tv_progress_change.setText("消掉1题");
                    tv_progress_change.setVisibility(View.VISIBLE);
                    int count=mCurrentTopicCount;
                    tv_current_progress.setText(Html.fromHtml("<font color='#717AEF'>"+count+"</font><font color='#1CB57E'>-1</front>"));
                }

                // Never goes below zero, and nextTopic ends the session at zero.
                if (mCurrentTopicCount > 0) {
                    mCurrentTopicCount --;
                }

                 showCorrectIndicator(true);
                 ViewGroup.LayoutParams lp = view_progress.getLayoutParams();
                 // The width uses the count just lowered.
                 lp.width = calculateProgressWidth();
                 view_progress.setLayoutParams(lp);

                 // Grows the bar back from its centre over 400 ms, then restores the plain count
                 // text.
                 Animation anim = new ScaleAnimation(0F, 1F, 1F, 1F,
                         ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                         ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
                 anim.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_2);
                 anim.setInterpolator(new AccelerateDecelerateInterpolator());
                 anim.setAnimationListener(new SimpleAnimationListener() {
                     @Override
                     public void onAnimationEnd(Animation animation) {
                         tv_progress_change.setVisibility(View.INVISIBLE);
                         tv_current_progress.setTextColor(Color.parseColor("#717AEF"));
                         tv_current_progress.setText("" + mCurrentTopicCount);
                     }
                 });
                 view_progress.startAnimation(anim);
            }
        });
        view_progress.startAnimation(anim);
    }

    /**
     * Collapses the overlay, raises the count if allowed, then grows a red overlay to the new
     * width and sets the bar to it.
     */
    private void playIncorrectProgressAnimation() {
        if (mProgressMaxWidth <= 0) {
            mProgressMaxWidth = lay_progress.getMeasuredWidth();
        }

        view_progress_2.setVisibility(View.VISIBLE);
        view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_gradient_rectangle_purple_2);
        ViewGroup.LayoutParams lp = view_progress_2.getLayoutParams();
        lp.width = view_progress.getMeasuredWidth();
        view_progress_2.setLayoutParams(lp);

        // 第一步，消掉当前进度
        Animation anim = new AlphaAnimation(0.8F, 0F);
        // The bar itself only fades from 0.8 to 0; the collapse below runs on the overlay.
        anim.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view_progress.startAnimation(anim);

        // This end listener applies the count change, so it runs once per wrong answer.
        anim = new ScaleAnimation(1F, 0F, 1F, 1F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // After five raises, wrong answers still show the error indicator and redraw the
                // bar but no longer change the count.
                if (plusTopicNum<5) {

                    if (mCurrentTopicCount < Config.TOPIC_COUNT_PER_TRAINING) {
                        tv_progress_change.setTextColor(Color.parseColor("#FB4640"));
                        tv_progress_change.setText("增加一题");
                        tv_progress_change.setVisibility(View.VISIBLE);
                        int count = mCurrentTopicCount;
                        tv_current_progress.setText(Html.fromHtml("<font color='#717AEF'>" + count + "</font><font color='#FB4640'>+1</front>"));
                    }

                    // mMaxTopicCount is never changed here, so the count never exceeds the session
                    // size.
                    if (mCurrentTopicCount < mMaxTopicCount) {
                        mCurrentTopicCount++;
                    }

                    // Counted even when the count was already at its maximum and did not change.
                    plusTopicNum++;
                }

                // 第三部，显示错误提示
                showCorrectIndicator(false);

                // 第二步，添加错误进度
                int desWidth = calculateProgressWidth();
                // The overlay is set to the new width in red before it scales in, so the growth
                // shows the new length.
                ViewGroup.LayoutParams lp = view_progress_2.getLayoutParams();
                lp.width = desWidth;
                view_progress_2.setLayoutParams(lp);
                view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_rectangle_red_2);

                // Grows the red overlay from its centre over 400 ms, then gives the bar the same
                // width and hides the overlay.
                Animation anim = new ScaleAnimation(0F, 1F, 1F, 1F,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
                anim.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_2);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_current_progress.setTextColor(Color.parseColor("#717AEF"));
                        tv_current_progress.setText("" +mCurrentTopicCount);
                        tv_progress_change.setVisibility(View.INVISIBLE);

                        ViewGroup.LayoutParams lp = view_progress.getLayoutParams();
                        lp.width = desWidth;
                        view_progress.setLayoutParams(lp);
                        view_progress_2.setVisibility(View.GONE);
                    }
                });
                view_progress_2.startAnimation(anim);
            }
        });
        view_progress_2.startAnimation(anim);

    }

    /**
     * A 20dp minimum plus a share of the rest in proportion to the count; with a 600 px track,
     * 20dp as 60 px and 5 of 10 left, 60 + 540 * 5 / 10 = 330 px. Multiplication comes before the
     * integer division so small counts are not rounded to zero.
     */
    private int calculateProgressWidth() {
        return AppUtil.dp2px(this, 20)
                + (mProgressMaxWidth - AppUtil.dp2px(this, 20)) * mCurrentTopicCount / mMaxTopicCount;
    }

    /**
     * Flashes the correct options' highlight four times in one second while showing the answer
     * label.
     */
    private void hightLightCorrectAnswer() {

        // Uses each correct option's answer_index to pick the highlight views by slot number.
        List<Integer> rightOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem o : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(o.answer_index);
        }

        tv_showing_answer.setVisibility(View.VISIBLE);
        tv_showing_answer.setAlpha(1);

        // Time is measured from the first update by the wall clock, not from the animated value,
        // so the timing is linear whatever interpolator the animator uses.
        final long[] animStartTime = {-1};
        final int animationDuration = ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER;

        // The animator only supplies frames and an end callback; its own value is never read.
        ValueAnimator animation = ValueAnimator.ofInt(0, animationDuration);
        animation.setDuration(animationDuration);
        animation.addUpdateListener( animator -> {
            // The label's alpha is 1 at 750 ms and falls to 0 at 1000 ms.
            if (animStartTime[0] <= 0) {
                animStartTime[0] = System.currentTimeMillis();
            }
            long passedTimeMs = System.currentTimeMillis() - animStartTime[0];

            final int flickerTimes = 4;
            for (int i=0; i<flickerTimes; i++) {
                // This label alpha is the same on every pass of the loop.
                if (passedTimeMs > animationDuration / 4) {
                    float alpha = (animationDuration - passedTimeMs) / (float) (animationDuration / 4);
                    tv_showing_answer.setAlpha(alpha);
                }

                // Each flash takes 250 ms: 125 ms fading in, 125 ms fading out. Every started
                // flash writes an alpha, so the last one wins; at 300 ms flash 0 gives -0.4, then
                // flash 1 gives (300 - 250) / 125 = 0.4.
                if (passedTimeMs > (i * 2 + 1) * animationDuration / (flickerTimes * 2)) {
                    float alpha = (float) ((i * 2 + 2) * animationDuration / (flickerTimes * 2) - passedTimeMs) / (animationDuration / (flickerTimes * 2));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                } else if (passedTimeMs > i * 2 * animationDuration / (flickerTimes * 2)) {
                    float alpha = (float) (passedTimeMs - i * 2 * animationDuration / (flickerTimes * 2)) / (animationDuration / (flickerTimes * 2));
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, alpha);
                }
            }


        } );
        // Leaves the label hidden and highlights transparent whatever alpha the last frame set.
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_showing_answer.setVisibility(View.INVISIBLE);
                changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, 0);
            }
        });
        animation.start();
    }

    /**
     * Eases the linear alpha with the accelerate-decelerate curve before applying it; 0.5 stays
     * 0.5 and 0.25 becomes about 0.146.
     */
    private void changeOptionLayoutViewAlphaByIndexList(List<Integer> optionIndexList, float alpha) {
        TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Values outside 0 to 1 also go through the curve, but within one frame a later flash
        // overwrites them.
        alpha = interpolator.getInterpolation(alpha);
        for (Integer index : optionIndexList) {
            View view = getOptionSelectedBgView(index);
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Shows the correct or wrong indicator, which stays opaque for half its time and then fades
     * out.
     */
    private void showCorrectIndicator(boolean correct) {
        // Cancelling ends the running animator, whose end listener hides the label and clears the
        // field, before the new one starts.
        if (mCorrectIndicatorAnimation != null) {
            mCorrectIndicatorAnimation.cancel();
        }
        tv_correct_indicator.setVisibility(View.VISIBLE);
        if (correct) {
            tv_correct_indicator.setText("正确");
            tv_correct_indicator.setTextColor(Color.parseColor("#1CB57E"));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_1cb57e);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
        } else {
            tv_correct_indicator.setText("错误");
            tv_correct_indicator.setTextColor(Color.parseColor("#FB4640"));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_fb4640);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
        }
        final int animationDuration = ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR;
        mCorrectIndicatorAnimation = ValueAnimator.ofInt(0, animationDuration);
        mCorrectIndicatorAnimation.setDuration(animationDuration);
        mCorrectIndicatorAnimation.addUpdateListener( animator -> {
            // The value is interpolated, so it tracks the animator's curve, not elapsed ms.
            int passedTimeMs = (int) animator.getAnimatedValue();
            // Opaque for values up to 200, then linear to 0; a value of 300 gives (400 - 300) /
            // 200 = 0.5.
            if (passedTimeMs > animationDuration / 2) {
                float alpha = (animationDuration - passedTimeMs) / (float) (animationDuration / 2);
                tv_correct_indicator.setAlpha(alpha);
            }
        } );
        // Resets visibility and alpha so the next call starts from a hidden, opaque label.
        mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_correct_indicator.setVisibility(View.GONE);
                tv_correct_indicator.setAlpha(1);
                mCorrectIndicatorAnimation = null;
            }
        });
        mCorrectIndicatorAnimation.start();
    }

    private void showOptionCorrect(int optionIndex) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_correct_green);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    private void showOptionIncorrect(int optionIndex) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_error_red);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    private void showOptionSelected(int optionIndex) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_selected_gray);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    private void showOptionUnselected(int optionIndex) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void showTip(int iconRsc, String tipText) {
        // The tip shows at once, waits half of ANIMATION_DURATION_MS_SHOW_TIP, 600 ms, then fades
        // for another 600 ms and is hidden.
        lay_tip.setVisibility(View.VISIBLE);
        iv_tip_icon.setImageResource(iconRsc);
        tv_tip_text.setText(tipText);

        new Handler().postDelayed(() -> {
            Animation anim = new AlphaAnimation(1F, 0F);
            anim.setDuration(ANIMATION_DURATION_MS_SHOW_TIP / 2);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lay_tip.setVisibility(View.GONE);
                }
            });
            lay_tip.startAnimation(anim);
        }, ANIMATION_DURATION_MS_SHOW_TIP / 2);
    }

    /**
     * Opens the first image of the current topic in a popup, creating the popup once and reusing
     * it.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty() || TextUtils
                .isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String drawableUrl = mCurrentTopic.images.get(0).image_url;
        // A tap while the popup is open is ignored.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {

                mPhotoViewPopupWindow = new PhotoViewPopupWindow(this,drawableUrl);

        }

        // The URL is set every time because the reused popup was built with the first topic's
        // image.
        mPhotoViewPopupWindow.setImageUrl(drawableUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    /**
     * Stores the URL, wires the player callbacks and starts playback; the mask covers the player
     * until buffering starts.
     */
    private void loadVideo(String mp4Url) {
        mVideoUrl = mp4Url;
        mHasSetVideoUrlIntoVideoView = false;
        iv_mask.setVisibility(View.VISIBLE);

        // On completion playMp4 runs again, and since the URL is already set it restarts from the
        // start, so the video loops.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());
        // Returning true marks the error as handled, so the player's default error handling does
        // not run.
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);
        ((PolyvVideoViewListenerEvent)pvv_video).setOnInfoListener((what, extra) -> {
            // The mask is hidden when buffering starts; every info event is reported as handled.
            if(what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    /**
     * Does nothing unless the player is visible and a URL is stored.
     */
    private void playMp4() {
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        try {
            // Once the path is set, a restart resumes, seeks to 0 and starts instead of setting
            // the path again.
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {}
    }

    /**
     * Ends the session: without skills or answers it goes straight to results, and otherwise a
     * normal end uploads first while a manual exit does not.
     */
    private void matchEnd(boolean isNormalEnd) {
        showProgressDialog("正在处理数据，请稍等...");

        // Time from the first topic's display to now.
        final long totalTime =  SystemClock.elapsedRealtime() - mStartTime;

        // Both early exits leave isNormalEnd false, so onDestroy reports a manual end.
        if (sRecommendSkillList == null) {
            toResultActivity(totalTime);
            return;
        }

        if (mAnsweredTopicList.isEmpty()) {
            toResultActivity(totalTime);
            return;
        }
        // Must be set before the result screen finishes this activity, because onDestroy reads it.
        this.isNormalEnd = isNormalEnd;//false 手动退出  true 正常退出
        if (isNormalEnd) {

            submitTrainRecord(totalTime, getSkillList4Submit());
        } else {
            toResultActivity(totalTime);
        }
    }

    /**
     * Builds per-skill progress changes: one delta for the whole session, clamped for each module
     * so its progress stays between 0 and its ratio.
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        // The delta depends only on the answered and incorrect counts, so every module starts from
        // the same value.
        int progressDelta = TrainingHelper.getTrainingSkillProgressDeltaFromResult(mAnsweredCount, mIncorrectCount);

        List<SubmitTrainRecord.Skill> skillList4Submit = new ArrayList<>();
        for (RecommendSkill recommendSkill: sRecommendSkillList) {
            // Writes the summed delta into the shared skill objects, which are also passed to the
            // result screen; skills without modules get 0.
            recommendSkill.progressDelta = 0;
            SubmitTrainRecord.Skill skill4Submit = new SubmitTrainRecord.Skill();
            skill4Submit.id = recommendSkill.id;
            skill4Submit.modules = new ArrayList<>();
            skill4Submit.progress = 0;

            if (recommendSkill.modules != null) {
                int totalProgressDelta = 0;
                for (RecommendSkill.ExamModule examModule: recommendSkill.modules) {
                    SubmitTrainRecord.ExamModule examModule4Submit = new SubmitTrainRecord.ExamModule();
                    examModule4Submit.id = examModule.id;

                    // Example: progress 8 with ratio 10 and delta 5 gives 2; progress 3 with delta
                    // -5 gives -3.
                    int delta = progressDelta;
                    if (examModule.progress + delta > examModule.ratio) {
                        delta = examModule.ratio - examModule.progress;
                    } else if (examModule.progress + delta < 0) {
                        delta = -examModule.progress;
                    }

                    examModule4Submit.progress = delta;
                    skill4Submit.modules.add(examModule4Submit);
                    totalProgressDelta += delta;
                }
                // A skill's change is the sum of its modules' clamped changes.
                recommendSkill.progressDelta = totalProgressDelta;
                skill4Submit.progress = totalProgressDelta;
            }

            skillList4Submit.add(skill4Submit);
        }
        return skillList4Submit;
    }

    /**
     * Uploads the result; on success the local skill progress is updated before the result screen
     * opens, and on failure the user may retry with the same data.
     */
    private void submitTrainRecord(final long totalTime, final List<SubmitTrainRecord.Skill> skillList4Submit) {

        ServerApi.submitTrainingResult(mSubject, totalTime, mGotExp, mGotSkipAnswerCardCount, mAnsweredTopicList, skillList4Submit, new ApiExceptionSubscriber<Boolean>() {
            @Override
            protected void onError(ApiException ex) {
                // No dialog is shown once the activity is closing.
                if (isFinishing() || isDestroyed())
                    return;
                ToastUtil.showToast(InTrainingActivity.this, ex.msg);
                // Retry resubmits the same time and skill list; cancel opens the result screen
                // without saving skill progress locally.
                WarnDialog.normal(InTrainingActivity.this, "", "上传训练结果失败，是否尝试重新上传？",
                        "重试", "取消", ( dialog, which) -> {
                            submitTrainRecord(totalTime, skillList4Submit);
                        }, ( dialog, which) -> {
                            toResultActivity(totalTime);
                            ServerApi.reSetSubmitRecordAndLogState();
                        }).show();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The submit state is reset before the local progress update and navigation.
                ServerApi.reSetSubmitRecordAndLogState();
                UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject,
                        skillList4Submit);
                toResultActivity(totalTime);
            }
        });

    }

    /**
     * Dismisses the progress dialog at once, opens the result screen with this session's totals
     * and closes this activity, which clears the static skill list in onDestroy.
     */
    private void toResultActivity(long totalTime) {
        dismissProgressDialogRightOff();

        // The skill list passed here is the one getSkillList4Submit has written progressDelta
        // into, when an upload was made.
        TrainingResultActivity.intentTo(this, totalTime, mAnsweredCount, mGotExp, mGotSkipAnswerCardCount,
                sRecommendSkillList,mAnsweredTopicList);
        finish();
    }

    /**
     * Callers here always pass false for isAnswer, so this also clears the grey background onClick
     * puts on selected options.
     */
    private void setOptionLayout(int optionIndex, boolean visible, boolean isAnswer) {
        FrameLayout frameLayout = getOptionLayoutView(optionIndex);
        if (frameLayout != null) {
            // Invisible rather than gone so hidden options keep their space.
            frameLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            frameLayout.setBackgroundColor(Color.parseColor(isAnswer ? "#F9F9FA":"#FFFFFF"));
        }
    }

    /**
     * Maps slot 1 to 4 to its view and gives null for any other number; every caller checks for
     * null.
     */
    private FrameLayout getOptionLayoutView(int optionIndex) {
        switch (optionIndex) {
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

    private View getOptionSelectedBgView(int optionIndex) {
        switch (optionIndex) {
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

    private void setOptionText(int optionIndex, String optionText) {
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setText( optionText);
        }
    }

    private TextView getOptionTextView(int optionIndex) {
        switch (optionIndex) {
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

    /**
     * The slot number is passed as text, so getOptionIcon can match it against its digit cases.
     */
    private void setOptionIcon(int optionIndex, int state) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            imageView.setImageResource(getOptionIcon("" + optionIndex,state));
        }
    }

    private ImageView getOptionRightImageView(int optionIndex) {
        switch (optionIndex) {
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
     * Chooses the icon for a slot: a positive state picks the right, wrong or chosen icon, and
     * otherwise the slot's letter icon.
     */
    private int getOptionIcon(String answer,int state) {


        // A positive value that is none of the three states also falls through to the letter
        // icons.
        if(state>0) {
            switch (state){
                case RIGHT:
                    return R.drawable.ic_answer_right;

                case ERROR:
                    return R.drawable.ic_answer_error;

                case CHOOSE:
                    return R.drawable.ic_answer_choose;
            }
        }

        // Letters in either case and the digits 1 to 4 map to the same icons; setOptionIcon(3,
        // UN_ANSWER) passes "3" and gets the C icon.
        switch (answer) {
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
        // Any other text falls back to the A icon.
        return R.drawable.ic_answer_a;
    }
}
