/*
 * Shows the result screen after a match: the player's answer counts, time, experience and
 * skip-card gains, the win or loss against one opponent or several, progress changes of
 * recommended skills, a few videos for those skills and one follow-up suggestion. Callers start it
 * through intentTo or intentToWithMultiple, which put scalar values and opponent data in the
 * intent but pass the skill list, answered topics and answer records through static fields that
 * the adapters and click handlers read directly. onCreate reads the intent, binds the views, fills
 * them in loadData and then uploads any exam clues gathered during the match. Server calls for
 * videos, skill stats, training setting, a recommended opponent and clue permission answer later,
 * and each one updates only its own part of the screen.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.match.MultipleMatchResultEntity;
import com.zalvino.student.match.adapter.OpponentsAdapter;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.utils.TrainingHelper;
import com.zalvino.student.video.view.VideoDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MatchSingleResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_EXP = "INTENT_EXTRA_EXP";
    public static final String INTENT_EXTRA_OPPONENT = "INTENT_EXTRA_OPPONENT";
    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    public static final String INTENT_EXTRA_CARD_COUNT = "INTENT_EXTRA_CARD_COUNT";
    public static final String INTENT_IS_MULTIPLE = "INTENT_IS_MULTIPLE";
    public static final String INTENT_MATCH_DIFFICULTY = "INTENT_MATCH_DIFFICULTY";
    public static final String INTENT_IS_NORMAL_END = "INTENT_IS_NORMAL_END";
    /**
     * These three lists are not put into the intent; the static launch methods store them here
     * before starting the screen, and the adapters, loadData and the review buttons read them from
     * here.
     */
    public static List<RecommendSkill> sRecommendSkillList = null;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap = null; //答题记录
    /**
     * Created with the activity so initView can attach it at once; its rows come from
     * sRecommendSkillList rather than from data of its own.
     */
    private SkillListAdapter mSkillAdapter = new SkillListAdapter();
    /**
     * Rows come from mVideoInfoList, which grows as each video request in requestVideoInfo
     * returns.
     */
    private VideoListAdapter mVideoAdapter = new VideoListAdapter();
    private List<VideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Chooses which of the two result layouts (ll_single or ll_multiple) initView shows and which
     * branch showDifferenceResultUi takes.
     */
    private boolean isMultiple = false;
    private View lay_videos, lay_recommend_opponent, lay_recommend_simulation_exam, lay_recommend_sprint_exam,
            lay_recommend_training, btn_one_more_match, btn_error_review;
    private LinearLayout ll_clue_tip;
    /**
     * mSubject starts at -1, but handleIntent replaces it with the extra or a default of 1
     * whenever an intent is present.
     */
    private int mSubject = -1, mGotExp, mGotCardCount;
    private long mTotalTime;
    /**
     * In single mode this is the one opponent from the intent; in multiple mode it is the opponent
     * of the first result entity, if there is one.
     */
    private MatchOpponent mOpponent;
    private ImageView iv_my_result_bg, iv_opponent_result_bg, iv_my_avatar, iv_opponent_avatar, iv_my_crown,
            iv_opponent_crown, iv_my_won_label, iv_opponent_won_label, iv_recommend_opponent_avatar;
    private View iv_my_avatar_stroke, iv_my_opponent_stroke;
    private TextView tv_incorrect_count, tv_my_name, tv_my_time, tv_my_correct_count, tv_opponent_name, tv_opponent_time, tv_opponent_correct_count, tv_exp, tv_skip_answer_card_count, tv_recommend_simulation_exam, tv_recommend_sprint_exam, tv_clue_count, tv_topic_sum, tv_right_num, tv_error_num, tv_right_rate, iv_recommend_opponent_name;
    // 多人对战时的控件
    private ImageView iv_my_multiple_avatar, iv_my_multiple_stroke, iv_my_multiple_crown, iv_my_multiple_won_label;
    private TextView tv_multiple_name;
    private RecyclerView rv_opponents;
    /**
     * Only created when isMultiple is true; it stays null in single mode, and
     * showDifferenceResultUi checks for that.
     */
    private OpponentsAdapter opponentsAdapter;
    private RecyclerView rv_skills;
    private RecyclerView rv_videos;

    private ArrayList<MultipleMatchResultEntity> multipleMatchResultEntityArrayList;
    /**
     * Holds the difficulty after handleIntent folds it into 1 or 2; the calls to the server and
     * the task checks in this class use MatchSinglePrepareNewActivity.sCurrentDifficult instead.
     */
    private int matchDifficulty;

    /**
     * Filled in loadData from the clues stored in UserInfoPrefs, and sent to the server by
     * uploadRecommendClue, which must therefore run after loadData.
     */
    private List<TrainingClue> trainingClueList = new ArrayList<>();
    /**
     * Launches the screen for a match against one opponent; the opponent goes into the intent as a
     * Serializable extra, while the three large collections are only kept in the static fields.
     */
    public static void intentTo(Context context, int subject, long totalTime, int exp, int gotSkipAnswerCardCount, MatchOpponent opponent, List<RecommendSkill> recommendSkillList, List<SubmitTrainRecord.TopicInfo> answeredTopicList, Map<Integer, AnswerRecord> answerRecordMap, int difficulty, boolean isNormalEnd) {
        // These assignments have to happen before startActivity, because onCreate reads the static
        // fields as soon as the new screen starts.
        sRecommendSkillList = recommendSkillList;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;
        Intent intent = new Intent(context, MatchSingleResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXP, exp);
        intent.putExtra(INTENT_EXTRA_OPPONENT, opponent);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, gotSkipAnswerCardCount);
        intent.putExtra(INTENT_IS_MULTIPLE, false);
        intent.putExtra(INTENT_MATCH_DIFFICULTY, difficulty);
        intent.putExtra(INTENT_IS_NORMAL_END, isNormalEnd);
        context.startActivity(intent);
    }

    /**
     * Same launch as intentTo, but for a match with several opponents: it stores their result
     * entities as an ArrayList extra and sets INTENT_IS_MULTIPLE to true.
     */
    public static void intentToWithMultiple(Context context, int subject, long totalTime, int exp, int gotSkipAnswerCardCount,
                                            ArrayList<MultipleMatchResultEntity> multipleMatchResultEntityArrayList,
                                            List<RecommendSkill> recommendSkillList,
                                            List<SubmitTrainRecord.TopicInfo> answeredTopicList,
                                            Map<Integer, AnswerRecord> answerRecordMap,
                                            int difficulty, boolean isNormalEnd) {
        sRecommendSkillList = recommendSkillList;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;
        Intent intent = new Intent(context, MatchSingleResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXP, exp);
        intent.putExtra(INTENT_EXTRA_OPPONENT_LIST, multipleMatchResultEntityArrayList);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, gotSkipAnswerCardCount);
        intent.putExtra(INTENT_IS_MULTIPLE, true);
        intent.putExtra(INTENT_MATCH_DIFFICULTY, difficulty);
        intent.putExtra(INTENT_IS_NORMAL_END, isNormalEnd);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        loadData();
        Log.e("messon", "onNewIntent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_single_result);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        // handleIntent has to come first: initView reads mSubject for the task reminder and
        // isMultiple to pick the layout, and loadData writes into the views that initView binds.
        handleIntent(getIntent());
        initView();
        loadData();
        // Runs after loadData because loadData is what copies the stored clues into
        // trainingClueList.
        uploadRecommendClue();
        Log.e("messon", "onCreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen (a rotation) reads the lists again, so they stay then.
        if (isFinishing()) {
            sRecommendSkillList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
        }
    }

    /**
     * Copies the extras into fields; the defaults are a subject of 1, zero time, experience and
     * cards, and a difficulty of 3 in multiple mode or 1 in single mode.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            this.isMultiple = intent.getBooleanExtra(INTENT_IS_MULTIPLE, false);
            this.mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            this.mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            this.mGotExp = intent.getIntExtra(INTENT_EXTRA_EXP, 0);
            this.mGotCardCount = intent.getIntExtra(INTENT_EXTRA_CARD_COUNT, 0);
            if (isMultiple) {
                matchDifficulty = intent.getIntExtra(INTENT_MATCH_DIFFICULTY, 3);

                // The list comes back as a Serializable and is cast to ArrayList; a missing or
                // empty list leaves mOpponent unchanged.
                this.multipleMatchResultEntityArrayList = (ArrayList<MultipleMatchResultEntity>) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT_LIST);
                if (multipleMatchResultEntityArrayList != null && multipleMatchResultEntityArrayList.size() > 0) {
                    mOpponent = multipleMatchResultEntityArrayList.get(0).matchOpponent;
                }
            } else {
                matchDifficulty = intent.getIntExtra(INTENT_MATCH_DIFFICULTY, 1);
                this.mOpponent = (MatchOpponent) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT);
            }
            // Integer division folds the raw value into two levels: 0 or 1 give 0 when halved and
            // become 2, while 2 or 3 give 1 and become 1; for example the multiple-mode default 3
            // becomes 1 and the single-mode default 1 becomes 2.
            matchDifficulty = matchDifficulty / 2 == 0 ? 2 : 1;
        }
    }

    /**
     * Binds every view and click listener that loadData and the click handlers use, and shows
     * exactly one of the two result layouts depending on isMultiple.
     */
    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        btn_error_review = findViewById(R.id.btn_error_review);
        btn_error_review.setOnClickListener(this);

        iv_my_result_bg = (ImageView) findViewById(R.id.iv_my_result_bg);
        iv_opponent_result_bg = (ImageView) findViewById(R.id.iv_opponent_result_bg);
        tv_incorrect_count = (TextView) findViewById(R.id.tv_incorrect_count);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);
        iv_my_avatar_stroke = findViewById(R.id.iv_my_avatar_stroke);
        iv_opponent_avatar = (ImageView) findViewById(R.id.iv_opponent_avatar);
        iv_my_opponent_stroke = findViewById(R.id.iv_my_opponent_stroke);
        iv_my_crown = (ImageView) findViewById(R.id.iv_my_crown);
        iv_opponent_crown = (ImageView) findViewById(R.id.iv_opponent_crown);
        iv_my_won_label = (ImageView) findViewById(R.id.iv_my_won_label);
        iv_opponent_won_label = (ImageView) findViewById(R.id.iv_opponent_won_label);

        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);
        tv_my_correct_count = (TextView) findViewById(R.id.tv_my_correct_count);
        tv_opponent_name = (TextView) findViewById(R.id.tv_opponent_name);
        tv_opponent_time = (TextView) findViewById(R.id.tv_opponent_time);
        tv_opponent_correct_count = (TextView) findViewById(R.id.tv_opponent_correct_count);

        tv_exp = (TextView) findViewById(R.id.tv_exp);
        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);

        lay_recommend_opponent = findViewById(R.id.lay_recommend_opponent);
        findViewById(R.id.btn_challenge).setOnClickListener(this);
        lay_recommend_simulation_exam = findViewById(R.id.lay_recommend_simulation_exam);
        findViewById(R.id.btn_simulation_exam).setOnClickListener(this);
        lay_recommend_sprint_exam = findViewById(R.id.lay_recommend_sprint_exam);
        findViewById(R.id.btn_sprint_exam).setOnClickListener(this);
        lay_recommend_training = findViewById(R.id.lay_recommend_training);
        findViewById(R.id.btn_training).setOnClickListener(this);

        tv_recommend_simulation_exam = (TextView) findViewById(R.id.tv_recommend_simulation_exam);
        tv_recommend_sprint_exam = (TextView) findViewById(R.id.tv_recommend_sprint_exam);

        iv_recommend_opponent_avatar = (ImageView) findViewById(R.id.iv_recommend_opponent_avatar);
        iv_recommend_opponent_name = (TextView) findViewById(R.id.iv_recommend_opponent_name);

        btn_one_more_match = findViewById(R.id.btn_one_more_match);
        btn_one_more_match.setOnClickListener(this);

        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillAdapter);

        // 视频列表
        rv_videos = (RecyclerView) findViewById(com.zalvino.xsj.R.id.rv_videos);
        rv_videos.setAdapter(mVideoAdapter);

        lay_videos = findViewById(R.id.lay_videos);
        ll_clue_tip = findViewById(R.id.ll_clue_tip);
        tv_clue_count = findViewById(R.id.tv_clue_count);

        ll_clue_tip.setOnClickListener(this);

        tv_topic_sum = (TextView) findViewById(R.id.tv_topic_sum);
        tv_right_num = (TextView) findViewById(R.id.tv_right_num);
        tv_error_num = (TextView) findViewById(R.id.tv_error_num);
        tv_right_rate = (TextView) findViewById(R.id.tv_right_rate);
        // Uses mSubject, so handleIntent must already have run.
        TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);

        LinearLayout ll_single = findViewById(R.id.ll_single);
        LinearLayout ll_multiple = findViewById(R.id.ll_multiple);
        // The multiple-mode views are only looked up in this branch, so in single mode they stay
        // null and showDifferenceResultUi returns early for the multiple path.
        if (isMultiple) {
            ll_single.setVisibility(View.GONE);
            ll_multiple.setVisibility(View.VISIBLE);
            // 多人对战内容初始化
            iv_my_multiple_avatar = findViewById(R.id.iv_my_multiple_avatar);
            iv_my_multiple_stroke = findViewById(R.id.iv_my_multiple_stroke);
            iv_my_multiple_crown = findViewById(R.id.iv_my_multiple_crown);
            iv_my_multiple_won_label = findViewById(R.id.iv_my_multiple_won_label);
            tv_multiple_name = findViewById(R.id.tv_multiple_name);
            rv_opponents = findViewById(R.id.rv_opponents);
            opponentsAdapter = new OpponentsAdapter(this);
        } else {
            ll_single.setVisibility(View.VISIBLE);
            ll_multiple.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_review).setOnClickListener(this);
    }

    /**
     * Fills the screen from the intent fields, the static lists and stored user data, then starts
     * the video and recommendation requests; both onCreate and onNewIntent call it.
     */
    private void loadData() {
        List<TrainingClue> list = UserInfoPrefs.getInstance().getMyTrainingClue();
        // The clue tip shows the number of stored clues and is hidden when there are none.
        if (list != null && list.size() > 0) {
            trainingClueList.addAll(list);
            ll_clue_tip.setVisibility(View.VISIBLE);
            tv_clue_count.setText("本次闯关为您搜索到" + list.size() + "条考试线索");
        } else {
            ll_clue_tip.setVisibility(View.GONE);
        }

        // 显示题目数量和答题情况
        tv_exp.setText("+" + mGotExp);
        tv_skip_answer_card_count.setText("+" + mGotCardCount);

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(iv_my_avatar.getContext(), userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_my_name, userInfo.name + "(我)", "我");
        }
        tv_my_time.setText("耗时：" + DateTimeUtils.formatMs2HHmmss(mTotalTime, true, false));
        int myCorrectCount = 0;
        int myIncorrectCount = 0;
        // Each answered topic counts as either correct or incorrect, so the two counters always
        // add up to the list size.
        if (sAnsweredTopicList != null) {
            for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
                if (topicInfo.isRight()) {
                    ++myCorrectCount;
                } else {
                    ++myIncorrectCount;
                }
            }
        }
        tv_my_correct_count.setText("" + myCorrectCount);
        if (sAnsweredTopicList != null && sAnsweredTopicList.size() > 0) {
            tv_topic_sum.setText(sAnsweredTopicList.size() + "题");
            tv_right_num.setText(myCorrectCount + "题");
            tv_error_num.setText(myIncorrectCount + "题");
            // Integer division rounds the rate down: 7 correct out of 9 gives 700 / 9 = 77, shown
            // as "77%"; the size check above keeps this from dividing by zero.
            tv_right_rate.setText(myCorrectCount * 100 / sAnsweredTopicList.size() + "%");
        } else {
            tv_topic_sum.setText("0题");
            tv_right_num.setText("0题");
            tv_error_num.setText("0题");
            tv_right_rate.setText("0%");
        }

        // 显示对战效果
        showDifferenceResultUi(myCorrectCount, isMultiple);

        // 视频
        lay_videos.setVisibility(View.GONE);
        if (sRecommendSkillList == null || sRecommendSkillList.isEmpty()) {
        } else {
            // For each recommended skill that has videos in the local database, one of its video
            // ids is chosen at random and fetched on its own, so the section can show one video
            // per skill in whatever order the replies arrive.
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                List<Long> videoIdList = DaoManager.getInstance().getVideoIdListBySkillId(recommendSkill.id);
                if (!videoIdList.isEmpty()) {
                    long videoId = videoIdList.get(new Random().nextInt(videoIdList.size()));
                    requestVideoInfo(videoId);
                }
            }
        }

        // 算完胜场，重新刷一下任务UI
        if (MatchSinglePrepareNewActivity.sCurrentDifficult == 1) {
            // 简单赛PK题完整完成一局
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.SIMPLE_PK);
        } else if (MatchSinglePrepareNewActivity.sCurrentDifficult == 2) {
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.DIFFICULT_PK);
        }
        // 请求接口
        showRecommendLayout();

        // 对错题列表
        boolean isNormalEnd = getIntent().getBooleanExtra(INTENT_IS_NORMAL_END, true);
        // The extra defaults to true, so a launch without it counts as a normal end.
        if (!isNormalEnd) {
            lay_recommend_training.setVisibility(View.GONE);
        }
        // Stores the answered topics and records for later review, under the difficulty held by
        // MatchSinglePrepareNewActivity rather than matchDifficulty.
        TopicsReviewUtils.saveMatchTopicReviewData(MatchSinglePrepareNewActivity.sCurrentDifficult, sAnsweredTopicList, sAnswerRecordMap);

    }

    /**
     * 根据对战效果显示UI
     * 单人对战和多人对战
     *
     * @param myCorrectCount 我的正确题数
     * @param isMultiple     是否是多人对战
     */
    private void showDifferenceResultUi(int myCorrectCount, boolean isMultiple) {
        // A screen that is already closing skips all view work here.
        if (isFinishing()) {
            return;
        }
        if (isMultiple) {
            // 单人防止报错
            if (iv_my_multiple_avatar == null) {
                return;
            }

            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                GlideHelper.loadCircleImage(this, userInfo.icon, this.iv_my_multiple_avatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tv_multiple_name, userInfo.name + "(我)", "我");
            }
            if (opponentsAdapter != null) {
                rv_opponents.setAdapter(opponentsAdapter);
                opponentsAdapter.addAll(multipleMatchResultEntityArrayList);
            }

            int count = 0;
            // Counts the entities with matchState 1; with three opponents, beating two or three of
            // them shows the crown, stroke and yellow win label, and beating fewer shows the gray
            // loss label.
            for (MultipleMatchResultEntity multipleMatchResultEntity : multipleMatchResultEntityArrayList) {
                if (multipleMatchResultEntity.matchState == 1) {
                    count++;
                }
            }
            if (count >= 2) { // 赢了两个人
                iv_my_multiple_crown.setVisibility(View.VISIBLE);
                iv_my_multiple_stroke.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setImageResource(R.drawable.ic_i_won_yellow);
            } else {
                iv_my_multiple_crown.setVisibility(View.INVISIBLE);
                iv_my_multiple_stroke.setVisibility(View.INVISIBLE);
                iv_my_multiple_won_label.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setImageResource(R.drawable.ic_i_lose_gray);
            }
        } else if (mOpponent != null) {
            GlideHelper.loadCircleImage(iv_opponent_avatar.getContext(), mOpponent.user_head, iv_opponent_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_opponent_name, mOpponent.user_name, "对手");
            // The opponent's train_time is multiplied by 1000L before formatting, because the
            // formatter takes milliseconds as it does for mTotalTime; for example 95 becomes 95000
            // ms.
            tv_opponent_time.setText("耗时：" + DateTimeUtils.formatMs2HHmmss(mOpponent.train_time * 1000L, true, false));
            tv_opponent_correct_count.setText(mOpponent.topic_correct + "");
            // Both backgrounds get the same shape in either case; only the strokes, crown and
            // label change with the result.
            if (myCorrectCount >= mOpponent.topic_correct) {
                iv_my_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                iv_opponent_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                iv_my_avatar_stroke.setVisibility(View.VISIBLE);
                iv_my_opponent_stroke.setVisibility(View.INVISIBLE);
                iv_my_crown.setVisibility(View.VISIBLE);
                iv_my_crown.setImageResource(R.drawable.ic_crown);
                iv_my_won_label.setVisibility(View.VISIBLE);
                iv_my_won_label.setImageResource(R.drawable.ic_i_won_yellow);
            } else {
                iv_my_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                iv_opponent_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                iv_my_avatar_stroke.setVisibility(View.INVISIBLE);
                iv_my_opponent_stroke.setVisibility(View.VISIBLE);
                iv_my_crown.setVisibility(View.INVISIBLE);
                iv_my_won_label.setVisibility(View.VISIBLE);
                iv_my_won_label.setImageResource(R.drawable.ic_i_lose_gray);
            }
        }
    }

    /**
     * Requests one video by wrapping its id in a single-item list, and on a non-empty reply
     * appends the results, shows the video section and refreshes the adapter.
     */
    private void requestVideoInfo(long videoId) {
        List<Long> videoIdList = new ArrayList<>();
        videoIdList.add(videoId);
        ServerApi.getVideoInfoList(videoIdList, new SimpleErrorSubscriber<List<VideoInfo>>(this) {
            @Override
            public void onNext(List<VideoInfo> videoInfos) {
                if (videoInfos != null && !videoInfos.isEmpty()) {
                    lay_videos.setVisibility(View.VISIBLE);
                    mVideoInfoList.addAll(videoInfos);
                    mVideoAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Shows the training suggestion only when no recommended skill has progress plus change above
     * 3000, which on the skill rows' scale of 10000 is 30%; otherwise it shows the one-more-match
     * button and asks the server for skill stats to choose between an opponent and an exam.
     */
    private void showRecommendLayout() {
        boolean recommendTraining = true;
        if (sRecommendSkillList != null && !sRecommendSkillList.isEmpty()) {
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                // For example progress 2800 with a change of 300 gives 3100, so training is not
                // suggested.
                if ((recommendSkill.progress + recommendSkill.progressDelta) > 3000) {
                    recommendTraining = false;
                }
            }
        }
        // Refreshes the skill rows, which read the static list directly.
        mSkillAdapter.notifyDataSetChanged();
        // All four suggestion areas are hidden first so that at most one of them is shown
        // afterwards.
        hideAllRecommendView();
        if (recommendTraining) {
            lay_recommend_training.setVisibility(View.VISIBLE);
            btn_one_more_match.setVisibility(View.GONE);
        } else {
            btn_one_more_match.setVisibility(View.VISIBLE);
            ServerApi.getSkillStats(mSubject, new SimpleErrorSubscriber<SkillStats>(this) {
                @Override
                public void onNext(SkillStats skillStats) {
                    showRecommendLayout(skillStats);
                }
            });
        }
    }

    /**
     * Needs the training setting before TrainingHelper can turn the stats into a level and a
     * progress value; when the setting is not cached yet it fetches it, saves it and calls itself
     * again with the same stats, and on a failed fetch it only shows a toast.
     */
    private void showRecommendLayout(final SkillStats skillStats) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(MatchSingleResultActivity.this, "获取训练配置信息失败：" + ex.msg);
                }

                @Override
                public void onNext(TrainingSetting trainingSetting) {
                    AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                    showRecommendLayout(skillStats);
                }
            });
        } else {
            // The progress value is compared with 5000 below: under that, a random opponent is
            // suggested; from 5000 up, an exam is suggested.
            int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
            float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
            hideAllRecommendView();
            if (progress < 5000.0F) {
                getRandomMatchOpponentForRecommend();
            } else { // 大于5000都推荐考试
                String subjectText = "";
                // Subject.valueOf may return null, and then the text is built with an empty
                // subject name.
                Subject subejct = Subject.valueOf(mSubject);
                if (subejct != null) {
                    subjectText = subejct.getName();
                }
                String recommendText = "系统检测到目前" + subjectText + "技能训练不错,可以试着在";
                tv_recommend_simulation_exam.setText(recommendText);
                tv_recommend_sprint_exam.setText(recommendText);
                // Level 1 suggests the simulation exam, level 3 the sprint exam, and any other
                // level picks one of the two at random with equal odds.
                switch (level) {
                    case 1:
                        // 推荐模拟测考
                        lay_recommend_simulation_exam.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // 推荐冲刺赛
                        lay_recommend_sprint_exam.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if (new Random().nextInt(2) == 0) {
                            lay_recommend_simulation_exam.setVisibility(View.VISIBLE);
                        } else {
                            lay_recommend_sprint_exam.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    private void hideAllRecommendView() {
        // 隐藏所有推荐，不显示
        lay_recommend_opponent.setVisibility(View.GONE);
        lay_recommend_simulation_exam.setVisibility(View.GONE);
        lay_recommend_sprint_exam.setVisibility(View.GONE);
        lay_recommend_training.setVisibility(View.GONE);
    }

    /**
     * 获取随机的对应难度的对手
     */
    private void getRandomMatchOpponentForRecommend() {
        // Asks for one opponent at the difficulty held by MatchSinglePrepareNewActivity; a null
        // reply shows a toast, an empty list shows nothing, and otherwise the first opponent fills
        // the suggestion area.
        ServerApi.getRandomMatchOpponent(1, MatchSinglePrepareNewActivity.sCurrentDifficult, mSubject, new SimpleErrorSubscriber<List<MatchOpponent>>(this) {
            @Override
            public void onNext(List<MatchOpponent> matchOpponents) {
                if (matchOpponents == null) {
                    ToastUtil.showToast(MatchSingleResultActivity.this, "获取到数据异常");
                } else if (!matchOpponents.isEmpty()) {
                    lay_recommend_opponent.setVisibility(View.VISIBLE);
                    MatchOpponent matchOpponent = matchOpponents.get(0);
                    GlideHelper.loadCircleImage(MatchSingleResultActivity.this, matchOpponent.user_head, iv_recommend_opponent_avatar, R.drawable.ic_default_user_avatar);
                    TextViewUtils.setTextOrDefault(iv_recommend_opponent_name, matchOpponent.user_name, "对手");
                }
            }
        });
    }

    /**
     * 上传本局赛事获取的考试线索
     */
    private void uploadRecommendClue() {
        // With no clues collected there is nothing to send.
        if (trainingClueList == null || trainingClueList.size() == 0) {
            return;
        }
        ServerApi.addRecommendClues(trainingClueList, new SimpleErrorSubscriber<String>(this) {

            @Override
            public void onNext(String s) {
                // The stored clues are cleared after a successful upload as well as after a failed
                // one, so each set of clues is sent only once.
                UserInfoPrefs.getInstance().clearMyTrainingClue();
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                //线索考试上传失败后也要清除，不然每次比赛都会上传一次
                UserInfoPrefs.getInstance().clearMyTrainingClue();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Buttons that go to another flow (challenge, exams, training) also close this screen;
        // one-more-match and the review buttons leave it open.
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_error_review: {
                // With no answered topics the review screen is not opened and a toast is shown
                // instead.
                if (sAnsweredTopicList == null || sAnsweredTopicList.size() < 1) {
                    ToastUtil.showToast(this, "暂无做题记录");
                    return;
                }
                MatchErrorReviewActivity.intentTo(this, sAnsweredTopicList, sAnswerRecordMap);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW);
            }
            break;
            case R.id.btn_challenge:
                // Starts the next match at the difficulty held by MatchSinglePrepareNewActivity
                // for the same subject, then closes this result screen.
                MatchSinglePrepareNewActivity.intentToByResult(this, mSubject, MatchSinglePrepareNewActivity.sCurrentDifficult);
                finish();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_RECOMMAND);
                break;
            case R.id.btn_one_more_match:
                MatchSinglePrepareNewActivity.intentToByResult(this, mSubject, MatchSinglePrepareNewActivity.sCurrentDifficult);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_AGAIN);
                break;
            case R.id.btn_simulation_exam:
                ExamSimulationActivity.intentTo(this, mSubject);
                finish();
                break;
            case R.id.btn_sprint_exam:
                ExamSprintActivity.intentTo(this, mSubject);
                finish();
                break;
            case R.id.btn_training:
                TrainingStartActivity2.intentTo(this);
                finish();
                break;
            case R.id.ll_clue_tip:
                // Opens the clue screen directly when the study privilege is set or the cached
                // permission is available; otherwise, including when nothing is cached, it asks
                // the server for the current permission.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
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
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_EXAM_CLUE);
                break;
            case R.id.tv_review:
                // Opens the same review screen as btn_error_review and passes the static lists as
                // they are.
                MatchErrorReviewActivity.intentTo(this, sAnsweredTopicList, sAnswerRecordMap);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW);
                break;
            default:
                break;
        }
    }

    /**
     * With permission the clue screen opens; without it a buy dialog is shown, and its OK button
     * passes the chosen experience value and duration to buyCluePermission.
     */
    private void gotoClueActivity(boolean mHaveCluePermission) {
        if (mHaveCluePermission) {
            ClueActivity.intentTo(this);
        } else {
            BuyClueDialog dialog = new BuyClueDialog(this);
            dialog.setOnClickOKListener(this::buyCluePermission);
            dialog.show();
        }
    }

    /**
     * On success the bought permission is saved and gotoClueActivity runs again with its available
     * flag; one error code opens BuyClueFailedDialog and any other error shows the server message.
     */
    private void buyCluePermission(int empiricalValue, long duration) {
        ServerApi.buyCluePermission(empiricalValue, duration, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException ex) {
                if (ex.code == 20003003) {
                    new BuyClueFailedDialog(MatchSingleResultActivity.this).show();
                } else {
                    ToastUtil.showToast(MatchSingleResultActivity.this, ex.msg);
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
     * Shows a progress dialog while the permission is fetched; a reply is saved to prefs and then
     * decides between the clue screen and the buy dialog.
     */
    private void getCluePermissionInfo() {
        showProgressDialog();
        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(this) {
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
     * Shows one row per recommended skill, reading sRecommendSkillList at bind time, and has no
     * rows while that list is null.
     */
    public class SkillListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(sRecommendSkillList.get(position));
        }

        @Override
        public int getItemCount() {
            return sRecommendSkillList == null ? 0 : sRecommendSkillList.size();
        }

    }

    /**
     * Binds one skill row; progress and change are on a scale of 10000, where 10000 is 100%.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_match_skill_progress;
        private ImageView iv_skill_icon;
        private TextView tv_name, tv_increase, tv_progress;
        private ProgressBar pb_progress;
        private View lay_increase_left, lay_increase_right;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_increase = (TextView) itemView.findViewById(R.id.tv_increase);
            tv_progress = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            lay_increase_left = itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = itemView.findViewById(R.id.lay_increase_right);
        }

        public void bind(RecommendSkill recommendSkill) {
            Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
            // A skill id not found in the local database leaves the row's views as they are.
            if (skill == null) {
                return;
            }
            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);

            // The "0.##%" pattern multiplies by 100 and keeps up to two decimals, so 0.4512 is
            // shown as "45.12%".
            DecimalFormat df = new DecimalFormat("0.##%");
            int progress = 0;
            int secondaryProgress = 0;
            // With a gain, the primary bar shows the new value and the secondary bar the old one;
            // with a loss, the primary shows the old value and the secondary the new one. For
            // example progress 4200 and change 300 give bars 45 and 42, text "进度45%" and "+3%"; a
            // change of -300 gives bars 42 and 39, text "进度39%" and "-3%".
            if (recommendSkill.progressDelta >= 0) {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                progress = recommendSkill.progress + recommendSkill.progressDelta;
                secondaryProgress = recommendSkill.progress;
                tv_progress.setText("进度" + df.format((float) (recommendSkill.progress + recommendSkill.progressDelta) / 10000f));
                tv_increase.setTextColor(Color.parseColor("#FB4640"));
            } else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                progress = recommendSkill.progress;
                secondaryProgress = recommendSkill.progress + recommendSkill.progressDelta;
                tv_progress.setText("进度" + df.format((float) (recommendSkill.progress + recommendSkill.progressDelta) / 10000f));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }
            // Dividing by 100 turns the 10000 scale into 0 to 100, so 4500 sets the bar to 45.
            pb_progress.setProgress(progress / 100);
            pb_progress.setSecondaryProgress(secondaryProgress / 100);

            float delta = recommendSkill.progressDelta / 10000f;
            tv_increase.setText((recommendSkill.progressDelta >= 0 ? "+" : "") + df.format(delta));

            // secondaryProgress / 100 reaches 100 only when secondaryProgress is 10000 or more;
            // then the right spacer is hidden and the left one takes the weight.
            if (secondaryProgress / 100 >= 100) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                lp.weight = (secondaryProgress - tv_increase.getWidth());
                lay_increase_left.setLayoutParams(lp);
                lay_increase_right.setVisibility(View.GONE);
            } else {
                // The two spacer weights add up to 10000, so the increase label sits at the old or
                // lower value along the row; for example 4200 gives weights 4200 and 5800, so the
                // left spacer takes 42% of the width.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                lp.weight = secondaryProgress;
                lay_increase_left.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
                lp.weight = (10000 - secondaryProgress);
                lay_increase_right.setLayoutParams(lp);
            }
        }

    }

    /**
     * Shows the videos collected in mVideoInfoList, in the order requestVideoInfo added them.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(VideoViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            holder.bind(mVideoInfoList.get(position));
        }

        @Override
        public int getItemCount() {
            return mVideoInfoList.size();
        }

    }

    /**
     * Binds one video row: a cover with rounded corners of radius 5, the summary, and a click that
     * opens VideoDetailActivity with that video and a null third argument.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_match_result_video;
        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_summary = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
        }

        public void bind(VideoInfo videoInfo) {
            GlideHelper.loadRoundRectView(itemView.getContext(), videoInfo.video_logo, iv_cover, 5, R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary, videoInfo.video_summary);
            // The listener is set again on each bind, so a recycled row always opens the video it
            // now shows.
            itemView.setOnClickListener(v -> VideoDetailActivity.intentTo(itemView.getContext(), videoInfo, null));
        }
    }

}
