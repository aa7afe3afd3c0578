/*
 * Start screen for a training session. onCreate reads the last selected subject, builds the views
 * and then requests recommended skills and five random training logs, each filling a list through
 * its adapter. If the skill request fails, skills built locally for the same skill ids are shown
 * instead. The start button passes the recommended skills and the key-topic flag to
 * InTrainingActivity and closes this screen. The custom-skill button opens CustomSkillActivity for
 * a result, and a returned array of skill ids reloads the recommendations for those ids.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.training.adapter.RecommendSkillListAdapter;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练场开始页面
 */
@Deprecated
public class TrainingStartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 获取随机的训练记录数
     */
    private static final int DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT = 5;


    /**
     * Launches without the result extra, so requestData also runs the training topics review
     * check.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity.class);
        context.startActivity(intent);
    }

    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    /**
     * Sets the result extra to true, which makes requestData skip the topics review check.
     */
    public static void intentToByResult(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity.class);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    private TextView tv_title;
    private MultiStateView lay_multi_state_view;
    private RecyclerView rv_skills;
    private TextView tv_label_time;
    private View lay_logs;
    private RecyclerView rv_logs;
    private LogListAdapter mLogListAdapter = new LogListAdapter();
    private TextView tv_training_rule;
    private TrainingRuleDialog trainingRuleDialog;
    private RecommendSkillListAdapter mRecommendSkillListAdapter;
    /**
     * Handed to the recommend adapter and read again in onClick, where the start button sends it
     * on and the custom-skill button takes the id of its first entry.
     */
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();
    private List<TrainingLog> mLogListList = new ArrayList<>();
    private TextView tv_training_target;
    /**
     * -1 until onCreate loads the last selected subject; only 1 and 4 get a subject label.
     */
    private int mSubject = -1;
    private TextView tv_custom_skill;
    /**
     * Ids of the last skill request, kept so the error fallback can build local skills for the
     * same ids; null means default recommendations.
     */
    private long[] skillIds;
    private TextView tv_subject;
    private AdvertisementUtils advertisementUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_start);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        // Read before initView and requestData, because the subject label, the task reminder and
        // both server requests depend on it.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null)
            advertisementUtils.onDestroy();
    }

    private void initView() {
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_title.setText("训练场");
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);


        lay_multi_state_view = (MultiStateView) findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);


        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        mRecommendSkillListAdapter = new RecommendSkillListAdapter(mRecommendSkillListList);
        rv_skills.setAdapter(mRecommendSkillListAdapter);
        tv_label_time = (TextView) findViewById(R.id.tv_label_time);
        lay_logs = findViewById(R.id.lay_logs);
        rv_logs = (RecyclerView) findViewById(R.id.rv_logs);
        rv_logs.setAdapter(mLogListAdapter);
        tv_training_rule = (TextView) findViewById(R.id.tv_training_rule);
        tv_training_target = (TextView) findViewById(R.id.tv_training_target);

        findViewById(R.id.tev_more_rule).setOnClickListener(this);
        findViewById(R.id.btn_start_training).setOnClickListener(this);

        tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);
        // Any subject other than 1 or 4 leaves the label with its layout text.
        switch (mSubject) {
            case 1:
                tv_subject.setText("科目一");
                break;
            case 4:
                tv_subject.setText("科目四");
                break;
        }
        findViewById(R.id.tv_custom_skill).setOnClickListener(this);

        // 有学习特权的用户显示重点题训练开关
        if(UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            // The switch starts checked to match the default of openKeyTopics, and its listener
            // keeps the flag in step with the user's choice.
            RelativeLayout rl_key_topic = (RelativeLayout) findViewById(R.id.rl_key_topic);
            rl_key_topic.setVisibility(View.VISIBLE);
            Switch switch_key_train = (Switch) findViewById(R.id.switch_key_train);
            switch_key_train.setChecked(true);
            switch_key_train.setOnCheckedChangeListener((buttonView, isChecked) -> openKeyTopics = isChecked);
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            // Users without the study privilege never see the switch and always start with key
            // topics off.
            openKeyTopics = false;
        }
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // The helper is created only once and released in onDestroy.
        if (advertisementUtils == null)
            advertisementUtils = new AdvertisementUtils(this, container);
        advertisementUtils.loadAd();

    }

    private void requestData() {
        // Null selects the server's default recommendations.
        getRecommendSkills(null);
        getRandomTrainingLog();

        // The review check runs only when the screen was opened by intentTo and not by
        // intentToByResult.
        boolean isResult = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false);
        if (!isResult) {
            TopicsReviewUtils.checkTrainingTopicsReview(this);
        }
    }

    /**
     * The ids are stored before the request so that onError sees the same ids. The list is cleared
     * first so a reload does not append to old entries. An empty array is treated like null.
     */
    private void getRecommendSkills(long[] skillIds) {
        this.skillIds = skillIds;
        mRecommendSkillListAdapter.clear();
        if (skillIds == null || skillIds.length <= 0) {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, skillIds, apiExceptionSubscriber);
        }
    }

    /**
     * One subscriber instance serves both the initial request and any reload after a custom-skill
     * result.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        protected void onError(ApiException ex) {
            Log.e("TrainingStartActivity", "获取技能考点信息失败：" + ex.msg);
            // Server failure falls back to skills built locally from the stored ids and subject; a
            // null result leaves the list empty.
            List<RecommendSkill> recommendSkills = SkillUtils.getLocalSkill(skillIds, mSubject);
            if (recommendSkills == null) return;

            mRecommendSkillListAdapter.addAll(recommendSkills);
        }

        @Override
        public void onNext(List<RecommendSkill> recommendSkills) {
            if (recommendSkills == null) return;

            mRecommendSkillListAdapter.addAll(recommendSkills);
        }
    };

    private void getRandomTrainingLog() {
        mLogListAdapter.clear();
        // Requests five random logs for the current subject; the adapter is cleared beforehand so
        // a repeat call does not duplicate entries.
        ServerApi.getRandomTrainingLog(DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT, mSubject, new ApiExceptionSubscriber<List<TrainingLog>>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(TrainingStartActivity.this, ex.msg);
                // On error the toast shows the server message and the whole log section is hidden.
                lay_logs.setVisibility(View.GONE);
            }

            @Override
            public void onNext(List<TrainingLog> trainingLogs) {
                // A null or empty result hides the log section instead of showing an empty list.
                if (trainingLogs == null || trainingLogs.isEmpty()) {
                    lay_logs.setVisibility(View.GONE);
                    return;
                }
                lay_logs.setVisibility(View.VISIBLE);
                mLogListAdapter.addAll(trainingLogs);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            case R.id.btn_start_training:
                // The screen finishes after launching the training, so it is no longer on the back
                // stack.
                InTrainingActivity.intentTo(this, mRecommendSkillListList, openKeyTopics);
                finish();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                break;
            case R.id.tv_custom_skill:
                // Needs at least one recommended skill, since the first skill's id is passed to
                // the custom-skill screen.
                if (mRecommendSkillListList.size() > 0) {
                    CustomSkillActivity.moveToByTraining(this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
        }
    }

    private void showRuleDialog() {
        // The dialog is built lazily once and reused; the isShowing check prevents a second show
        // while it is open.
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    private final int REQUEST_CODE = 101;
    private boolean openKeyTopics = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code -100 with data reloads skills; any other result is ignored.
        if (requestCode == REQUEST_CODE && resultCode == -100 && data != null) {
            // If the extra is missing the array is null, and getRecommendSkills then requests the
            // default recommendations.
            long[] skillIds = data.getLongArrayExtra("skillIds");
            getRecommendSkills(skillIds);
            return;
        }
    }


    /* **************
     *
     * 训练记录
     *
     **************** */
    public class LogListAdapter extends RecyclerView.Adapter<LogViewHolder> {

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LogViewHolder(LayoutInflater.from(parent.getContext()).inflate(LogViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            // Binds from the outer mLogListList, which this adapter alone fills and clears.
            holder.bind(mLogListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mLogListList.size();
        }

        public void addAll(List<TrainingLog> dataList) {
            mLogListList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mLogListList.clear();
            notifyDataSetChanged();
        }
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_training_record;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_time;

        public LogViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(com.zalvino.xsj.R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_time);
        }

        public void bind(TrainingLog data) {
            // The default avatar drawable is used as the placeholder image.
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_name, data.user_name);
            // train_time is split by 60 into two parts without zero padding; for example, 125
            // becomes 2'5".
            TextViewUtils.setTextOrEmpty(tv_time, (data.train_time / 60L) + "'" + (data.train_time % 60L) + "\"");
        }
    }

}
