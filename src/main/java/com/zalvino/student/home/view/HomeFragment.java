/*
 * Drives the home screen: a banner, a switch between subjects 1 and 4, a study timer, a
 * training-progress bar, and a card that shows either recommended skills or PK opponents. onCreate
 * registers for events and creates the TimingController, onViewCreated binds every view, and each
 * onResume calls updateData. updateData re-selects the saved subject through onSubjectSelected,
 * which styles the tabs, stores the subject and fires the server requests through requestData.
 * mSubject is the shared state behind every request, statistic key and database count, so it must
 * be set before those run. Event-bus handlers refresh the timer, finish WeChat authorisation,
 * recount watched videos on a background thread and reload on train-type changes.
 */
package com.zalvino.student.home.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.UpdateResourceStatsEvent;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.game.view.FullyTrainingActivity;
import com.zalvino.student.home.adapter.ChallengeListAdapter;
import com.zalvino.student.home.adapter.HomeBannerAdapter;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.WechatAuthDialog;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.task.view.StudyTaskDialog;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.training.adapter.RecommendSkillListAdapter;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Anchor points of the progress bar on a 0..10000 scale. Levels 0 to 3 each fill the segment
     * between two neighbouring points, so level 1 spans 1666 to 5000.
     */
    private static final int POINT_0_PROGRESS = 0;
    private static final int POINT_1_PROGRESS = 1666;
    private static final int POINT_2_PROGRESS = 5000;
    private static final int POINT_3_PROGRESS = 8334;
    private static final int POINT_4_PROGRESS = 10000;

    /**
     * Cached instance handed out by getInstance; newInstance always builds a new fragment and
     * never stores it here.
     */
    private static HomeFragment instance = null;

    private BannerViewPager bvp_banner;
    private HomeBannerAdapter mHomeBannerAdapter;

    private TextView tv_subject_1;
    private TextView tv_subject_4;

    private RecyclerView rv_challenge;
    private ChallengeListAdapter mChallengeListAdapter;

    private View btn_timing;
    private Chronometer tv_timing;
    private View lay_top_message;

    private ProgressBar pb_training_progress;
    private View lay_progress_pointer_left;
    private View lay_progress_pointer_right;
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;
    private TextView tv_progress_desc;
    private TextView tv_study_target;
    private TextView tv_study_mission;
    private TextView tv_train_statistic_info_1;
    private TextView tv_train_statistic_info_2;
    private TextView tv_train_statistic_info_3;

    private View view_level_1_point;
    private View view_level_2_point;
    private View view_level_3_point;

    private RecyclerView rv_recommend_skills;
    /**
     * Built when the field is initialised, unlike mChallengeListAdapter, which only exists once
     * initViews has run.
     */
    private RecommendSkillListAdapter mRecommendSkillListAdapter = new RecommendSkillListAdapter();

    private View lay_recommend_skills;
    private View lay_recommend_pk;

    private TextView tv_label_study;
    private TextView tv_label_study_progress;
    private TextView tv_label_skills;
    private TextView tv_label_recommend_pk;

    /**
     * Chronometer base in elapsedRealtime milliseconds, written only by onUpdateHomeUIEvent when
     * the event carries a positive value; it stays 0 until then.
     */
    private long mTimingBase;
    private TimingController mTimingController;
    /**
     * Shared by requestData for the skills-or-PK pick and by requestChallengeData for the split
     * between the two opponent requests.
     */
    private final Random mRandom = new Random();
    /**
     * Total opponents the two chained requests in requestChallengeData aim to fill the list with.
     */
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 5;
    /**
     * Stays -1 until onViewCreated sets 1; onResume then replaces it with the saved last subject.
     */
    private int mSubject = -1;
    /**
     * One-shot gate for onWXLoginEvent: events are dropped while it is false, and handling one
     * resets it, so each time it is set true exactly one event is accepted.
     */
    public static boolean sAcceptWXLoginEvent = false;

    /**
     * Keyed by strings from getTrainStatisticKey; null while a request is in flight and when the
     * request delivers nothing.
     */
    private Map<String, Object> mTrainStatistic = new HashMap<>();

    /**
     * Creates the instance lazily under the class lock, so concurrent callers all receive the same
     * fragment.
     */
    public static HomeFragment getInstance() {
        synchronized (HomeFragment.class) {
            if (instance == null) {
                instance = HomeFragment.newInstance();
            }
            return instance;
        }
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    private ImageView ivLearn;
    private TextView tvLearn;


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Registers in onCreate and unregisters in onDestroy, so event subscriptions cover the
     * fragment's whole life rather than only the life of its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventManager.register(this);
        // Bound to this fragment; onViewCreated, onActivityResult and onDestroy forward to it, and
        // onDestroy releases it.
        mTimingController = new TimingController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the cached task dialog and drops it so it does not outlive the fragment;
        // showPrivilegeDialog builds a new one if needed.
        if (studyTaskDialog != null) {
            studyTaskDialog.dismiss();
            studyTaskDialog = null;
        }
        mTimingController.release();
        EventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first because it creates mChallengeListAdapter, which is used two
        // lines below.
        initViews(view);

        mTimingController.onViewCreated();

        // Subject 1 is the default until onResume loads the saved subject.
        mSubject = 1;
        mChallengeListAdapter.setSubject(mSubject);
        updateUI();
    }

    private void initViews(View view) {
        bvp_banner = view.findViewById(R.id.bvp_banner);
        bvp_banner.setTabVisible(true);
        bvp_banner.setRepeatMode(2);
        mHomeBannerAdapter = new HomeBannerAdapter(getContext());
        // Banner pages: index 0 opens the guide, 1 opens ClueActivity when the task list is
        // non-empty and otherwise shows the task dialog, and 2 opens the outline for the current
        // subject.
        mHomeBannerAdapter.setOnItemClickListener(index -> {
            switch (index) {
                case 0:
                    NewStudentGuideActivity.intentTo(getContext());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                    break;
                case 1:
                    if (MainActivity.subTaskTypeDetailsList.size() > 0) {
                        ClueActivity.intentTo(getContext());
                    } else {
                        showPrivilegeDialog();
                    }
                    break;
                case 2:
                    intentToTeachingOutline();
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_REQUIRE_COURSE);
                    break;
            }
        });
        bvp_banner.setBannerAdapter(mHomeBannerAdapter);
        // Starts on item 1 with no scroll animation.
        bvp_banner.setCurrentItem(1, false);

        view.findViewById(R.id.btn_qrcode_scan).setOnClickListener(this);
        view.findViewById(R.id.btn_fully_training).setOnClickListener(this);

        tv_subject_1 = view.findViewById(R.id.tv_subject_1);
        tv_subject_4 = view.findViewById(R.id.tv_subject_4);
        tv_subject_1.setOnClickListener(this);
        tv_subject_4.setOnClickListener(this);

        rv_challenge = view.findViewById(R.id.rv_challenge);
        mChallengeListAdapter = new ChallengeListAdapter(getContext());
        rv_challenge.setAdapter(mChallengeListAdapter);

        view.findViewById(R.id.btn_current_skill_info).setOnClickListener(this);
        view.findViewById(R.id.btn_refresh_challenge_list).setOnClickListener(this);

        btn_timing = view.findViewById(R.id.btn_timing);
        btn_timing.setOnClickListener(this);
        tv_timing = view.findViewById(R.id.tv_timing);
        // Each tick rewrites the text as HH:mm:ss through updateChronometerText, replacing the
        // chronometer's own format.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());

        lay_top_message = view.findViewById(R.id.lay_top_message);
        lay_top_message.setOnClickListener(this);

        view.findViewById(R.id.btn_exam).setOnClickListener(this);

        pb_training_progress = view.findViewById(R.id.pb_training_progress);
        lay_progress_pointer_left = view.findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = view.findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = view.findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = view.findViewById(R.id.lay_progress_desc_right);
        view_level_1_point = view.findViewById(R.id.view_level_1_point);
        view_level_2_point = view.findViewById(R.id.view_level_2_point);
        view_level_3_point = view.findViewById(R.id.view_level_3_point);

        tv_progress_desc = view.findViewById(R.id.tv_progress_desc);
        tv_study_target = view.findViewById(R.id.tv_study_target);
        tv_study_mission = view.findViewById(R.id.tv_study_mission);
        tv_train_statistic_info_1 = view.findViewById(R.id.tv_train_statistic_info_1);
        tv_train_statistic_info_2 = view.findViewById(R.id.tv_train_statistic_info_2);
        tv_train_statistic_info_3 = view.findViewById(R.id.tv_train_statistic_info_3);

        lay_recommend_skills = view.findViewById(R.id.lay_recommend_skills);
        rv_recommend_skills = view.findViewById(R.id.rv_recommend_skills);
        rv_recommend_skills.setAdapter(mRecommendSkillListAdapter);
        view.findViewById(R.id.btn_go_to_training).setOnClickListener(this);

        lay_recommend_pk = view.findViewById(R.id.lay_recommend_pk);

        tv_label_study = view.findViewById(R.id.tv_label_study);
        tv_label_study_progress = view.findViewById(R.id.tv_label_study_progress);
        tv_label_skills = view.findViewById(R.id.tv_label_skills);
        tv_label_recommend_pk = view.findViewById(R.id.tv_label_recommend_pk);

        View rl_learn = view.findViewById(R.id.rl_learn);
        rl_learn.setOnClickListener(this);
        ivLearn = view.findViewById(R.id.iv_learn);
        tvLearn = view.findViewById(R.id.tv_learn);
        // Runs last because it needs ivLearn and tvLearn, which are bound just above.
        refreshStudyPrivilege();

    }

    /**
     * Counts tasks whose finishCount is below finishSum; for example, tasks at 2/2, 1/3 and 0/1
     * give 2 unfinished. A count of zero shows a completed label, and an empty task list switches
     * to the privilege icon and label instead.
     */
    public void refreshStudyPrivilege() {
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            ivLearn.setImageResource(R.drawable.icon_learn_mission);
            int unFinishCount = 0;
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                if (subTaskTypeDetails.getFinishCount() < subTaskTypeDetails.getFinishSum()) {
                    unFinishCount++;
                }
            }
            if (unFinishCount == 0) {
                tvLearn.setText("任务已完成");
            } else {
                // Formats the unfinished count through a string resource obtained from the
                // activity, so it needs the fragment to be attached.
                tvLearn.setText(getActivity().getString(R.string.un_finish_mission, String.valueOf(unFinishCount)));
            }
        } else {
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            tvLearn.setText("考试必备");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so data changed in other screens appears when the user returns.
        updateData();
    }

    /**
     * updateUI refreshes the timer first; onSubjectSelected then re-runs the whole request chain
     * for the saved subject.
     */
    private void updateData() {
        updateUI();

        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        onSubjectSelected(mSubject);
    }

    /**
     * Makes exactly one of the two card requests. nextInt(10) values 0 to 5 show recommended
     * skills and 6 to 9 show PK opponents, a 60/40 split.
     */
    private void requestData() {
        checkTheoryActivation();

        updateTrainingProgress();

        if (mRandom.nextInt(10) < 6) {
            lay_recommend_skills.setVisibility(View.VISIBLE);
            lay_recommend_pk.setVisibility(View.GONE);
            requestRecommendSkills();
        } else {
            lay_recommend_skills.setVisibility(View.GONE);
            lay_recommend_pk.setVisibility(View.VISIBLE);
            requestChallengeData();
        }
    }

    /**
     * Clears the map before requesting, so if onNext never fires, updateTrainStatistic (called
     * from onAllHandlingFinished) sees null and every total stays 0.
     */
    private void requestTrainStatistic() {
        mTrainStatistic = null;
        ServerApi.requestTrainStatistic(new SimpleErrorSubscriber<Map<String, Object>>(getContext()) {
            @Override
            public void onAllHandlingFinished() {
                updateTrainStatistic();
            }

            @Override
            public void onNext(Map<String, Object> trainStatistic) {
                mTrainStatistic = trainStatistic;
            }
        });
    }

    /**
     * Each value is parsed through toString, so both numeric and string values work. A parse
     * failure is printed and leaves that part out of the total.
     */
    private void updateTrainStatistic() {
        // learn hours
        double totalLearnHours = 0;


        String trainingTrainHourKey = getTrainStatisticKey(4, 1, 1);
        if (mTrainStatistic != null && mTrainStatistic.containsKey(trainingTrainHourKey)) {
            Object lessonCountObj = mTrainStatistic.get(trainingTrainHourKey);
            try {
                // The stored value is divided by 3600, turning seconds into hours; for example,
                // 5400 becomes 1.5.
                double trainingTrainHours = Double.parseDouble(lessonCountObj.toString()) / 60 / 60;
                totalLearnHours += trainingTrainHours;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String pkTrainHourKey = getTrainStatisticKey(4, 1, 2);
        if (mTrainStatistic != null && mTrainStatistic.containsKey(pkTrainHourKey)) {
            Object lessonCountObj = mTrainStatistic.get(pkTrainHourKey);
            try {
                double pkTrainHours = Double.parseDouble(lessonCountObj.toString()) / 60 / 60;
                totalLearnHours += pkTrainHours;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // question count
        int totalQuestionCount = 0;

        // The parsed double is truncated to int, so 12.0 or "12" gives 12.
        String examTimesKey = getTrainStatisticKey(5, 2, 1);
        if (mTrainStatistic != null && mTrainStatistic.containsKey(examTimesKey)) {
            Object examCountObj = mTrainStatistic.get(examTimesKey);
            try {
                double examTimes = Double.parseDouble(examCountObj.toString());
                totalQuestionCount = (int) examTimes;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any queued count before resetting the label to 0 and queuing a new one, so a stale
     * count does not overwrite the label. The method is synchronized so two callers cannot
     * interleave the cancel and execute steps.
     */
    private synchronized void getBrowsedTopicCount() {
        ThreadManager.getInstance().cancel(runnable);
        tv_train_statistic_info_3.setText("刷题目标：0/1500道题");
        ThreadManager.getInstance().execute(runnable);
    }

    /**
     * Executed through ThreadManager rather than on the UI thread because it runs two database
     * queries. It collects the ids of browsed topics, loads those topics and counts the ones whose
     * subject equals mSubject at the moment the count runs.
     */
    private final Runnable runnable = () -> {
        List<TopicExtra> topicExtraList = DaoManager.getInstance().getBrowsedTopicList();
        int browsedCount = 0;
        if (topicExtraList.size() > 0) {
            List<Long> qidList = new ArrayList<>();
            for (TopicExtra topicExtra : topicExtraList) {
                qidList.add(topicExtra.getTopicId());
            }
            List<Topic> topicList = DaoManager.getInstance().getTopicByIds(qidList);
            if (topicList.size() > 0) {
                for (Topic topic : topicList) {
                    if (topic.getSubject() == mSubject) {
                        browsedCount++;
                    }
                }
            }
        }

        final int browsedTemp = browsedCount;
        // getActivity is null once the fragment is detached, and the label update is then skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_train_statistic_info_3.setText("刷题目标：" + browsedTemp + "/1500道题");
                }
            });
        }
    };

    /**
     * Builds prefix_trainType_subject_type_subType. For example, dataType 4, train type text X,
     * subject 1 and arguments 1 and 1 give "t_X_1_1_1". A dataType outside 1..5 adds no prefix, so
     * the key starts with the underscore.
     */
    private String getTrainStatisticKey(int dataType, int trainingType, int trainingSubType) {
        String key = "";
        // prefix for the statistic data type
        switch (dataType) {
            case 1:
                key += "c";
                break;
            case 2:
                key += "tc";
                break;
            case 3:
                key += "tt";
                break;
            case 4:
                key += "t";
                break;
            case 5:
                key += "ps";
                break;
        }
        key += "_";
        key += UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        key += "_";
        key += mSubject;
        key += "_";
        key += trainingType;
        key += "_";
        key += trainingSubType;
        return key;
    }

    private void requestChallengeData() {
        showProgressDialog();

        // The first request asks for 5 minus this value with type argument 2, so it asks for 3 or
        // 2 opponents.
        final int HARD_OPPONENT_COUNT = 2 + mRandom.nextInt(2); // 2-3
        // A one-element array so the anonymous subscriber can overwrite the count.
        final int[] normalOpponentCount = {DEFAULT_GET_RANDOM_OPPONENT_COUNT - HARD_OPPONENT_COUNT};
        ServerApi.getRandomMatchOpponent(DEFAULT_GET_RANDOM_OPPONENT_COUNT - HARD_OPPONENT_COUNT, 2, mSubject, new ApiExceptionSubscriber<List<MatchOpponent>>() {
            @Override
            protected void onError(ApiException ex) {
                // 暂时没有厉害的人的时候，全部都获取新手
                dismissProgressDialog();
                rv_challenge.setVisibility(View.VISIBLE);
                // With the no-data code, all 5 slots are requested from the second call with no
                // first-call list. Any other error only toasts and leaves the current list
                // untouched.
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    requestNormalChallengerData(DEFAULT_GET_RANDOM_OPPONENT_COUNT, null);
                } else {
                    ToastUtil.showToast(getContext(), ex.msg);
                }
            }

            @Override
            public void onNext(List<MatchOpponent> hardMatchOpponents) {
                rv_challenge.setVisibility(View.VISIBLE);
                // The second request fills the rest up to 5: if 1 opponent came back it asks for
                // 4, and if the list is null it asks for 5.
                if (hardMatchOpponents == null) {
                    normalOpponentCount[0] = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
                } else {
                    normalOpponentCount[0] = DEFAULT_GET_RANDOM_OPPONENT_COUNT - hardMatchOpponents.size();
                }
                requestNormalChallengerData(normalOpponentCount[0], hardMatchOpponents);
            }
        });

    }

    /**
     * On success the list is cleared and refilled with the second call's opponents first and the
     * first call's after them. A no-data error empties the list, and other errors keep it and show
     * the message.
     */
    private void requestNormalChallengerData(int normalOpponentCount, List<MatchOpponent> hardMatchOpponents) {
        ServerApi.getRandomMatchOpponent(normalOpponentCount, 1, mSubject, new ApiExceptionSubscriber<List<MatchOpponent>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    mChallengeListAdapter.clear();
                } else {
                    ToastUtil.showToast(getContext(), ex.msg);
                }
            }

            @Override
            public void onNext(List<MatchOpponent> normalMatchOpponents) {
                dismissProgressDialog();
                // Locks the adapter so the clear and the two addAll calls happen as one step
                // relative to other code that locks on it.
                synchronized (mChallengeListAdapter) {
                    mChallengeListAdapter.clear();
                    if (normalMatchOpponents != null) {
                        mChallengeListAdapter.addAll(normalMatchOpponents);
                    }
                    if (hardMatchOpponents != null) {
                        mChallengeListAdapter.addAll(hardMatchOpponents);
                    }
                }
            }
        });
    }

    /**
     * A no-data error keeps whatever the adapter already holds. Success always clears it first, so
     * a null result leaves the list empty.
     */
    private void requestRecommendSkills() {
        showProgressDialog();

        ServerApi.getRecommendSkills(mSubject, new ApiExceptionSubscriber<List<RecommendSkill>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();

                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    // do nothing ...
                } else {
                    ToastUtil.showToast(getContext(), ex.msg);
                }
            }

            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                dismissProgressDialog();
                mRecommendSkillListAdapter.clear();
                if (recommendSkills == null) {
                    return;
                }
                if (!recommendSkills.isEmpty()) {
                    // Forces the skills card visible when there are items, even if requestData had
                    // hidden it.
                    lay_recommend_skills.setVisibility(View.VISIBLE);
                }
                mRecommendSkillListAdapter.addAll(recommendSkills);
            }
        });
    }

    private void updateTrainingProgress() {
        // On error the superclass handles the message, and the bar is still redrawn with null
        // stats so it does not keep data from the previous subject.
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
     * Needs a cached TrainingSetting. If none is cached, it fetches one, saves it and calls itself
     * again with the same stats; if that fetch fails, nothing is drawn.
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
     * progress is the 0..10000 position within the current level, placed inside that level's
     * segment. For example, level 2 at 5000 gives 5000 + 3334 * 5000 / 10000 = 6667. A level
     * outside 0..3 leaves the total at 0.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        int totalProgress = 0;
        switch (level) {
            case 0:
                totalProgress = (int) (POINT_0_PROGRESS + (POINT_1_PROGRESS - POINT_0_PROGRESS)
                        * progress / 10000);
                break;
            case 1:
                totalProgress = (int) (POINT_1_PROGRESS + (POINT_2_PROGRESS - POINT_1_PROGRESS)
                        * progress / 10000);
                break;
            case 2:
                totalProgress = (int) (POINT_2_PROGRESS + (POINT_3_PROGRESS - POINT_2_PROGRESS)
                        * progress / 10000);
                break;
            case 3:
                totalProgress = (int) (POINT_3_PROGRESS + (POINT_4_PROGRESS - POINT_3_PROGRESS)
                        * progress / 10000);
                break;
        }
        setTrainingProgress(totalProgress);

        // Hides every level marker first, then the switch reveals one marker per level reached.
        view_level_1_point.setVisibility(View.INVISIBLE);
        view_level_2_point.setVisibility(View.INVISIBLE);
        view_level_3_point.setVisibility(View.INVISIBLE);
        tv_study_target.setVisibility(View.VISIBLE);

        switch (level) {
            case 0:
                tv_progress_desc.setText("我才刚起步");
                tv_study_target.setText("当前目标：碰碰运气");
                break;
            case 1:
                view_level_1_point.setVisibility(View.VISIBLE);
                // Halfway through the level, at 5000 of 10000, the description switches to the
                // second message.
                if (progress < 5000) {
                    tv_progress_desc.setText("我最好别碰碰运气");
                } else {
                    tv_progress_desc.setText("我要把运气变把握");
                }
                tv_study_target.setText("当前目标：有点把握");
                break;
            case 2:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                if (progress < 5000) {
                    tv_progress_desc.setText("把握还不够大，加油！");
                } else {
                    tv_progress_desc.setText("努力的人，运气不会差");
                }
                tv_study_target.setText("当前目标：出神入化");
                break;
            case 3:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                tv_study_target.setVisibility(View.GONE);
                break;
        }

        // Looks up the next level's thresholds; progress_lower is divided by 100 for display as a
        // percentage. With no setting for that level, the mission line is hidden.
        TrainingSetting.LevelSetting levelSetting = trainingSetting.findLevelSetting(level + 1);
        if (levelSetting != null) {
            tv_study_mission.setVisibility(View.VISIBLE);
            tv_study_mission.setText("当前任务：学习活跃度≥" + levelSetting.activity_lower + "点   综合技能进度≥" + levelSetting.progress_lower / 100 + "%");
        } else {
            tv_study_mission.setVisibility(View.GONE);
        }
    }

    /**
     * Left and right weights always add up to 10000, so the pointer and the description sit at
     * progress/10000 of the row width. For example, 2500 gives weights 2500 and 7500, a quarter of
     * the way along.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_pointer_left.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();
        lp.weight = POINT_0_PROGRESS + POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_pointer_right.setLayoutParams(lp);

        pb_training_progress.setProgress(progress);

        lp = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_desc_left.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();
        lp.weight = POINT_0_PROGRESS + POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_desc_right.setLayoutParams(lp);
    }

    private void updateUI() {
        // While the heartbeat runs, the chronometer resumes from mTimingBase. Otherwise it is
        // stopped, its text cleared and the start-button background restored.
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
     * Returns early if the view has not been bound yet.
     */
    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }

        // For example, 3,723,000 ms elapsed gives h = 1, m = 2 and s = 3, shown as "01:02:03".
        // Values below 10 get a leading zero, and hours above 99 just print more digits.
        long time = SystemClock.elapsedRealtime() - tv_timing.getBase();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;

        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        tv_timing.setBackgroundResource(R.drawable.shape_semicircle_stroke_6156f4);
        tv_timing.setText(hh + ":" + mm + ":" + ss);
    }

    private void intentToTeachingOutline() {
        TeachingOutlineActivity.intentTo(getContext(), mSubject);
    }

    /**
     * Success shows the timer button. An error hides it only when no heartbeat is running, so a
     * running session keeps its stop control.
     */
    private void checkTheoryActivation() {
        ServerApi.checkTheoryActivation(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                if (!ClassHourUtil.isHeartbeatLooping()) {
                    btn_timing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                btn_timing.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onSubjectSelected(int subject) {
        // Only the value 4 selects the second tab; any other value styles the first one.
        if (subject == 4) {
            tv_subject_1.setTextSize(14);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_1.setCompoundDrawables(null, null, null, null);

            tv_subject_4.setTextSize(18);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_33));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
            // setCompoundDrawables draws a drawable only within the bounds it already has, so the
            // 44x3 dp underline bounds must be set first.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_4.setCompoundDrawables(null, null, null, drawable);
        } else {
            tv_subject_1.setTextSize(18);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_33));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_1.setCompoundDrawables(null, null, null, drawable);

            tv_subject_4.setTextSize(14);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_4.setCompoundDrawables(null, null, null, null);
        }

        // Stores the subject before requestData, because every request and statistic key reads
        // mSubject.
        mSubject = subject;

        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
        mChallengeListAdapter.setSubject(mSubject);
        // Empties the PK list right away so opponents from the previous subject never show under
        // the new one.
        mChallengeListAdapter.clear();

        requestData();

        String subjectText = "";
        // The null check covers subjects with no matching entry; the labels then get no subject
        // prefix.
        Subject subjectEnum = Subject.valueOf(mSubject);
        if (subjectEnum != null) {
            subjectText = subjectEnum.getName();
        }
        tv_label_study.setText(subjectText + "快速学习");
        tv_label_study_progress.setText(subjectText + "考试能力评估");
        tv_label_skills.setText("我当前" + subjectText + "的弱项技能");
        tv_label_recommend_pk.setText(subjectText + "玩家PK推荐");

        // Handled by onUpdateResourceStatsEvent in this class, which recounts watched videos for
        // the new subject.
        EventManager.sendEvent(new UpdateResourceStatsEvent());
    }

    @Override
    public void onClick(View v) {
        // The first switch handles actions that need no login. The default branch needs user info
        // and, if there is none, logs in again before replaying the click.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.btn_timing:
                mTimingController.startOrStopStudy();
                ClassHourUtil.uploadAllFinishededClassHours(getContext());
                break;
            case R.id.lay_top_message:
                lay_top_message.setVisibility(View.GONE);
                break;
            case R.id.btn_refresh_challenge_list:
                requestChallengeData();
                break;
            case R.id.tv_subject_1:
                showProgressDialog("科目切换中...");
                onSubjectSelected(1);
                break;
            case R.id.tv_subject_4:
                showProgressDialog("科目切换中...");
                onSubjectSelected(4);
                break;
            default:
                if (userInfo == null) {
                    showProgressDialog("登录中...");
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
                            // Replays the click only while the login progress dialog is still
                            // showing. The replay reads user info from prefs again to decide
                            // whether to run the inner switch.
                            if (isProgressDialogShowing()) {
                                onClick(v);
                            }
                            dismissProgressDialog();
                        }
                    });
                    return;
                }
                switch (v.getId()) {
                    case R.id.btn_current_skill_info:
                        CurrentSkillInfoActivity.intentTo(getContext());
                        break;
                    case R.id.btn_exam:
                        // Without WeChat auth, the auth dialog is shown, and cancelling it still
                        // opens the exam; the click is tracked either way.
                        if (userInfo.expands == null || userInfo.expands.wechat_auth != 1) {
                            WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                            dialog.setOnClickCancelListener((dialog1, which) -> {
                                ExamActivity.intentTo(getContext());
                            });
                            dialog.show();
                        } else {
                            ExamActivity.intentTo(getContext());
                        }
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_EXAM);
                        break;
                    case R.id.btn_fully_training:
                        // Same auth check as the exam button, here leading to full training.
                        if (userInfo.expands == null || userInfo.expands.wechat_auth != 1) {
                            WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                            dialog.setOnClickCancelListener((dialog1, which) -> {
                                FullyTrainingActivity.intentTo(getContext());
                            });
                            dialog.show();
                        } else {
                            FullyTrainingActivity.intentTo(getContext());
                        }
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_GAME);
                        break;
                    case R.id.btn_go_to_training:
                        TrainingStartActivity2.intentTo(getContext());
                        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_TRAIN);
                        break;
                    case R.id.btn_qrcode_scan:
                        XWQRCodeScanActivity.intentTo(getActivity());
                        break;
                    case R.id.rl_learn:
                        // Inverse of banner page 1: a non-empty task list shows the task dialog,
                        // and an empty one opens the privilege screen.
                        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
                            showPrivilegeDialog();
                        } else {
                            StudyPrivilegeActivity.moveToActivity(getActivity());
                        }
                        break;
                }
        }
    }

    private StudyTaskDialog studyTaskDialog;

    /**
     * Builds the dialog once and reuses it. When it is already showing, nothing happens; otherwise
     * the task list for the current subject is set after show().
     */
    private void showPrivilegeDialog() {
        if (studyTaskDialog == null) {
            studyTaskDialog = new StudyTaskDialog(getActivity());
        }
        if (!studyTaskDialog.isShowing()) {
            studyTaskDialog.show();
            studyTaskDialog.setTaskList(MainActivity.subTaskTypeDetailsList, mSubject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so the timing controller can handle the activities it started.
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeUIEvent(UpdateHomeUIEvent event) {
        long timingBase = event.getTimingBase();
        // A base of 0 or less keeps the previous base and only refreshes the timer view.
        if (timingBase > 0) {
            mTimingBase = timingBase;
        }
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {

        if (!sAcceptWXLoginEvent) {
            return;
        }
        // Resets the gate before the switch, so an ignored event type still uses up the one
        // accepted event.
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
            default:
                break;
        }
    }

    private void syncWxUserInfo(String code) {
        ServerApi.uploadWechatCode(code, new ApiExceptionSubscriber<ResponseWXAuth>() {
            @Override
            public void onNext(ResponseWXAuth responseWXAuth) {
                ToastUtil.showToast(getContext(), "微信授权成功");
                // After a successful upload, user info is synced with a bare subscriber; its
                // result is not used here.
                ServerApi.syncUserInfo(new SimpleSubscriber<>());
            }

            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(getContext(), "微信授权失败");
                Log.e("HomeFragment", "ex：" + ex.msg);
            }
        });
    }

    /**
     * Runs on a background thread because of its database queries. It copies mSubject first, so
     * the result is reported for the subject that was counted even if the user switches meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateResourceStatsEvent(UpdateResourceStatsEvent event) {
        int watchedVideoCount = 0;
        int videoCount = 0;
        final int subject = mSubject;
        List<Lesson> lessonList = DaoManager.getInstance().getLessonsBySubject(subject);
        for (Lesson lesson : lessonList) {
            List<Section> sectionList = DaoManager.getInstance().getSectionsByLessonId(lesson.id);
            for (Section section : sectionList) {
                // Skips sections with no video ids, so they add nothing to either count.
                if (section.video_ids == null || section.video_ids.isEmpty()) {
                    continue;
                }
                // Counts every id in every section, so a video listed in two sections adds 2 to
                // each total when watched.
                for (Long videoId : section.video_ids) {
                    if (DaoManager.getInstance().isVideoWatched(videoId)) {
                        watchedVideoCount++;
                    }
                    videoCount++;
                }
            }
        }
        int finalWatchedVideoCount = watchedVideoCount;
        int finalVideoCount = videoCount;
        // Posts to the main looper because the banner adapter updates views, which this background
        // thread must not touch.
        new Handler(Looper.getMainLooper()).post(() -> mHomeBannerAdapter.setStudyProgress(subject, finalWatchedVideoCount, finalVideoCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
        // A train-type change alters the statistic keys and server data, so the whole screen
        // reloads as on resume.
        updateData();
    }
}
