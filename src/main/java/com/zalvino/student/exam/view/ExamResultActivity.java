/*
 * Shows the result screen after a simulated exam: the score ring, correct and incorrect counts,
 * elapsed time, recommended skills with their progress, and up to three suggested lesson sections.
 * Callers go through intentTo, which puts the topic, answer and skill lists in static fields and
 * sends only scalar values and the exam setting in the Intent. onCreate reads the extras, binds
 * the views, then loadData computes the score and records the finished exam for daily tasks and
 * error review. Each onResume calls requestData, which fetches recommended skills and skill stats
 * from the server and fills the section list once from the local database. Two RecyclerView
 * adapters with their view holders render the skill rows and the section rows.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.widget.GradientArcProgressBar;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExamResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys that handleIntent reads back; only these values and the exam setting travel in the
     * Intent itself.
     */
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_EXAM_SETTING = "INTENT_EXTRA_EXAM_SETTING";
    public static final String REQUEST_SUCCESS  = "request_success";

    /**
     * Set by intentTo just before the activity starts and read from there by the whole screen,
     * including the inner view holders. mSkillList also acts as the cache that requestSkillStats
     * clears and refills.
     */
    public static List<RecommendSkill> mSkillList = null;
    public static List<Topic> sTopicList = null;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap = null;
    public static List<SubmitTrainRecord.Skill> sSkillProgressList = null;

    /**
     * Created with the activity and attached to their RecyclerViews in initView, so the adapters
     * exist before any data arrives.
     */
    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();
    private SectionListAdapter mSectionListAdapter = new SectionListAdapter();

    private RecyclerView rv_skills;
    private RecyclerView rv_sections;
    private TextView tv_time;
    private TextView tv_correct_count;
    private TextView tv_incorrect_count;
    private TextView tv_total_topic_count;

    // 11: 真实模拟考试, 12: 冲刺模拟考试, 13: 考点模拟考试
    private int mExamType = InExamActivityV2.EXAM_TYPE_REAL;
    private long mTotalTime;
    /**
     * Stays -1 if the extra is missing; the value is passed as-is to the server calls, the lesson
     * lookup and the screens launched from here.
     */
    private int mSubject = -1;
    private ExamSimulationSetting mExamSetting;

    private View lay_top;
    private View lay_title;

    private GradientArcProgressBar gapb_progress;
    private TextView tv_score;
    private TextView tv_badge_incorrect;
    /**
     * Integer percentage from 0 to 100, computed in loadData only when answered topics exist,
     * otherwise left at 0.
     */
    private int mScore = 0;
    private View btn_exam_error_review;

    private MultiStateView lay_multi_state_view;

    private TextView tv_label_skills;           //能力推荐标签
    private View lay_recommend_skills;          //能力推荐区域容器

    //考试推荐能力
    private ImageView ivSkillIcon;
    private TextView tvSkillName;
    private TextView tvSkillProgress;           //能力完成进度文本
    private ProgressBar pbSkillProgress;        //能力完成进度条
    private LinearLayout llSkillChapter;        //能力关联章节

    /**
     * When true and mSkillList is non-empty, requestSkillStats shows the handed-over list without
     * a server call.
     */
    private boolean subResultSuccess;           //能力进度请求数据是否成功

    /**
     * The lists are passed by reference through the static fields, so the caller should not change
     * them while this screen is open.
     */
    public static void intentTo(Context context,
                                int examType,
                                int subjectId,
                                long totalTime,
                                ExamSimulationSetting examSetting,
                                List<RecommendSkill> recommendSkills,
                                List<Topic> topicList,
                                List<SubmitTrainRecord.TopicInfo> topicInfoList,
                                Map<Integer, AnswerRecord> answerRecordMap,
                                List<SubmitTrainRecord.Skill> skillList,
                                boolean isSuccess) {
        // Assigned before startActivity so the values are already in place when onCreate or
        // onNewIntent reads them.
        mSkillList = recommendSkills;
        sTopicList = topicList;
        sAnsweredTopicList = topicInfoList;
        sAnswerRecordMap = answerRecordMap;
        sSkillProgressList = skillList;

        Intent intent = new Intent(context, ExamResultActivity.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subjectId);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXAM_SETTING, examSetting);
        intent.putExtra(REQUEST_SUCCESS,isSuccess);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras and redraws the counts and score. initView is not called again, and
        // the section list keeps its rows because requestData returns early once it has items.
        handleIntent(intent);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        handleIntent(getIntent());
        // initView must run before loadData, because loadData writes straight into the views it
        // finds.
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so skill data is fetched again each time; the
        // section list is filled only on the first pass.
        requestData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen (a rotation) reads the lists again, so they stay then.
        if (isFinishing()) {
            sTopicList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
            sSkillProgressList = null;
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Each extra has a fallback: the real-exam type, subject -1, time 0, a null setting
            // and no success flag.
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, InExamActivityV2.EXAM_TYPE_REAL);
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            mExamSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_EXAM_SETTING);
            subResultSuccess = intent.getBooleanExtra(REQUEST_SUCCESS,false);
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_go_to_training).setOnClickListener(this);
        btn_exam_error_review = findViewById(R.id.btn_exam_error_review);
        btn_exam_error_review.setOnClickListener(this);

        lay_title = findViewById(R.id.lay_title);
        lay_top = findViewById(R.id.lay_top);
        gapb_progress = findViewById(R.id.gapb_progress);
        tv_score = findViewById(com.zalvino.xsj.R.id.tv_score);
        tv_badge_incorrect = findViewById(R.id.tv_badge_incorrect);
        tv_correct_count = findViewById(R.id.tv_correct_count);
        tv_incorrect_count = findViewById(R.id.tv_incorrect_count);
        tv_total_topic_count = findViewById(R.id.tv_total_topic_count);
        tv_time = findViewById(com.zalvino.xsj.R.id.tv_time);
        lay_recommend_skills = findViewById(R.id.lay_recommend_skills);
        lay_multi_state_view = findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        tv_label_skills = findViewById(R.id.tv_label_skills);
        /*************************************** 能力进度相关 *******************************************/
        ivSkillIcon = findViewById(R.id.iv_skill_icon);
        tvSkillName = findViewById(R.id.tv_skill_name);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);
        rv_skills = findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);
        rv_sections = findViewById(R.id.rv_sections);
        rv_sections.setAdapter(mSectionListAdapter);
    }

    private void loadData() {
        // mTotalTime is in milliseconds and is formatted as a clock string.
        tv_time.setText(DateTimeUtils.formatMs2HHmmss(mTotalTime, true, false));

        // 做题正确率统计
        if (sAnsweredTopicList != null && !sAnsweredTopicList.isEmpty()) {
            // The question total comes from the exam setting, not from the answered list, so
            // unanswered questions count against the score; the setting must be present whenever
            // answered topics are.
            int total = mExamSetting.singlechoice + mExamSetting.multiplechoice + mExamSetting.trueorfalse;
            tv_total_topic_count.setText("" + total);
            int correctCount = 0;
            int incorrectCount = 0;
            for (SubmitTrainRecord.TopicInfo info : sAnsweredTopicList) {
                if (info.isRight()) {
                    correctCount++;
                } else {
                    incorrectCount++;
                }
            }
            tv_correct_count.setText("" + correctCount);
            tv_incorrect_count.setText("" + incorrectCount);

            if (incorrectCount > 0) {
                btn_exam_error_review.setVisibility(View.VISIBLE);
                tv_badge_incorrect.setText("" + incorrectCount);
            } else {
                btn_exam_error_review.setVisibility(View.GONE);
            }

            // Integer division truncates the result, for example 45 correct of 50 gives 4500 / 50
            // = 90, which reaches the green threshold below.
            mScore = correctCount * 100 / total;
            tv_score.setText("" + mScore);
            if (mScore >= 90) { // 绿色
                gapb_progress.setGradientColorArray(new int[]{Color.parseColor("#6DE381"), Color.parseColor("#31D19E"), Color.parseColor("#6DE381")});
            } else { // 红色
                gapb_progress.setGradientColorArray(new int[]{Color.parseColor("#F54E5E"), Color.parseColor("#E83F94"), Color.parseColor("#F54E5E")});
            }
            gapb_progress.setPercent(mScore);
        }

        //每日任务
        if (mExamType == InExamActivityV2.EXAM_TYPE_REAL) {
            //完成队真实模拟考试,更新每日任务
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.TRUE_EXAM);
            //保存考试错题数据
            TopicsReviewUtils.saveExamTopicReviewData(4, sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        } else if (mExamType == 12) {
            //完成队冲刺模拟考试,更新每日任务
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.SPRINT_EXAM);
            //保存考试错题数据
            TopicsReviewUtils.saveExamTopicReviewData(5, sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        } else if (mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS) {
            //完成考点模拟考试,更新每日任务
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.POINT_TOPICS);
            //保存考试错题数据
            TopicsReviewUtils.saveExamTopicReviewData(6, sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        }
    }

    /**
     * Fires the two skill requests on each call; the section list is built only while its adapter
     * is still empty.
     */
    private void requestData(boolean checkUpdate) {
        // 推荐能力
        requestRecommendSkills();
        //能力子项进度
        requestSkillStats();
        // 推荐考试
        if (mSectionListAdapter.getItemCount() > 0) {
            // Sections stay fixed for the life of this screen once filled, so returning to it does
            // not reshuffle them.
            return;
        }
        // 推荐考试规则
        ThreadManager.getInstance().execute(() -> {
            // The database query and the matching loops run on a worker thread; only the final
            // adapter update is posted to the UI thread.
            List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
            // 判断是否有做错的题,如果做错的题没在补练考试分区,则优先显示做错的题所在分区.
            List<ExamLesson> selectList = new ArrayList<>();
            List<ExamLesson> unSelectList = new ArrayList<>();
            // 判断是否答错
            if (sAnsweredTopicList != null) {
                // A lesson is selected if any wrongly answered topic id is among its topic ids. If
                // there is no answered list, both lists stay empty and no sections are shown.
                for (ExamLesson lesson : lessonList) {
                    boolean isSelect = false;
                    for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
                        if (topicInfo.isRight()) {
                            continue;
                        }

                        for (Long topicId : lesson.topic_ids) {
                            // One match is enough to select the lesson, so the inner loop and then
                            // the topic loop stop early.
                            if (topicId == topicInfo.topic_id) {
                                isSelect = true;
                                break;
                            }
                        }

                        if (isSelect) {
                            break;
                        }
                    }
                    if (isSelect) {
                        selectList.add(lesson);
                    } else {
                        unSelectList.add(lesson);
                    }
                }
            }
            Random random = new Random();

            // Random removals cut the selection down to three, for example five matching lessons
            // lose two picked at random.
            while (selectList.size() > 3) {
                int index = random.nextInt(selectList.size());
                selectList.remove(index);
            }
            // Pads up to three with random unmatched lessons, for example one matching lesson
            // gains two others; fewer than three appear only when the subject has fewer lessons.
            while (selectList.size() < 3 && !unSelectList.isEmpty()) {
                int index = random.nextInt(unSelectList.size());
                selectList.add(unSelectList.remove(index));
            }
            // RecyclerView adapters must be changed on the main thread, hence the post back.
            runOnUiThread(() -> mSectionListAdapter.addAll(selectList));
        });
    }

    //推荐能力
    private void requestRecommendSkills() {
        // Only the first recommended skill is shown. A null or empty reply leaves the
        // recommendation area as it is.
        ServerApi.getRecommendSkills(mSubject, new SimpleErrorSubscriber<List<RecommendSkill>>(this) {
            @Override
            public void onNext(List<RecommendSkill> recommendSkillList) {
                if (recommendSkillList == null){
                    return;
                }
                if (!recommendSkillList.isEmpty()) {
                    lay_recommend_skills.setVisibility(View.VISIBLE);
                    RecommendSkill skillStat = recommendSkillList.get(0);
                    showSkillProgress(skillStat);
                }
            }
        });
    }
    /**
     * 显示能力进度
     */
    private void showSkillProgress(RecommendSkill skillStat) {
        // Nothing is drawn if the skill id has no local Skill record.
        Skill skill = DaoManager.getInstance().getSkillById(skillStat.id);
        if (skill != null) {
            GlideHelper.loadIntoView(ExamResultActivity.this, skill.logo, ivSkillIcon,
                    R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);
            DecimalFormat df = new DecimalFormat("0.##%");
            // Progress is kept in ten-thousandths, for example 1234 becomes 0.1234, shown as
            // "进度12.34%", while the bar gets 1234 / 100 = 12.
            tvSkillProgress.setText("进度" + df.format(skillStat.progress / 10000f));
            pbSkillProgress.setProgress(skillStat.progress / 100);

            List<String> chapterNameList = SkillUtils.getChapterList(skill.name);
            try {
                if (chapterNameList.size() > 0) {
                    // Old chapter views are removed first because this can run again on each
                    // onResume and would otherwise pile up duplicate lines.
                    llSkillChapter.removeAllViews();
                    StringBuilder chapterName = new StringBuilder();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The chapter names are joined into one line, for example three names become
                    // "关联章节：A、B、C".
                    for (int i = 0; i < chapterNameList.size(); i++) {
                        if (i == 0) {
                            chapterName.append("关联章节：" + chapterNameList.get(i));
                        } else {
                            chapterName.append("、" + chapterNameList.get(i));
                        }
                    }
                    if (chapterName.length() > 0) {
                        llSkillChapter.setVisibility(View.VISIBLE);

                        TextView mTv = new TextView(this);
                        mTv.setLayoutParams(layoutParams);
                        mTv.setTextColor(Color.parseColor("#999999"));
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        mTv.setLineSpacing(5f, 1);
                        mTv.setText(chapterName.toString());
                        llSkillChapter.addView(mTv, layoutParams);
                    }
                } else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //能力子项进度
    private void requestSkillStats() {
        // Creates the shared list on first use so the later size checks and addAll calls have a
        // list to work on.
        if (mSkillList == null) {
            mSkillList = new ArrayList<>();
        }
        // The server is asked when there is nothing cached or the submit step reported failure;
        // otherwise the cached list is shown marked as a success.
        if (mSkillList.size() == 0 || !subResultSuccess) {
            ServerApi.getSkillStats(mSubject, new SimpleErrorSubscriber<SkillStats>(this) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // On failure the rows fall back to whatever mSkillList already holds and are
                    // shown with the success flag set.
                    ExamResultActivity.this.runOnUiThread(() -> {
                        mSkillListAdapter.clear();
                        if (mSkillList != null && mSkillList.size() > 0) {
                            mSkillListAdapter.addAll(mSkillList,true);
                        }
                    });
                }

                @Override
                public void onNext(SkillStats skillStatsRes) {
                    // A successful reply replaces both the cache and the rows with the server's
                    // skills, flagged false, so each row shows the stored progress without adding
                    // the increase.
                    if (mSkillList != null && mSkillList.size() > 0) {
                        mSkillList.clear();
                    }
                    mSkillListAdapter.clear();
                    if (skillStatsRes != null && skillStatsRes.skills != null) {
                        mSkillList.addAll(skillStatsRes.skills);
                        mSkillListAdapter.addAll(skillStatsRes.skills,false);
                    }
                }
            });
        }else {
            // Clearing first keeps repeated onResume calls from adding the same rows again.
            mSkillListAdapter.clear();
            mSkillListAdapter.addAll(mSkillList,true);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and a few views come from a different R class, so their ids are compared
        // against that package's resources.
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                // Launches the start screen that matches the finished exam type; type 12 is
                // compared as a literal.
                if (mExamType == InExamActivityV2.EXAM_TYPE_REAL) {
                    // 再考真实
                    ExamSimulationActivity.intentToByResult(ExamResultActivity.this, mSubject);
                } else if (mExamType == 12) {
                    ExamSprintActivity.intentToByResult(ExamResultActivity.this, mSubject);
                } else if (mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS) {
                    KeyTopicsStartActivity.intentToByResult(ExamResultActivity.this, mSubject);
                }
                // The event is tracked for this button whatever the exam type, even when no screen
                // was launched.
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_AGIAN);
                break;
            case R.id.btn_go_to_training:
                // 时光训练
                TrainingStartActivity2.intentTo(ExamResultActivity.this);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_GOTO_TRAIN);
                break;
            case R.id.btn_exam_error_review:
                // 再学习
                // 作答记录
                if (sAnsweredTopicList == null || sAnsweredTopicList.size() < 1) {
                    ToastUtil.showToast(this, "暂无做题记录");
                    return;
                }
                ExamReviewTopicsActivity.intentTo(this, sTopicList, sAnsweredTopicList, sAnswerRecordMap);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_REVIEW);
                break;

        }
    }

    /**
     * Holds the suggested lessons. Each change calls notifyDataSetChanged, so the whole list is
     * redrawn.
     */
    public class SectionListAdapter extends RecyclerView.Adapter<SectionViewHolder> {

        private List<ExamLesson> mSectionList = new ArrayList<ExamLesson>();

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SectionViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            // Rows are filled from the adapter's own list, which requestData fills once through
            // addAll.
            holder.bind(mSectionList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSectionList.size();
        }

        public void add(ExamLesson data) {
            mSectionList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<ExamLesson> list) {
            mSectionList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mSectionList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Draws one lesson row with its title, summary and a browse-progress ring; tapping the row
     * opens that lesson's topic browser.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;

        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_summary = itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_progress = itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            rpv_progress = itemView.findViewById(R.id.rpv_progress);
        }

        /**
         * A null lesson leaves the recycled row as it was.
         */
        public void bind(ExamLesson data) {
            if (data == null) {
                return;
            }
            TextViewUtils.setTextOrEmpty(tv_title, data.name);
            TextViewUtils.setTextOrEmpty(tv_summary, data.info);

            if (data.topic_ids != null && !data.topic_ids.isEmpty()) {
                // Counts topics whose local extra record is marked browsed, one database lookup
                // per topic id on every bind.
                int reviewed = 0;
                for (Long id : data.topic_ids) {
                    TopicExtra extra = DaoManager.getInstance().getTopicExtraByTopicId(id);
                    if (extra != null && extra.browsed) {
                        reviewed++;
                    }
                }
                // For example 3 browsed of 8 topics gives 300 / 8 = 37, shown as "37%".
                int progress =  reviewed * 100 / data.topic_ids.size();
                tv_progress.setText(progress + "%");

                rpv_progress.setFirstProress(progress,true,true);
            } else {
                // A lesson with no topic ids shows 0% through the shorter setFirstProress
                // overload.
                tv_progress.setText("0%");
                rpv_progress.setFirstProress(0,false);
            }

            // The listener is set again on each bind so it always opens the lesson bound last,
            // under the screen's subject.
            itemView.setOnClickListener((View view) -> {
                // 查看重点题目
                ExamTopicBrowseActivity.intentTo(itemView.getContext(), mSubject, data.id);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_GOTO_REVIEW);
            });
        }

    }

    /**
     * The requestSuccess flag applies to every row and is replaced by each addAll, so the last
     * batch decides how all rows show their text.
     */
    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {

        /**
         * This list shadows the activity's static mSkillList; inside this adapter the name refers
         * to its own rows.
         */
        private List<RecommendSkill> mSkillList = new ArrayList<>();
        private boolean requestSuccess =false;
        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            holder.bind(mSkillList.get(position),requestSuccess);
        }

        @Override
        public int getItemCount() {
            return mSkillList.size();
        }

        /**
         * Items are appended rather than replaced, which is why every caller clears the adapter
         * first.
         */
        public void addAll(List<RecommendSkill> list,boolean isSuccess) {
            requestSuccess = isSuccess;
            mSkillList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mSkillList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Draws one skill row: icon, name, a two-layer progress bar and a label with the change from
     * the latest exam.
     */
    public class SkillViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_training_result_skill_progress;

        private ImageView iv_skill_icon;
        private TextView tv_name;
        private TextView tv_increase;
        private TextView tv_progress;
        private ProgressBar pb_progress;
        private View lay_increase_left;
        private View lay_increase_right;

        public SkillViewHolder(View itemView) {
            super(itemView);
            iv_skill_icon = itemView.findViewById(R.id.iv_skill_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_increase = itemView.findViewById(R.id.tv_increase);
            tv_progress = itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            pb_progress = itemView.findViewById(R.id.pb_progress);
            lay_increase_left = itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = itemView.findViewById(R.id.lay_increase_right);
        }

        /**
         * 展示提升的能力进度
         */
        public void bind(RecommendSkill data,boolean requestSuccess) {
            if (data == null) {
                return;
            }
            // Rows whose skill is not in the local database keep whatever the recycled view
            // showed.
            Skill skill = DaoManager.getInstance().getSkillById(data.id);
            if (skill == null) {
                return;
            }
            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);

            // Without the submitted skill list only the icon and name are set; the bar and labels
            // are left unchanged.
            if (sSkillProgressList == null) {
                return;
            }

            SubmitTrainRecord.Skill skillInfo = null;
            // Finds this skill's change by id; a skill not found there counts as an increase of 0.
            for (SubmitTrainRecord.Skill i : sSkillProgressList) {
                if (i.id == data.id) {
                    skillInfo = i;
                    break;
                }
            }

            DecimalFormat df = new DecimalFormat("0.##%");

            int increase = 0;
            if (skillInfo != null) {
                increase = skillInfo.progress;
            }
            int first, second;
            // A gain puts the new total on the primary layer and the old value behind it, for
            // example progress 5000 and increase 300 give primary 53, secondary 50, the label
            // "+3%" and "进度53%" when requestSuccess is true.
            if (increase >= 0) {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                first = data.progress + increase;
                second = data.progress;
                if (requestSuccess) {
                    tv_progress.setText("进度" + df.format((data.progress + increase) / 10000f));
                } else {
                    tv_progress.setText("进度" + df.format(data.progress / 10000f));
                }
                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            } else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                first = data.progress;
                // Worked example: progress 5000 and increase -500 give primary 50, secondary 45,
                // the text "进度45%" (when requestSuccess is true) and the label "-5%". DecimalFormat supplies the minus sign,
                // which is why the "+" is added only for non-negative values.
                second = data.progress + increase;
                if (requestSuccess) {
                    tv_progress.setText("进度" + df.format((data.progress + increase) / 10000f));
                } else {
                    tv_progress.setText("进度" + df.format(data.progress / 10000f));
                }
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }
            // Both values are in ten-thousandths, and integer division by 100 drops the fractional
            // part.
            pb_progress.setProgress(first / 100);
            pb_progress.setSecondaryProgress(second / 100);
            float increaseProgress = increase / 10000f;
            // The pattern multiplies by 100 and keeps up to two decimals, for example 0.0325
            // becomes "3.25%".
            tv_increase.setText((increase >= 0 ? "+" : "") + df.format(increaseProgress));
            LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
            // The two weights split the row on a 0 to 10000 scale at the secondary value, for
            // example 5000 gives equal halves, so the increase label sits where the lower bar
            // ends.
            lpLeft.weight = second;
            lay_increase_left.setLayoutParams(lpLeft);
            LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
            lpRight.weight = 10000 - second;
            lay_increase_right.setLayoutParams(lpRight);
            //进入当前能力详情
            itemView.setOnClickListener((View view) -> {
                // Every row opens the same current-skill screen; the skill id is not passed along.
                CurrentSkillInfoActivity.intentTo(itemView.getContext());
            });
        }
    }

}
