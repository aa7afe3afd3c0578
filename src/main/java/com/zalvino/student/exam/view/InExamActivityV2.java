/*
 * Runs a timed mock exam: it loads topics for the given setting on a worker thread, shuffles
 * options where allowed, then shows them in a ViewPager with a countdown, a topic grid popup and a
 * collection toggle. The pager, the grid popup and loadNextTopic all write mNextTopicIndex and
 * mCurrentTopic, and the progress text and collection icon are refreshed from them. Hand-in,
 * timeout, back-confirmation and the early score dialog all funnel into examEnd, which runs at
 * most once. examEnd either submits skill progress to the server or goes straight to
 * ExamResultActivity, and then finishes the activity.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.adapter.ExamTopicPagerAdapter;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.widget.ScoreDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InExamActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Start activity intent parameter names.
     */
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_SETTING = "INTENT_EXTRA_SETTING";

    /**
     * UI animation constants.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 150;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 150;

    /**
     * Exam types: the real mock exam and the key-topics exam.
     */
    static final int EXAM_TYPE_REAL = 11;
    static final int EXAM_TYPE_KEY_TOPICS = 13;
    /**
     * As the subject param.
     */
    static final int SUBJECT_KM1 = 1;
    static final int SUBJECT_KM4 = 4;

    /**
     * Variables set by intent parameters.
     */
    private int mExamType = -1;
    /**
     * Read from the intent; -1 means no subject was passed. It is compared with SUBJECT_KM1 and
     * SUBJECT_KM4 for the early score check and sent with every server call.
     */
    int mSubject = -1;
    private ExamSimulationSetting mSetting;

    /**
     * List of all topics in this exam.
     */
    public List<Topic> mTopicList = new ArrayList<>();
    /**
     * Answer record list for all answered topic info.
     */
    public List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();

    /**
     * Index into mTopicList. After loadNextTopic it points one past the topic on screen, but
     * onPageSelected sets it to the shown page itself, so its meaning depends on which path last
     * ran.
     */
    int mNextTopicIndex = 0;

    /**
     * Exam's time limit and time left.
     */
    private long mTimeLimitMs;
    /**
     * Recomputed on every chronometer tick from the real elapsed time, not by decrementing, so the
     * value stays correct even if ticks are delayed.
     */
    private long mTimeLeftMs;

    /**
     * Current topic's data.
     */
    Topic mCurrentTopic;
    /**
     * Indexes of all SELECTED options for current topic.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    private View btn_show_list;

    private ExamTopicPagerAdapter topicPageAdapter;

    /**
     * Map of all results. Key will respect to {@link #mNextTopicIndex}, value is the answer data.
     */
    public Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    /**
     * Whether user can select topic's option(or push answer).
     */
    public boolean mCanSelectOption = true;

    /**
     * Whether current exam has ended.
     */
    private boolean mExamEnd = false;

    private long mStartTime;
    private LinearLayout llBottom;

    private boolean mHasSetVideoUrlIntoVideoView = false;

    private List<RecommendSkill> mSkillList = new ArrayList<>();
    public ExamTopicGridPopupWindow mExamTopicGridPopupWindow;

    public PhotoViewPopupWindow mPhotoViewPopupWindow;

    public ViewPager vp;
    private Chronometer tv_timing;
    private RelativeLayout ry_tips;

    private LinearLayout btn_collection;
    private ImageView iv_collection;
    private TextView tv_collection;
    LinearLayout ly_right_error;
    TextView tv_right_count;
    TextView tv_error_count;
    private TextView tv_current_progress;
    private TextView tv_question_count;
    private ViewGroup lay_options;

    private ImageView iv_right_br_option_1, iv_right_br_option_2, iv_right_br_option_3, iv_right_br_option_4;
    private String mVideoUrl;

    public DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    /**
     * These counters are read here to refresh the labels on page change, to trigger the score
     * dialog and to decide when every topic has been answered.
     */
    public int rightCount = 0;
    public int errortCount = 0;
    /**
     * Set once the early score dialog has been shown, so it cannot appear again in the same exam.
     */
    boolean isCheckScore = false;

    /**
     * True while the score dialog is open; fadeInTopicLayout checks it so the hand-in prompt does
     * not stack on top of the dialog.
     */
    boolean isShowScoreDialog = false;


    /**
     * Use this method to start an exam page.
     *
     * @param context  the activity or other start page.
     * @param examType use this type to finish an exam, real exam, sprint exam and so on. See {@link #EXAM_TYPE_REAL}, {@link #EXAM_TYPE_KEY_TOPICS} for details
     * @param examSetting Exam settings and constraints for generating different exams.
     */
    public static void intentTo(Context context, int examType, int subject, ExamSimulationSetting examSetting) {
        // The setting is read back with getSerializableExtra in onCreate, so it travels as a
        // Serializable extra.
        Intent intent = new Intent(context, InExamActivityV2.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_SETTING, examSetting);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_examv2);
        // Any exception during setup is printed and swallowed, so the activity stays open without
        // loaded topics instead of crashing.
        try {
            StatusBarUtil.setStatusBarColor(this, Color.WHITE);

            Intent intent = getIntent();
            if (intent != null) {
                mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
                mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
                mSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_SETTING);
            }
            initView();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, since toResultActivity calls finish; isNormalEnd tells the
        // timing helper whether the exam was handed in or quit.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();
        if (doTopicsTimeUtils != null)
            doTopicsTimeUtils.destroy(isNormalEnd, mSubject);
        super.onDestroy();
    }

    private void initView() {
        llBottom = findViewById(R.id.ll_bottom);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        tv_timing = findViewById(R.id.tv_timing);
        vp = findViewById(com.zalvino.xsj.R.id.vp);
        ry_tips = findViewById(R.id.ry_tips);
        // Tapping the tutorial overlay stores that it was seen, so loadData hides it in later
        // exams.
        ry_tips.setOnClickListener(v -> {
            UserInfoPrefs.getInstance().setExamFirstStudy(false);
            ry_tips.setVisibility(View.GONE);
        });
        btn_collection = findViewById(R.id.btn_collection);
        iv_collection = findViewById(R.id.iv_collection);
        tv_collection = findViewById(R.id.tv_collection);
        ly_right_error = findViewById(R.id.ly_right_error);

        tv_right_count = findViewById(R.id.tv_right_count);
        tv_error_count = findViewById(R.id.tv_error_count);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        tv_question_count = findViewById(R.id.tv_question_count);
        lay_options = findViewById(R.id.lay_options);
        iv_right_br_option_1 = findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = findViewById(R.id.iv_right_br_option_4);
        findViewById(R.id.btn_hand_in).setOnClickListener(this);

        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setVisibility(View.VISIBLE);
        btn_show_list.setOnClickListener(this);


        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());

        // A missing topic-extra row counts as not collected, so the first tap on such a topic
        // always adds it.
        btn_collection.setOnClickListener(v -> {
            if (mCurrentTopic == null) {
                return;
            }
            if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null && DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected)
                removeTopicCollection();
            else
                addTopicCollection();
        });
        tv_right_count.setText(rightCount + "");
        tv_error_count.setText(errortCount + "");
        tv_current_progress.setText("0");
    }

    /**
     * Reads the collected flag from the database rather than trusting the Topic object, so the
     * icon and label match the stored state.
     */
    final void changeCollection() {
        mCurrentTopic.isCollectio = (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) == null ? false : DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected);
        iv_collection.setImageResource(mCurrentTopic.isCollectio ? R.drawable.ic_collection_purple : R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCurrentTopic.isCollectio ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(mCurrentTopic.isCollectio ? R.color.purple : R.color.gray_99));
    }

    private void addTopicCollection() {
        // The topic is captured before the request, so a page change during the call still marks
        // the right topic; changeCollection then redraws for whatever topic is current.
        final Topic topic = mCurrentTopic;
        ServerApi.addTopicCollection(mSubject, topic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue result) {
                ToastUtil.showToast(InExamActivityV2.this, "添加收藏成功");
                topic.isCollectio = true;
                DaoManager.getInstance().updateTopicIsCollected(topic.id, true);
                changeCollection();
            }
        });
    }

    private void removeTopicCollection() {
        // Same capture as in addTopicCollection; the local database is only updated after the
        // server confirms the removal.
        final Topic topic = mCurrentTopic;
        ServerApi.removeTopicCollection(mSubject, topic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue result) {
                ToastUtil.showToast(InExamActivityV2.this, "删除收藏成功");
                topic.isCollectio = false;
                DaoManager.getInstance().updateTopicIsCollected(topic.id, false);
                changeCollection();
            }
        });
    }

    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }
        // This counts elapsed time since mStartTime, so time passing while no ticks arrive is
        // still taken off.
        mTimeLeftMs = mTimeLimitMs + 2000 - (SystemClock.elapsedRealtime() - mStartTime);
        // When time runs out, the chronometer is stopped and hidden before examEnd(true); the
        // mExamEnd guard keeps any later tick from submitting twice.
        if (mTimeLeftMs <= 0) {
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);
            examEnd(true);
        } else {
            // This overwrites the chronometer's own elapsed-time text on each tick, so the view
            // shows the remaining time instead.
            setChronometerText(mTimeLeftMs);
        }
    }

    private void setChronometerText(long mTimeLeftMs) {
        // The cast applies before the division. For example, 125,500 ms gives 2 minutes, then
        // (125,500 - 120,000) / 1000 = 5 seconds, shown as "02:05".
        int minutes = (int) mTimeLeftMs / 60000;

        int seconds = (int) (mTimeLeftMs - (minutes * 60000)) / 1000;

        String timeM = minutes < 10 ? "0" + minutes : minutes + "";
        String timeS = seconds < 10 ? "0" + seconds : seconds + "";
        tv_timing.setText(timeM + ":" + timeS);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; confirming ends the exam with normalEnd false, so
        // nothing is submitted and skill progress stays at zero.
        WarnDialog.showSimpleMessage(this, "确定退出考试？", (dialog, which) -> examEnd(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;

            // goto next unanswered topic
            case R.id.btn_next_topic:
                nextTopic(true);
                break;

            // show topics' info layer
            case R.id.btn_show_list:
                showTopicListPopup();
                break;

            // end exam
            case R.id.btn_hand_in:
                // Handing in goes through the same confirmation dialog and ends normally, which
                // may submit results.
                WarnDialog.showSimpleMessage(this, "确定交卷？", (dialog, which) -> examEnd(true));
                break;
        }
    }

    private void loadData() {
        mTopicList.clear();
        // Without a setting no topics can be selected, so the page closes at once.
        if (mSetting == null) {
            ToastUtil.showToast(this, "获取配置出错");
            finish();
            return;
        }
        showProgressDialog("数据加载中，请稍候...");

        // Skill stats load in parallel with the topics; the list is only needed later, when it is
        // passed to the result page.
        requestSkillStats();

        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicList;
            try {
                // The second argument is true only for the key-topics exam type.
                topicList = DaoManager.getInstance().getTopicListBySetting(mSetting, mExamType == EXAM_TYPE_KEY_TOPICS);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }
            // An empty selection is treated like a load failure, because loadNextTopic would
            // otherwise index an empty list.
            if (topicList.isEmpty()) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }

            for (Topic topic : topicList) {
                // Topics with no answer items are skipped only for shuffling; they are still added
                // to the exam.
                if (topic == null || topic.answer_item == null) {
                    continue;
                }

                boolean needUpset = TrainingHelper.isCanUpset(topic);
                if (!needUpset) {
                    continue;
                }

                TopicAnswerItem.shuffleOptions(topic.answer_item);
            }

            // mTopicList is filled on the worker thread before the UI runnable builds the adapter,
            // so the adapter never sees a half-filled list.
            mTopicList.addAll(topicList);

            runOnUiThread(() -> {
                topicPageAdapter = new ExamTopicPagerAdapter(getSupportFragmentManager(), mTopicList);
                vp.setAdapter(topicPageAdapter);
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // A page swipe changes the current topic directly, without skipping
                        // answered ones; unlike loadNextTopic, it leaves the index on the page
                        // itself.
                        if (i == mTopicList.size() - 1)
                            ToastUtil.showToast(InExamActivityV2.this, "已翻到最后一题了!");
                        mNextTopicIndex = i;
                        mCurrentTopic = mTopicList.get(mNextTopicIndex);
                        mCurrentTopic.isCollectio = DaoManager.getInstance().getOrNewTopicExtraByTopicId(mCurrentTopic.id).collected;
                        changeCollection();
                        setCurrentProgress(mNextTopicIndex + 1);
                        // The right/wrong counters stay hidden until at least one answer has been
                        // recorded.
                        ly_right_error.setVisibility(mAnswerRecordMap.size() > 0 ? View.VISIBLE : View.GONE);
                        tv_right_count.setText(rightCount + "");
                        tv_error_count.setText(errortCount + "");
                        // This check runs only when a page is selected, not when an answer is
                        // given. It fires once per exam, at exactly 11 errors for KM1 or 6 errors
                        // for KM4. Unanswered and score follow this exam's topic count, as on the
                        // result page: 24 right of 50 topics with 6 wrong gives score 48 and 20
                        // unanswered.
                        if ((mSubject == SUBJECT_KM1 && (errortCount == 11) && !isCheckScore) ||
                                (mSubject == SUBJECT_KM4 && (errortCount == 6) && !isCheckScore)) {
                            isCheckScore = true;
                            isShowScoreDialog = true;
                            new ScoreDialog(InExamActivityV2.this).builder().setErrorCount(errortCount + "")
                                    .setUnReadCpunt(mTopicList.size() - mAnswerRecordMap.size() + "")
                                    .setScore(rightCount * 100 / mTopicList.size() + "")
                                    .setNegativeBtnListener(view1 -> {
                                        // Choosing to hand in from the dialog ends the exam
                                        // normally; the other button only closes the dialog and
                                        // the exam goes on.
                                        examEnd(true);
                                        isShowScoreDialog = false;
                                    }).setPositiveBtnListener(view1 -> {
                                isShowScoreDialog = false;
                            }).show();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // The grid popup is built only after topics exist, because its data is the loaded
                // list.
                initTopicListPopup();

                tv_question_count.setText("/" + mTopicList.size());

                // Shows the first topic without skipping, so an exam always opens on index 0.
                loadNextTopic(false);

                mTimeLimitMs = mSetting.duration * 1000L;
                // Two extra seconds are added to the countdown, which is reduced by the elapsed
                // time. For example, a duration of 2700 s gives a limit of 2,700,000 ms and a start
                // of 2,702,000 ms, so 2702 seconds pass before the exam ends by time.
                mTimeLeftMs = mTimeLimitMs + 2000;

                // setup chronometer
                setChronometerText(mTimeLimitMs);
                mStartTime = SystemClock.elapsedRealtime();
                // mStartTime is the single reference point for both the countdown and the exam
                // duration measured in examEnd.
                tv_timing.setBase(mStartTime);
                tv_timing.start();

                dismissProgressDialog();
                // show the tutorial tips until the user dismisses them
                ry_tips.setVisibility(UserInfoPrefs.getInstance().getExamFirstStudy() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private void requestSkillStats() {
        // A list that is already filled is not fetched again; a response replaces the list rather
        // than appending to it.
        if (mSkillList.size() != 0)
            return;
        ServerApi.getSkillStats(mSubject, new SimpleErrorSubscriber<SkillStats>(this) {
            @Override
            public void onNext(SkillStats skillStats) {
                if (skillStats != null && skillStats.skills != null) {
                    if (mSkillList.size() > 0)
                        mSkillList.clear();
                    mSkillList.addAll(skillStats.skills);
                }
            }
        });
    }

    /**
     * Finds the topic to show, moves the pager there and returns false once the end of the list is
     * reached.
     */
    private boolean loadNextTopic(boolean isCheckAnswerRecord) {
        boolean hasNext = true;
        if (mNextTopicIndex >= mTopicList.size()) {
            // Past the end, the index is clamped to the last topic, so that topic is shown again
            // and hasNext reports the end.
            mNextTopicIndex = mTopicList.size() - 1;
            hasNext = false;
        } else {
            // When skipping, answered topics are passed over by recursion until an unanswered one
            // is found or the end clamp applies. For example, with topics 3 and 4 answered, a
            // start at 3 lands on 5.
            if (isCheckAnswerRecord && mAnswerRecordMap.containsKey(mNextTopicIndex)) {
                // current topic has been answered, goto next topic
                mNextTopicIndex++;
                return loadNextTopic(true);
            }
        }
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.setCurrentSelectedIndex(mNextTopicIndex);
        }

        // prepare mCurrentTopic
        mCurrentTopic = mTopicList.get(mNextTopicIndex);
        mCurrentTopic.isCollectio = DaoManager.getInstance().getOrNewTopicExtraByTopicId(mCurrentTopic.id).collected;

        // The pager is moved before the index is incremented, so it receives the topic's own
        // position.
        vp.setCurrentItem(mNextTopicIndex);

        // update count
        setCurrentProgress(++mNextTopicIndex);
        changeCollection();
        if (doTopicsTimeUtils != null)
            doTopicsTimeUtils.startTimer();

        return hasNext;
    }

    /**
     * Loads the next topic and then, if the end was reached, offers to hand in.
     */
    public void nextTopic(boolean isCheckAnswerRecord) {
        boolean hasNext = loadNextTopic(isCheckAnswerRecord);
        fadeInTopicLayout(hasNext);
    }

    /**
     * UI helper method.
     */
    private void fadeInTopicLayout(boolean hasNextTopic) {
        mCurrentSelectedOptions.clear();

        // The hand-in prompt appears only at the end of the list and only when right plus wrong
        // equals the topic count, so reaching the last topic with gaps does not prompt.
        if (!hasNextTopic && !isShowScoreDialog && errortCount + rightCount == mTopicList.size()) {
            WarnDialog.showSimpleMessage(this, "答题结束，要交卷吗？", (dialog, which) -> examEnd(true));
        }
    }


    final void setCurrentProgress(int progress) {
        // Values above the topic count are ignored, so the label never shows more than the total.
        if (progress > mTopicList.size()) {
            return;
        }
        tv_current_progress.setText("" + progress);
    }

    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            mExamTopicGridPopupWindow = new ExamTopicGridPopupWindow(this);
            mExamTopicGridPopupWindow.setData(mTopicList);
            mExamTopicGridPopupWindow.setOnItemSelectedListener((v, item, position) -> {
                // A tap sets the index to the chosen cell and then loads with skipping, so picking
                // an answered topic moves on to the next unanswered one after it.
                mNextTopicIndex = position;
                nextTopic(true);
            });
        }
    }

    private void showTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            return;
        }

        mExamTopicGridPopupWindow.show();
    }

    /**
     * Stored by examEnd and read in onDestroy to tell the timing helper how the exam ended.
     */
    private boolean isNormalEnd = false;

    /**
     * End current exam.
     */
    final void examEnd(boolean normalEnd) {
        // Timeout, hand-in, back and the score dialog can all call this; the flag makes every call
        // after the first a no-op.
        if (mExamEnd) {
            return;
        }

        mExamEnd = true;
        showProgressDialog("正在处理数据，请稍等...");

        // Duration is the real time since the countdown started, including any time spent in
        // dialogs.
        long duration = SystemClock.elapsedRealtime() - mStartTime;

        isNormalEnd = normalEnd;

        if (normalEnd) {
            // With nothing answered, no request is sent: the result page opens with an empty skill
            // list and only an analytics event is tracked.
            if (mAnsweredTopicList.isEmpty()) {
                // haven't answered any topic, no progress will be updated.
                toResultActivity(duration, new ArrayList<>(), false);

                if (mExamType == EXAM_TYPE_REAL || mExamType == EXAM_TYPE_KEY_TOPICS) {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_END_COMMIT);
                } else {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EXAM_END_COMMINT);
                }
            } else {
                submitExamResult(duration, getSkillList4Submit(true));
            }
        } else {
            // exam was quit, no progress is counted for the skills.
            List<SubmitTrainRecord.Skill> list = getSkillList4Submit(false);
            toResultActivity(duration, list, false);
        }
    }

    private List<SubmitTrainRecord.Skill> getSkillList4Submit(boolean needCalculateProgress) {
        // construct exam module's progres list to submit to server
        if (mTopicList == null || mTopicList.isEmpty()) {
            return new ArrayList<>();
        }
        // Each right answer is worth an equal share of the total. For example, with a total of 100
        // and 40 topics each right answer adds 2; with 150 topics integer division gives 0, which
        // is raised to 1.
        int singleTopicProgress = Config.TOTAL_PROGRESS_PER_EXAM / mTopicList.size();
        if (singleTopicProgress <= 0) {
            singleTopicProgress = 1;
        }

        List<SubmitTrainRecord.Skill> skillProgressList = new ArrayList<>();
        // Every stored skill is listed, including skills untouched by this exam, each with its own
        // module list.
        List<com.zalvino.student.common.entity.Skill> allSkills = DaoManager.getInstance().getDaoSession().getSkillDao().loadAll();
        for (com.zalvino.student.common.entity.Skill skill : allSkills) {
            SubmitTrainRecord.Skill skillSubmitProgress = new SubmitTrainRecord.Skill();
            skillSubmitProgress.modules = new ArrayList<>();
            skillSubmitProgress.progress = 0;
            List<ExamModule> modules = DaoManager.getInstance().getExamModulesBySkillId(skill.id);
            for (ExamModule module : modules) {

                // Modules with no topic ids cannot match any answer and are left out of the list.
                if (module.topic_ids == null) {
                    continue;
                }

                SubmitTrainRecord.ExamModule moduleSubmitProgress = new SubmitTrainRecord.ExamModule();
                moduleSubmitProgress.id = module.id;
                moduleSubmitProgress.progress = 0;

                if (needCalculateProgress) {
                    for (SubmitTrainRecord.TopicInfo topic : mAnsweredTopicList) {
                        if (topic.isRight() && module.topic_ids.contains(topic.topic_id)) {
                            // 此知识点下包含的题目，而且答对了的情况下，进度值加一次“单题目进度”
                            moduleSubmitProgress.progress += singleTopicProgress;
                        }
                    }
                }

                if (moduleSubmitProgress.progress < 0) {
                    continue;
                }
                skillSubmitProgress.progress += moduleSubmitProgress.progress;
                skillSubmitProgress.modules.add(moduleSubmitProgress);
            }

            if (skillSubmitProgress.progress < 0) {
                continue;
            }

            skillSubmitProgress.id = skill.id;
            skillProgressList.add(skillSubmitProgress);
        }

        return skillProgressList;
    }

    private void submitExamResult(final long duration, final List<SubmitTrainRecord.Skill> skillList) {

        // The topic count sent is the sum of the setting's three type counts, not
        // mTopicList.size(); it is 0 when there is no setting.
        int n = (mSetting == null) ? 0 : (mSetting.singlechoice + mSetting.multiplechoice + mSetting.trueorfalse);

        ServerApi.submitExamResult(mSubject, mExamType, duration, n, mAnsweredTopicList, skillList,
                new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(InExamActivityV2.this, ex.msg);
                        // On failure the user can retry the same submission with the same duration
                        // and skills, or give up and see the results marked as not uploaded.
                        WarnDialog.normal(InExamActivityV2.this, "",
                                "上传考试结果失败，是否尝试重新上传？",
                                "重试", "取消",
                                (dialog, which) -> submitExamResult(duration, skillList),
                                (dialog, which) -> {
                                    toResultActivity(duration, skillList, false);
                                    ServerApi.reSetSubmitRecordAndLogState();
                                }).show();
                    }

                    @Override
                    public void onNext(Boolean ret) {
                        ServerApi.reSetSubmitRecordAndLogState();
                        // Local skill progress is only increased after the server accepts the
                        // submission.
                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList);
                        toResultActivity(duration, skillList, true);
                    }
                });
    }

    private void toResultActivity(long duration, List<SubmitTrainRecord.Skill> skillList, boolean isUpgradeSucceed) {
        // Every exit path ends here; the result page gets the full topic list, answered topics and
        // answer map to rebuild the score.
        ExamResultActivity.intentTo(this, mExamType, mSubject, duration, mSetting,
                mSkillList, mTopicList, mAnsweredTopicList,
                mAnswerRecordMap,
                skillList,
                isUpgradeSucceed);
        dismissProgressDialogRightOff();
        // finish triggers onDestroy, which resets the submit state and ends topic timing.
        finish();
    }

}
