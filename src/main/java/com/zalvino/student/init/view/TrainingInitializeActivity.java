/*
 * Runs a skill-initialization quiz for the last selected subject and uploads the result. onCreate
 * asks the server for the subject's skills, either at once or once a QuestionLoadFinishEvent
 * reports the question update done. The topic ids are resolved from the local database, and
 * sortTopic arranges them into groups of one right and one wrong topic. Each group fills four
 * option views, and picking one records that topic and plays fade and progress animations before
 * the next group appears. After the last group, per-skill and per-module progress is computed from
 * the right answers and submitted, and InitFinishDialog is shown.
 */
package com.zalvino.student.init.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResponseInitTopic;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.QuestionLoadFinishEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 技能初始化页面
 */
public class TrainingInitializeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 同一个题目组下的题目数量
     */
    private static final int TOPIC_COUNT_IN_A_GROUP = 2;

    /**
     * 显示进度条的动画效果时长
     */
    private static final long SHOW_PROGRESS_INCREASE_DURATION = 1000;

    /**
     * 单个选项选中完成动画效果时长
     */
    private static final long SELECTED_FINISH_ANIMATION_DURATION = 500;

    /**
     * 显示选项动画效果时长
     */
    private static final long SHOW_OPTIONS_ANIMATION_DURATION = 500;

    /**
     * 恢复高亮条的动画效果时长
     */
    private static final long SHOW_RESET_HIGHLIGHT_DURATION = 300;

    /**
     * Scales the progress bars so each resolved topic counts for 100 units, which keeps the
     * animated steps smooth; with 7 topics the max is 700.
     */
    private static final int PROGRESS_MULTIPLIER = 100;

    /**
     * 同一个题目组下,强制选对的题目数量<br/>此数量必须要<=同一个题目组下需要做的题目数量
     */
    private static final int CORRECT_COUNT_IN_A_GROUP = 1;
    /**
     * Views are looked up once in initView; the four lay_option views receive clicks, while the
     * tv_option views hold the selection state that handleSelectedOptions reads.
     */
    private TextView tv_title;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    private View iv_progress_high_ligint;
    private ProgressBar pb_progress_highlight;
    private View lay_option_1;
    private TextView tv_option_1;
    private View lay_option_2;
    private TextView tv_option_2;
    private View lay_option_3;
    private TextView tv_option_3;
    private View lay_option_4;
    private TextView tv_option_4;
    /**
     * 题目组数量
     */
    private int mTotalTopicGroupCount = 10;
    /**
     * 每个题目组数必须需要选择的答案数量
     */
    private int mTotalAnswerNumber = 1;
    /**
     * Counts options selected in the group on screen; once it reaches mTotalAnswerNumber the group
     * is complete and the count goes back to 0.
     */
    private int mCurrentSelectedAnswerNumber = 0;
    /**
     * 已答题的题目组数量
     */
    private int mAnsweredCount = 0;
    /**
     * After sortTopic this holds the groups back to back, TOPIC_COUNT_IN_A_GROUP entries each, so
     * group k sits at indices 2k and 2k+1.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * 标识动画是否在执行，不允许重复操作
     */
    private boolean mIsAnimationRuning = false;
    /**
     * Container of all four options; it is faded back in for each new group and hidden once every
     * group is answered.
     */
    private View lay_options;
    /**
     * Gets one entry per completed group, holding the topic id and its right flag; it is both sent
     * to the server and matched in getSkillList4Submit.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Kept so that getSkillList4Submit can map answered topic ids back to their skill and module.
     */
    private ResponseInitTopic mInitTopicData;
    /**
     * Set when the first group is shown; onFinished subtracts it from the current elapsed time to
     * get the answering duration.
     */
    private long mStartTime;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingInitializeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 生命周期方法——创建页面时调用
     *
     * @param savedInstanceState 之前保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog shown here stays up until requestData's subscriber finishes. When the
        // question update is still running, the request waits for onUpdateAppEvent instead.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_initialize);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#34313c"));
        initView();
        // Registered before any request, so a finish event that arrives later still reaches
        // onUpdateAppEvent.
        EventManager.register(this);
        showProgressDialog("正在加载数据...");
        if(App.isUpdateQuestionFinish){
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the submit-record state in ServerApi, just as the upload paths do after they
        // finish.
        ServerApi.reSetSubmitRecordAndLogState();
        EventManager.unregister(this);
    }

    private void initView() {
        // The title, progress text and back button ids come from the com.zalvino.xsj R class, and
        // onClick compares btn_back against that same class.
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        pb_progress_highlight = (ProgressBar) findViewById(R.id.pb_progress_highlight);
        tv_progress = (TextView) findViewById(com.zalvino.xsj.R.id.tv_progress);
        iv_progress_high_ligint = findViewById(R.id.iv_progress_high_ligint);
        lay_options = findViewById(R.id.lay_options);
        lay_option_1 = findViewById(R.id.lay_option_1);
        lay_option_2 = findViewById(R.id.lay_option_2);
        lay_option_3 = findViewById(R.id.lay_option_3);
        lay_option_4 = findViewById(R.id.lay_option_4);
        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);
        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

        tv_title.setText("正在初始化" + Subject.getSubjectText(UserInfoPrefs.getInstance().getLastSelectedSubject()) + "技能进度");
    }

    /**
     * 加载题目数据
     */
    private void requestData() {
        // Cleared first so that a repeated request does not append the topics a second time.
        mTopicList.clear();
        ServerApi.getInitTopic(UserInfoPrefs.getInstance().getLastSelectedSubject(), new SimpleErrorSubscriber<ResponseInitTopic>(this) {
            @Override
            public void onAllHandlingFinished() {
                // Runs once the request is done, whatever its outcome, so the loading dialog
                // closes on errors too.
                super.onAllHandlingFinished();
                dismissProgressDialog();
            }

            @Override
            public void onNext(ResponseInitTopic data) {
                // Stored before the checks, so getSkillList4Submit sees exactly the response that
                // was used.
                mInitTopicData = data;
                if (data == null || data.skills == null || data.skills.isEmpty()) {
                    ToastUtil.showToast(TrainingInitializeActivity.this, "获取数据出错");
                    return;
                }
                // Walks skills, then modules, then topic ids, skipping null or empty levels. Ids
                // missing from the local database are dropped, and an id listed in two modules is
                // added twice.
                for (ResponseInitTopic.Skill skill : data.skills) {
                    if (skill == null || skill.modules == null || skill.modules.isEmpty()) {
                        continue;
                    }
                    for (ResponseInitTopic.Module module : skill.modules) {
                        if (module == null || module.topic_ids == null || module.topic_ids.isEmpty()) {
                            continue;
                        }
                        for (Long topicId : module.topic_ids) {
                            Topic topic = DaoManager.getInstance().getTopicById(topicId);
                            if (topic != null) {
                                mTopicList.add(topic);
                            }
                        }
                    }
                }
                // The max is set from the count before sortTopic reshapes the list; later progress
                // is max times answered groups divided by the group count.
                pb_progress.setMax(mTopicList.size() * PROGRESS_MULTIPLIER);
                pb_progress_highlight.setMax(mTopicList.size() * PROGRESS_MULTIPLIER);
                lay_options.setVisibility(View.VISIBLE);
                // sortTopic can leave the list empty, which is checked right below.
                sortTopic();
                // No topics, or none on one side of right/wrong, leave no group to answer.
                if (mTopicList.isEmpty()) {
                    lay_options.setVisibility(View.GONE);
                    ToastUtil.showToast(TrainingInitializeActivity.this, "获取数据出错");
                    return;
                }
                // Timing starts only after the first group is on screen.
                loadNextTopic();
                mStartTime = SystemClock.elapsedRealtime();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 排序题目
     */
    private void sortTopic() {
        // Pads a copy to mTotalTopicGroupCount * TOPIC_COUNT_IN_A_GROUP topics with random
        // repeats, so 7 topics get 13 random extra picks. It then splits them by the first answer
        // item's isRight flag and rebuilds mTopicList as groups of one right and one wrong topic.
        if (mTopicList == null || mTopicList.isEmpty()) {
            return;
        }
        Random random = new Random();
        List<Topic> itemList = new ArrayList<>(mTopicList);
        // Repeats are drawn from the original list, so the same topic can appear several times in
        // the quiz.
        while (itemList.size() < mTotalTopicGroupCount * TOPIC_COUNT_IN_A_GROUP) {
            itemList.add(mTopicList.get(random.nextInt(mTopicList.size())));
        }
        Collections.shuffle(itemList);
        List<Topic> rightAnswerList = new ArrayList<>();
        List<Topic> wrongAnswerList = new ArrayList<>();
        for (Topic item : itemList) {
            // Topics without answer items cannot be marked right or wrong and are left out of both
            // lists.
            if (item.answer_item == null || item.answer_item.isEmpty()) {
                continue;
            }
            if (item.answer_item.get(0).isRight()) {
                rightAnswerList.add(item);
            } else {
                wrongAnswerList.add(item);
            }
            // Stops as soon as both lists can fill every group; the rest of the shuffled copy is
            // ignored.
            if (rightAnswerList.size() >= mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP
                    && wrongAnswerList.size() >= mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
                break;
            }
        }
        // The group count shrinks to what both lists can fill. With 4 right and 3 wrong topics the
        // first check sets 4, and the second, comparing against 4, sets 3. The field keeps the
        // reduced value.
        if (rightAnswerList.size() < mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
            mTotalTopicGroupCount = rightAnswerList.size() / CORRECT_COUNT_IN_A_GROUP;
        }
        if (wrongAnswerList.size() < mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
            mTotalTopicGroupCount = wrongAnswerList.size() / CORRECT_COUNT_IN_A_GROUP;
        }
        Collections.shuffle(rightAnswerList);
        Collections.shuffle(wrongAnswerList);

        mTopicList.clear();
        // Group i takes right and wrong topics at index i * CORRECT_COUNT_IN_A_GROUP + j.
        // Shuffling inside the group puts the right topic at a random position.
        for (int i = 0; i < mTotalTopicGroupCount; i++) {
            List<Topic> groupList = new ArrayList<>();
            for (int j = 0; j < CORRECT_COUNT_IN_A_GROUP; j++) {
                groupList.add(rightAnswerList.get(i * CORRECT_COUNT_IN_A_GROUP + j));
            }
            for (int j = 0; j < CORRECT_COUNT_IN_A_GROUP; j++) {
                groupList.add(wrongAnswerList.get(i * CORRECT_COUNT_IN_A_GROUP + j));
            }
            Collections.shuffle(groupList);
            mTopicList.addAll(groupList);
        }
    }

    private void loadNextTopic() {
        // Needs a full set of groups. Options 1 and 2 show the current group's two topics, and
        // options 3 and 4 use offsets 2 % 2 = 0 and 3 % 2 = 1, so they repeat options 1 and 2.
        // With 3 groups answered it reads indices 6 and 7.
        if (mTopicList != null && mTopicList.size() >= mTotalTopicGroupCount * TOPIC_COUNT_IN_A_GROUP) {
            try {
                Topic topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP);
                tv_option_1.setText(topic.content);
                topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + 1);
                tv_option_2.setText(topic.content);
                topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + (2 % TOPIC_COUNT_IN_A_GROUP));
                tv_option_3.setText(topic.content);
                topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + (3 % TOPIC_COUNT_IN_A_GROUP));
                tv_option_4.setText(topic.content);
            } catch (Exception e) {
            }
        } else {
            ToastUtil.showToast(this, "题目数据出错，请尝试清除APP数据");
        }
    }

    private void handleSelectedOptions() {
        // When several options are selected, the last one in order wins. The modulo maps each
        // option to the topic loadNextTopic put there, so option 4 becomes 3 % 2 = 1, the group's
        // second topic. It must run before mAnsweredCount is incremented so that it reads the
        // current group.
        int index = 0;
        if (tv_option_1.isSelected()) {
            index = 0;
        }
        if (tv_option_2.isSelected()) {
            index = 1;
        }
        if (tv_option_3.isSelected()) {
            index = 2;
        }
        if (tv_option_4.isSelected()) {
            index = 3;
        }
        onTopicSelected(mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + index % TOPIC_COUNT_IN_A_GROUP));
    }

    private void onTopicSelected(Topic topic) {
        // Records the topic id and whether its first answer item is right; a topic without answer
        // items adds no record.
        if (topic.answer_item == null || topic.answer_item.isEmpty()) {
            return;
        }
        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = topic.id;
        topicInfo.setIsRight(topic.answer_item.get(0).isRight());
        mAnsweredTopicList.add(topicInfo);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the dialog is confirmed; cancelling keeps the quiz
        // progress.
        WarnDialog.showSimpleMessage(this, "返回后会清空现在的答题进度", "确定", "取消",
                (dialog, which) -> {
                    super.onBackPressed();
                });
    }

    /**
     * 控件点击事件响应
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // While a group transition runs, every click is ignored, including back and skip.
        if (mIsAnimationRuning) {
            return;
        }
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_skip) {
            // Confirming skip opens EnterHomeActivity and finishes this activity without uploading
            // anything.
            WarnDialog.showSimpleMessage(this, Subject.getSubjectText(UserInfoPrefs.getInstance().getLastSelectedSubject()) +
                            "技能尚未初始化成功，现在放弃将会以默认技能状态进入学习。", "仍要放弃", "继续初始化",
                    (dialog, which) -> {
                        EnterHomeActivity.intentTo(TrainingInitializeActivity.this);
                        finish();
                    });
        } else {
            // Each option toggles the same state on its layout and its text, then updates the
            // selected count.
            switch (id) {
                case R.id.lay_option_1:
                    if (lay_option_1.isSelected()) {
                        lay_option_1.setSelected(false);
                        tv_option_1.setSelected(false);
                        onUnselecedOption();
                    } else {
                        lay_option_1.setSelected(true);
                        tv_option_1.setSelected(true);
                        onSelecedOption();
                    }
                    break;
                case R.id.lay_option_2:
                    if (lay_option_2.isSelected()) {
                        lay_option_2.setSelected(false);
                        tv_option_2.setSelected(false);
                        onUnselecedOption();
                    } else {
                        lay_option_2.setSelected(true);
                        tv_option_2.setSelected(true);
                        onSelecedOption();
                    }
                    break;
                case R.id.lay_option_3:
                    if (lay_option_3.isSelected()) {
                        lay_option_3.setSelected(false);
                        tv_option_3.setSelected(false);
                        onUnselecedOption();
                    } else {
                        lay_option_3.setSelected(true);
                        tv_option_3.setSelected(true);
                        onSelecedOption();
                    }
                    break;
                case R.id.lay_option_4:
                    if (lay_option_4.isSelected()) {
                        lay_option_4.setSelected(false);
                        tv_option_4.setSelected(false);
                        onUnselecedOption();
                    } else {
                        lay_option_4.setSelected(true);
                        tv_option_4.setSelected(true);
                        onSelecedOption();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消选中单个选项
     */
    private void onUnselecedOption() {
        // Clamped at zero so a stray deselect cannot push the count negative.
        if (--mCurrentSelectedAnswerNumber < 0) {
            mCurrentSelectedAnswerNumber = 0;
        }
    }

    /**
     * Both the layouts and the texts are cleared so the old selection does not carry into the next
     * group, where handleSelectedOptions would read it.
     */
    private void resetOptions() {
        lay_option_1.setSelected(false);
        lay_option_2.setSelected(false);
        lay_option_3.setSelected(false);
        lay_option_4.setSelected(false);

        tv_option_1.setSelected(false);
        tv_option_2.setSelected(false);
        tv_option_3.setSelected(false);
        tv_option_4.setSelected(false);
    }

    /**
     * 当前选中单个选项
     */
    private void onSelecedOption() {
        // With mTotalAnswerNumber at 1, the first selection completes the group. Clicks stay
        // blocked from here until the delayed task, 1000 ms later, starts the progress animation
        // and clears the flag.
        if (++mCurrentSelectedAnswerNumber >= mTotalAnswerNumber) {
            handleSelectedOptions();
            mAnsweredCount++;
            mCurrentSelectedAnswerNumber = 0;
            //执行完成动画
            mIsAnimationRuning = true;
            runSelectedFinishAnimation();
            new Handler().postDelayed(() -> {
                //增加进度
                runProgressIncreaseAnimation();
                onAllAnimationsEnd();
            }, SHOW_PROGRESS_INCREASE_DURATION);
        }
    }

    /**
     * 执行选项选中完成动画
     */
    private void runSelectedFinishAnimation() {
        // Fades out all four options. After 500 ms it loads the next group, since mAnsweredCount
        // is already incremented, and fades the container in; after the last group it hides the
        // options.
        runSelectedFinishAnimation(lay_option_1);
        runSelectedFinishAnimation(lay_option_2);
        runSelectedFinishAnimation(lay_option_3);
        runSelectedFinishAnimation(lay_option_4);
        new Handler().postDelayed(() -> {
            if (mAnsweredCount < mTotalTopicGroupCount) {
                lay_options.setVisibility(View.VISIBLE);
                resetOptions();
                loadNextTopic();
                runShowOptionsAnimation();
            } else {
                lay_options.setVisibility(View.GONE);
            }
        }, SELECTED_FINISH_ANIMATION_DURATION);
    }

    private void runSelectedFinishAnimation(View view) {
        // A 500 ms fade from opaque to transparent; its listener does nothing.
        Animation dismissAnimation = new AlphaAnimation(1.0f, 0.0f);
        dismissAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissAnimation.setDuration(SELECTED_FINISH_ANIMATION_DURATION);
        dismissAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(dismissAnimation);
    }


    /**
     * 执行显示选项动画
     */
    private void runShowOptionsAnimation() {
        // Fades the options container in from transparent over 500 ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(SHOW_OPTIONS_ANIMATION_DURATION);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        lay_options.startAnimation(animation);
    }

    private void onAllAnimationsEnd() {
        mIsAnimationRuning = false;
    }

    private void runProgressIncreaseAnimation() {
        // The target is max * answered / groups. With max 700 and 10 groups, 3 answered groups
        // give 210. finished is fixed before the animation starts, so the last step calls
        // onFinished when it ends.
        int startProgress = pb_progress.getProgress();
        final int targetProgress = pb_progress.getMax() * mAnsweredCount / mTotalTopicGroupCount;
        ValueAnimator animator = ValueAnimator.ofInt(pb_progress.getProgress(), targetProgress);
        final boolean finished = mAnsweredCount >= mTotalTopicGroupCount;
        animator.setDuration(SHOW_PROGRESS_INCREASE_DURATION);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            pb_progress.setProgress(value);
            pb_progress_highlight.setProgress(pb_progress.getProgress());
            // The highlight's alpha rises as increase / 20 over the first 20 units of the step and
            // then holds its last value; with 70 units per step it tops out near 0.95.
            int increaseProgress = value - startProgress;
            int progress = increaseProgress * 100 / PROGRESS_MULTIPLIER;
            if (progress < 20) {
                float alpha = (float) progress / 20;
                pb_progress_highlight.setAlpha(alpha);
                iv_progress_high_ligint.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact target and shows a whole percentage, so 210 * 100 / 700 gives
                // 30%.
                pb_progress.setProgress(targetProgress);
                int progress = pb_progress.getProgress() * 100 / pb_progress.getMax();
                tv_progress.setText(progress + "%");
                //恢复高亮条
                resetHighlightAnimation();
                if (finished) {
                    onFinished();
                }
            }
        });
        animator.start();
        // Both highlight views are shown for each step, because resetHighlightAnimation hides them
        // again at its end.
        iv_progress_high_ligint.setVisibility(View.VISIBLE);
        pb_progress_highlight.setVisibility(View.VISIBLE);
    }


    private void resetHighlightAnimation() {
        // Fades both highlight views from opaque to transparent over 300 ms, then sets them GONE
        // until the next step shows them.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(SHOW_RESET_HIGHLIGHT_DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            pb_progress_highlight.setAlpha(value);
            iv_progress_high_ligint.setAlpha(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pb_progress_highlight.setVisibility(View.GONE);
                iv_progress_high_ligint.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void onFinished() {
        // Measures the time since the first group was shown. With no answer records there is
        // nothing to upload, so the result dialog appears directly.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        if (mAnsweredTopicList.isEmpty()) {
            showTrainingInitializeResultDialog();
        } else {
            showProgressDialog("上传数据中，请稍候...");
            submitTrainRecord(time, getSkillList4Submit());
        }
    }

    /**
     * 获取需要提交的数据
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        // Rebuilds the server's skill and module layout. A module's progress is its own progress
        // value added once for each right record whose topic id it lists, so value 5 with one
        // right match for id 11 and two for id 12 gives 15. A skill's progress is the sum of its
        // modules'. Wrong answers add nothing.
        List<SubmitTrainRecord.Skill> skillList = new ArrayList<>();
        if (mInitTopicData == null || mInitTopicData.skills == null) {
            return skillList;
        }
        for (ResponseInitTopic.Skill skill : mInitTopicData.skills) {
            if (skill.modules == null) {
                continue;
            }
            SubmitTrainRecord.Skill submitSkill = new SubmitTrainRecord.Skill();
            submitSkill.id = skill.id;
            submitSkill.modules = new ArrayList<>();
            submitSkill.progress = 0;
            for (ResponseInitTopic.Module module : skill.modules) {
                if (module.topic_ids == null) {
                    continue;
                }
                SubmitTrainRecord.ExamModule submitModule = new SubmitTrainRecord.ExamModule();
                submitModule.id = module.id;
                submitModule.progress = 0;
                for (Long topicId : module.topic_ids) {
                    for (SubmitTrainRecord.TopicInfo topic : mAnsweredTopicList) {
                        if (topic.isRight() && topic.topic_id == topicId.longValue()) {
                            submitModule.progress += module.progress;
                        }
                    }
                }
                submitSkill.modules.add(submitModule);
                submitSkill.progress += submitModule.progress;
            }
            skillList.add(submitSkill);
        }
        return skillList;
    }


    private void submitTrainRecord(long time, List<SubmitTrainRecord.Skill> skillList) {
        // On error it shows the message and offers a retry with the same time and skill list.
        // Cancelling resets the submit state and still shows the result dialog, as a successful
        // upload does.
        ServerApi.submitInitResult(UserInfoPrefs.getInstance().getLastSelectedSubject(), time, mAnsweredTopicList, skillList, new ApiExceptionSubscriber<Boolean>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(TrainingInitializeActivity.this, ex.msg);
                WarnDialog.normal(TrainingInitializeActivity.this, "",
                        "上传数据失败，是否尝试重新上传？",
                        "重试", "取消",
                        (dialog, which) -> {
                            TrainingInitializeActivity.this.submitTrainRecord(time, skillList);
                        },
                        (dialog, which) -> {
                            ServerApi.reSetSubmitRecordAndLogState();
                            TrainingInitializeActivity.this.showTrainingInitializeResultDialog();
                        }).show();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                ServerApi.reSetSubmitRecordAndLogState();
                TrainingInitializeActivity.this.showTrainingInitializeResultDialog();
            }
        });
    }

    private void showTrainingInitializeResultDialog() {
        // Closes the upload dialog that onFinished opened, on every path that reaches here.
        dismissProgressDialog();
        InitFinishDialog initFinishDialog = new InitFinishDialog(TrainingInitializeActivity.this);
        initFinishDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(QuestionLoadFinishEvent event) {
        // Starts the topic request once the question update has finished, which covers the case
        // where onCreate skipped it. The handler runs on the main thread because the views are
        // touched.
        if (event != null && event.isFinish) {
            requestData();
        }
    }
}
