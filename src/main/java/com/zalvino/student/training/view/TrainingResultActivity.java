/*
 * Shows the summary after a training round: the time, the cleared-topic count, and the exp and
 * card gains from the Intent extras, answer statistics from the answered-topic list, and per-skill
 * progress rows from the recommended-skill list. The two lists reach the screen through static
 * fields set by intentTo, not through the Intent. handleIntent snapshots them per instance, and
 * onDestroy releases them. onCreate and onNewIntent fill in the one-off figures and store the
 * round through initData, while refreshData from onResume redraws the time, the match panel and
 * the skill rows. The buttons lead to another round, the review screen or a match setup screen
 * with a difficulty.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrainingResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_ANSWERED_COUNT = "INTENT_EXTRA_ANSWERED_COUNT";
    public static final String INTENT_EXTRA_EXP = "INTENT_EXTRA_EXP";
    public static final String INTENT_EXTRA_CARD_COUNT = "INTENT_EXTRA_CARD_COUNT";
    /**
     * Carry the lists from intentTo to the started screen outside the Intent, which holds only the
     * four numbers. Instances, the adapter and initData all read these shared fields, so a newer
     * intentTo call changes what an open screen shows on its next refresh.
     */
    public static List<RecommendSkill> sRecommendSkillList = null;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;

    private View lay_matches;
    private TextView tv_time;
    private TextView tv_answered_count;
    private TextView tv_exp;
    private TextView tv_skip_answer_card_count;
    private RecyclerView rv_data;

    private TextView tv_topic_sum;
    private TextView tv_answer_num;
    private TextView tv_right_num;
    private TextView tv_error_num;
    private TextView tv_fault_rate;

    private long mTotalTime;
    private int mAnsweredCount;
    private int mGotExp;
    private int mGotCardCount;
    private DataListAdapter mAdapter = new DataListAdapter();
    /**
     * Passed to the match setup screens. It stays -1 until initView or onNewIntent reads the last
     * selected subject from the user prefs.
     */
    private int mSubject = -1;
    /**
     * Identity snapshots of the static lists, taken in handleIntent. onDestroy compares them with
     * the static fields so it only clears lists that still belong to this screen.
     */
    private List<RecommendSkill> mRecommendSkillList;
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList;

    //跳转界面
    public static void intentTo(Context context, long totalTime, int answeredCount, int exp, int cardCount
            , List<RecommendSkill> skillListList,
                                List<SubmitTrainRecord.TopicInfo> answeredTopicList) {
        // Set before startActivity so that handleIntent in the started or reused screen finds
        // them.
        sRecommendSkillList = skillListList;
        sAnsweredTopicList = answeredTopicList;

        Intent intent = new Intent(context, TrainingResultActivity.class);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_ANSWERED_COUNT, answeredCount);
        intent.putExtra(INTENT_EXTRA_EXP, exp);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, cardCount);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initView, where the subject is first read, runs only from onCreate, so a reused screen
        // rereads it here.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        handleIntent(intent);
        // Only the one-off figures are redone here; the time, the match panel and the skill rows
        // follow in refreshData from the later onResume.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_result);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // handleIntent runs before initData so the extras are loaded, and initView runs before
        // initData, which writes into the views it finds.
        handleIntent(getIntent());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the rows and the match panel follow the static
        // list as it is at that moment.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the lists this screen was given so they do not outlive it. Lists already set for a
        // newer screen stay, and so do they for a recreated screen (a rotation), which reads them
        // again.
        if (isFinishing() && sRecommendSkillList == mRecommendSkillList) {
            sRecommendSkillList = null;
        }
        if (isFinishing() && sAnsweredTopicList == mAnsweredTopicList) {
            sAnsweredTopicList = null;
        }
    }

    /**
     * Missing extras read as 0. A null intent keeps the previous figures, which are 0 on a fresh
     * screen.
     */
    private void handleIntent(Intent intent) {
        mRecommendSkillList = sRecommendSkillList;
        mAnsweredTopicList = sAnsweredTopicList;
        if (intent != null) {
            mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            mAnsweredCount = intent.getIntExtra(INTENT_EXTRA_ANSWERED_COUNT, 0);
            mGotExp = intent.getIntExtra(INTENT_EXTRA_EXP, 0);
            mGotCardCount = intent.getIntExtra(INTENT_EXTRA_CARD_COUNT, 0);
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_review).setOnClickListener(this);
        findViewById(R.id.btn_match_single_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_single_hard).setOnClickListener(this);
        findViewById(R.id.btn_match_multiple_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_multiple_hard).setOnClickListener(this);

        tv_time = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time);
        tv_answered_count = (TextView) findViewById(R.id.tv_answered_count);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);

        lay_matches = findViewById(R.id.lay_matches);

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);

        tv_topic_sum = (TextView) findViewById(R.id.tv_topic_sum);
        tv_answer_num = (TextView) findViewById(R.id.tv_answer_num);
        tv_right_num = (TextView) findViewById(R.id.tv_right_num);
        tv_error_num = (TextView) findViewById(R.id.tv_error_num);
        tv_fault_rate = (TextView) findViewById(R.id.tv_fault_rate);

        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
    }

    private void initData() {
        // Gains are shown with a leading plus, so an exp of 12 reads "+12".
        tv_exp.setText("+" + mGotExp);
        tv_skip_answer_card_count.setText("+" + mGotCardCount);
        //分析数据
        int myCorrectCount = 0;
        int myIncorrectCount = 0;
        // Keeps the first record of each topic_id. A topic answered three times counts once in the
        // topic total but three times in the answer, right and wrong counts.
        List<SubmitTrainRecord.TopicInfo> topicInfoList = new ArrayList<>();
        if (sAnsweredTopicList != null) {
            for (SubmitTrainRecord.TopicInfo topic : sAnsweredTopicList) {
                if (topic.isRight()) {
                    myCorrectCount++;
                } else {
                    myIncorrectCount++;
                }

                boolean contain = false;
                for (int i = 0; i < topicInfoList.size(); i++) {
                    if (topicInfoList.get(i).topic_id == topic.topic_id) {
                        contain = true;
                    }
                }
                if (!contain) {
                    topicInfoList.add(topic);
                }
            }
        }

        if (topicInfoList.size() > 0) {
            tv_topic_sum.setText(topicInfoList.size() + "题");
        } else {
            tv_topic_sum.setText("0题");
        }

        // The size check avoids dividing by zero. Integer arithmetic truncates the rate: 3 wrong
        // out of 7 answers gives 300 / 7 = 42, shown as 42%.
        if (sAnsweredTopicList != null && sAnsweredTopicList.size() > 0) {
            tv_answer_num.setText(sAnsweredTopicList.size() + "次");
            tv_right_num.setText(myCorrectCount + "次");
            tv_error_num.setText(myIncorrectCount + "次");
            tv_fault_rate.setText(myIncorrectCount * 100 / sAnsweredTopicList.size() + "%");
        } else {
            tv_answer_num.setText("0次");
            tv_right_num.setText("0次");
            tv_error_num.setText("0次");
            tv_fault_rate.setText("0%");
        }

        // Called on every initData, so a round delivered through onNewIntent is reported again.
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.TRAIN_GROUND);

        //更新本地的训练题目记录
        TopicsReviewUtils.saveTrainingTopicReviewData(sAnsweredTopicList);
    }

    private void refreshData(){
        // A null list becomes an empty one so the loop below and the adapter's size and get calls
        // have a list to read. Pointing mRecommendSkillList at it lets onDestroy release it as
        // well.
        if (sRecommendSkillList == null) {
            sRecommendSkillList = new ArrayList<>();
            mRecommendSkillList = sRecommendSkillList;
        }

        // The panel shows only if every skill ends at 5000 or more (progress plus delta), which is
        // 50% on the scale where bind formats 10000 as 100%. An empty list leaves it visible.
        boolean showMatches = true;
        for(RecommendSkill skill : sRecommendSkillList) {
            if(skill.progress + skill.progressDelta < 5000) {
                showMatches = false;
            }
        }
        lay_matches.setVisibility(showMatches ? View.VISIBLE : View.GONE);

        // mTotalTime is in milliseconds. 125000 gives 2 whole minutes and 5 seconds, shown as
        // 2'5". Under a minute the minutes part is dropped, so 45000 shows 45".
        tv_time.setText((mTotalTime/60000 != 0 ? mTotalTime/60000 + "\'" : "")
                + (mTotalTime%60000/1000 + "\""));

        tv_answered_count.setText("消除" + mAnsweredCount + "道题");
        // Rebinds every row against the current static list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                nextTraining();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_AGAIN);
                break;
            case R.id.btn_review:
                // The review screen gets the same shared list, so it sees exactly the records
                // counted here.
                if(sAnsweredTopicList == null || sAnsweredTopicList.size() < 1){
                    ToastUtil.showToast(this, "暂无做题记录");
                }else {
                    TrainingReviewActivity.intentTo(TrainingResultActivity.this, sAnsweredTopicList);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_REVIEW);
                }
                break;

            // The last argument is 1 for the normal buttons and 2 for the hard ones. The
            // btn_match_multiple buttons open the same screen and record no click event.
            case R.id.btn_match_single_normal:
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_GOTO_PK);
                break;
            case R.id.btn_match_single_hard:
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_GOTO_PK);
                break;
            case R.id.btn_match_multiple_normal:
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 1);
                break;
            case R.id.btn_match_multiple_hard:
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 2);
                break;
            default:
                break;
        }
    }

    private void nextTraining() {
        TrainingStartActivity2.intentToByResult(this);
    }

    /**
     * Rows come straight from the static sRecommendSkillList, not from the instance snapshot, so
     * the list has to be non-null whenever the rows are counted or bound.
     */
    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {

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
            return sRecommendSkillList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_training_result_skill_progress;

        private ImageView iv_skill_icon;
        private TextView tv_name;
        private View lay_increase_left;
        private TextView tv_increase;
        private View lay_increase_right;
        private ProgressBar pb_progress;
        private TextView tv_progress;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_increase = (TextView) itemView.findViewById(R.id.tv_increase);
            tv_progress = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            lay_increase_left = (View) itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = (View) itemView.findViewById(R.id.lay_increase_right);
        }

        /**
         * Values use a scale where 10000 is 100%, and the "0.##%" format multiplies by 100.
         * Progress 4200 with delta 300 shows 45% and +3%. A delta of -250 shows -2.5%, where the
         * minus comes from the format itself.
         */
        public void bind(RecommendSkill info) {
            // A skill missing from the local database shows the placeholder icon and no name.
            Skill skill = DaoManager.getInstance().getSkillById(info.id);
            if(skill == null) {
                iv_skill_icon.setImageResource(R.drawable.shape_semicircle_rectangle_green);
                tv_name.setText("");
            } else {
                GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
                TextViewUtils.setTextOrEmpty(tv_name, skill.name);
            }

            DecimalFormat df = new DecimalFormat("0.##%");
            int maxProgress;
            int currentProgress;
            // A gain draws the new total as the primary bar over the old value as the secondary
            // one. A loss swaps them, so the primary is the larger value in both cases and the
            // drawable tells the two apart.
            if(info.progressDelta >= 0) {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                maxProgress = info.progress + info.progressDelta;
                currentProgress = info.progress;
                tv_progress.setText("进度" + df.format((float)(info.progress + info.progressDelta)/10000));
                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            }else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                maxProgress = info.progress;
                currentProgress = info.progress + info.progressDelta;
                tv_progress.setText("进度" + df.format((float)(info.progress + info.progressDelta)/10000));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }
            // Dividing by 100 maps the 0 to 10000 scale to 0 to 100, so 4500 becomes 45.
            pb_progress.setProgress(maxProgress / 100);
            pb_progress.setSecondaryProgress(currentProgress / 100);

            float increaseProgress = ((float)info.progressDelta) / 10000;
            tv_increase.setText((info.progressDelta >= 0 ? "+" : "") + df.format(increaseProgress));

            // currentProgress is the lower of the two values, and the spacer weights place the
            // increase label at that point along the row. At 10000 or more the right spacer is
            // hidden.
            if(currentProgress/100 >= 100) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                params.weight = currentProgress - tv_increase.getWidth();
                lay_increase_left.setLayoutParams(params);

                lay_increase_right.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                // For example, 4200 gives weights 4200 and 5800, which splits the spare width
                // 42:58 between the two spacers.
                params.weight = currentProgress;
                lay_increase_left.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
                params.weight = 10000 - currentProgress;
                lay_increase_right.setLayoutParams(params);
                lay_increase_right.setVisibility(View.VISIBLE);
            }

        }
    }
}
