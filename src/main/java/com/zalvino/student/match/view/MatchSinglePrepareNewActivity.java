/*
 * Builds the pre-match screen for a single-player match: it reads subject and difficulty from the
 * launching intent, lays out the title, the key-topics switch and an ad container, then fires two
 * independent network requests, one for a recommended skill and one for one or three random
 * opponents. The recommended-skill response (or a local fallback on error) fills the skill panel
 * and then triggers a clue request whose ids are merged into the per-subject clue record in
 * preferences. The opponent response picks between a single-opponent card and a three-column
 * RecyclerView. Starting the match hands the opponent list, the kept recommended skill and the
 * key-topics flag to either the single or the multiple match screen and closes this one.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.training.view.TrainingRuleDialog;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchSinglePrepareNewActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_DIFFICULT = "INTENT_EXTRA_DIFFICULT";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";
    /**
     * Static so it outlives this instance; it takes -1 when the intent carries no difficulty, and
     * the value 2 selects the "魔鬼" title, while every other value shows "普通".
     */
    public static int sCurrentDifficult = -1;       // 根据intent传值，难度

    // 多个对手时获取的对手数
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 3;

    private RecyclerView rv_opponents;
    /**
     * The adapter reads the shared opponentList directly, so every change to that list must be
     * followed by a notify call.
     */
    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();
    // 推荐技巧列表：获取、显示
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();
    private LinearLayout llSkillChapter;
    private LinearLayout llSinglePeople;
    private ImageView   ivSkillIcon;
    private TextView    tvSkillName;
    private TextView    tvSkillProgress;
    private ProgressBar pbSkillProgress;
    private TextView tvInfo;
    private TextView tvName;
    private TextView tvOpponentTip;
    private ImageView ivAvatar;
    private ArrayList<MatchOpponent> opponentList = new ArrayList<>();  // 对手列表，有可能为1或者多个
    private int mSubject = -1;      // 科目, 1=科目一，其他为科目四

    // 自定义技巧
    private final int REQUEST_CODE = 101;
    /**
     * Overwritten on every getRecommendSkills call (null for the default request) so that the
     * error fallback can look up local skills for the same ids that were requested.
     */
    private long[] skillIds;        // 自定义技巧返回的技巧id

    // 重点题
    private boolean openKeyTopics = true;
    private TextView tvKeyState;
    private ImageView ivKeySwitch;
    private TrainingRuleDialog trainingRuleDialog;

    /**
     * Delay for the key-switch UI refresh; nothing in this class changes it from 0, so the refresh
     * runs on the next pass of the main loop.
     */
    private int animationDrawableDuration = 0;
    /**
     * Read by the delayed key-switch runnable so that it leaves the views untouched while the
     * screen is paused.
     */
    private boolean isPause = false;
    /**
     * Mirrors the stored switch state; openKeyTopics is the flag actually handed to the match
     * screens, and the two are set together.
     */
    private boolean keyOpenState = true; // 重点题开启状态

    /**
     * Launches without the result flag, so requestData will run the key-topics review check.
     */
    public static void intentTo(Context context , int subject, int difficult){
        Intent intent = new Intent(context, MatchSinglePrepareNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficult);
        context.startActivity(intent);
    }

    /**
     *  从结果页进入，不检查重点题集中复习
     */
    public static void intentToByResult(Context context , int subject, int difficult){
        Intent intent = new Intent(context, MatchSinglePrepareNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficult);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes mSubject and the static difficulty; views and requested data are not
        // rebuilt here.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_prepare);

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        // The order matters: initView reads mSubject and sCurrentDifficult for the title and
        // subject labels, and requestData must come after initView because its callbacks write
        // into the views looked up there.
        handleIntent(getIntent());
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so a pending key-switch refresh posted after this point updates the UI
        // again.
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    private AdvertisementUtils advertisementUtils;
    @Override
    protected void onDestroy() {
        // The ad helper is released before the superclass tears the activity down; it may be null
        // if onCreate never reached initView.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     *  解析intent，获取科目、区分普通或者魔鬼赛区
     * @param intent
     */
    private void handleIntent(Intent intent){
        if(intent != null){
            // A missing subject extra falls back to 1 (科目一); a missing difficulty falls back to
            // -1.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            sCurrentDifficult = intent.getIntExtra(INTENT_EXTRA_DIFFICULT, -1);
        }
    }

    /**
     *  初始化布局
     */
    private void initView(){
        TextView tev_title = ((TextView)findViewById(R.id.tev_title));
        // For example, difficulty 2 gives "魔鬼赛区" and difficulty 1 or -1 gives "普通赛区".
        String text_title = (sCurrentDifficult == 2 ? "魔鬼" : "普通") + "赛区";
        tev_title.setText(text_title);

        TextView tevSubject = (TextView)findViewById(R.id.tev_subject);
        tevSubject.setText(mSubject == 1? "科目一" : "科目四");

        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        rv_opponents = (RecyclerView)findViewById(R.id.rv_opponents);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tev_more_rule).setOnClickListener(this);

        TextView tvCustom = ((TextView)findViewById(R.id.tv_custom_skill));
        tvCustom.setOnClickListener(this);
        tvCustom.setTextColor(Color.WHITE);
        tvCustom.setBackgroundResource(R.drawable.selector_btn_fillet_match_custom_474355);

        findViewById(R.id.tv_change).setOnClickListener(this);

        // 推荐技巧的布局
        TextView tvTrainTip = (TextView)findViewById(R.id.tv_train_tip);
        tvTrainTip.setTextColor(Color.WHITE);
        ivSkillIcon = (ImageView)findViewById(R.id.iv_skill_icon);
        tvSkillName = (TextView)findViewById(R.id.tv_skill_name);
        tvSkillName.setTextColor(Color.WHITE);
        tvSkillProgress = (TextView)findViewById(R.id.tv_skill_progress);
        tvSkillProgress.setTextColor(Color.WHITE);
        pbSkillProgress = (ProgressBar)findViewById(R.id.pb_skill_progress);
        llSkillChapter = (LinearLayout) findViewById(R.id.ll_skill_relation_chapter);

        rv_opponents.setAdapter(mOpponentAdapter);
        llSinglePeople = (LinearLayout)findViewById(R.id.ll_single_people);
        ivAvatar = (ImageView)findViewById(com.zalvino.xsj.R.id.iv_avatar);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvInfo = (TextView)findViewById(com.zalvino.xsj.R.id.tv_info);
        tvOpponentTip = (TextView)findViewById(R.id.tv_opponent_tip);

        // 重点题
        ivKeySwitch = findViewById(R.id.iv_key_switch);
        tvKeyState = findViewById(R.id.tv_key_state);

        // 开关状态
        keyOpenState = UserInfoPrefs.getInstance().getKeySwitchState();

        // The key-topic row is always visible; its click handler decides between toggling and
        // prompting for the study privilege.
        RelativeLayout rl_key_topic = findViewById(R.id.rl_key_topic);
        rl_key_topic.setOnClickListener(this);
        rl_key_topic.setVisibility(View.VISIBLE);

        // 未开通学习特权，重点题关闭
        if(!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            // Without the study privilege the stored switch is forced off, so the start button
            // never shows the key-topics warning for such users.
            UserInfoPrefs.getInstance().saveKeySwitchState(false);
            openKeyTopics = false;
            tvKeyState.setText("打开重点题");
            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
        }else{
            // 开通了学习特权，可用重点题
            if(keyOpenState){
                // 开关状态是开启状态
                openKeyTopics = true;
                tvKeyState.setText("关闭重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                UserInfoPrefs.getInstance().saveKeySwitchState(true);
            } else{
                // 开关状态是关闭状态
                openKeyTopics = false;
                tvKeyState.setText("打开重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                UserInfoPrefs.getInstance().saveKeySwitchState(false);
            }
            // 设置任务提醒UI
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        }

        // 广告
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // The helper is created only once per instance; loadAd is still called each time initView
        // runs.
        if (advertisementUtils == null) {
           // 初始化
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    /**
     *  初始化数据：获取推荐技巧、随机对手
     */
    private void requestData(){

        // 随机有一个或者多个对手
        double random = Math.random();
        // Roughly half of the screens open with one opponent and the rest with
        // DEFAULT_GET_RANDOM_OPPONENT_COUNT (3); the same coin flip is repeated by the change
        // button.
        boolean isSingle = (random > 0.5 ? true : false);
        int count = isSingle ? 1 :DEFAULT_GET_RANDOM_OPPONENT_COUNT;
        // 获取推荐技巧
        getRecommendSkills(null);
        //获取随机对手
        getRandomMatchOpponent(count);

        // Read from getIntent(), so the flag from the launching intent decides whether the
        // key-topics review check runs.
        boolean isResult = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false);
        if(!isResult){
            // 开启重点题集中复习训练
            TopicsReviewUtils.checkMatchTopicsReview(sCurrentDifficult, this);
        }
    }

    /**
     *  网络请求推荐技巧列表，有自定义技巧id时按这些id请求
     */
    private void getRecommendSkills(long[] ids){
        // Stored before the request is sent so the shared subscriber's onError can rebuild a local
        // list for these ids.
        skillIds = ids;

        // A non-empty id array comes from the custom-skill screen; null or empty ids request the
        // server's default recommendation for the subject.
        if(ids != null && ids.length > 0){
            ServerApi.getRecommendSkills(mSubject, ids, apiExceptionSubscriber);
        }else{
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        }
    }

    /**
     *  获取随机对手
     */
    private void getRandomMatchOpponent(int count){
        // The tip text is set from the requested count before the response arrives, so it shows 1
        // or 3 even if the server returns a different number.
        showProgressDialog();
        tvOpponentTip.setText(this.getString(R.string.opponents_tip, String.valueOf(count)));
        ServerApi.getRandomMatchOpponent(count, sCurrentDifficult, mSubject, new SimpleErrorSubscriber<List<MatchOpponent>>(this){
            @Override
            public void onNext(List<MatchOpponent> matchOpponents) {
                dismissProgressDialog();
                // On an empty or null result the previous opponentList is left as it was, so an
                // earlier successful draw stays usable by the start button.
                if (matchOpponents == null || matchOpponents.isEmpty()) {
                    ToastUtil.showToast(MatchSinglePrepareNewActivity.this, "获取到数据异常");
                    return;
                }
                // The list is replaced in place because the adapter holds no copy and reads
                // opponentList by position.
                opponentList.clear();
                opponentList.addAll(matchOpponents);
                // Any result with two or more opponents goes to the grid; exactly one goes to the
                // single card, which shows the player's avatar, name and time plus correct-answer
                // count.
                if(matchOpponents.size() > 1){
                    llSinglePeople.setVisibility(View.GONE);
                    rv_opponents.setVisibility(View.VISIBLE);
                    mOpponentAdapter.notifyDataSetChanged();
                }else{
                    llSinglePeople.setVisibility(View.VISIBLE);
                    rv_opponents.setVisibility(View.GONE);
                    GlideHelper.loadCircleImage(ivAvatar.getContext(), matchOpponents.get(0).user_head,
                            ivAvatar, R.drawable.ic_default_user_avatar);    // 加载默认头像
                    TextViewUtils.setTextOrDefault(tvName, matchOpponents.get(0).user_name, "选手");

                    // For example, train_time 125 and topic_correct 40 give "02'05\"  40题".
                    String name = formatSec2HHmm(matchOpponents.get(0).train_time).trim() + "  " + matchOpponents.get(0).topic_correct + "题";
                    TextViewUtils.setTextOrEmpty(tvInfo, name);
                }

            }
        });
    }

    private void getRecommendClues(List<RecommendSkill> skillList){
        // Keys are skill ids as strings and values are their progress, e.g. skill 12 at 2534
        // becomes "12" → 2534.
        Map<String, Integer> params = new ArrayMap<>();
        for (RecommendSkill skill : skillList) {
            params.put(String.valueOf(skill.id), skill.progress);
        }

        // The response is first saved whole as the training clues, then its clue ids are merged
        // into the subject's base clue record.
        ServerApi.getRecommendClues(params, new SimpleErrorSubscriber<List<TrainingClue>>() {
            @Override
            public void onNext(List<TrainingClue> clueList) {
                if (clueList == null || clueList.size() == 0) {
                    return;
                }

                // 保存训练线索
                UserInfoPrefs.getInstance().saveMyTrainingClue(clueList);

                // 更新本地线索
                MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
                // A missing record or missing clue list is created here so the merge below always
                // has a list to append to.
                if (myBaseClue == null) {
                    myBaseClue = new MyBaseClue();
                    myBaseClue.subject = mSubject;
                }
                if (myBaseClue.clues == null) {
                    myBaseClue.clues = new ArrayList<>();
                }

                // Each incoming clue id is added only if no existing entry has the same id; e.g.
                // stored ids {5, 7} plus incoming {7, 9} give {5, 7, 9}. Because added entries
                // join the same list, an id repeated inside clueList is added once.
                for (int j = 0; j < clueList.size(); j++) {
                    long cid = clueList.get(j).clue_id;
                    // An empty stored list skips the search and appends directly; null entries in
                    // a non-empty list are passed over during the search.
                    if(myBaseClue.clues.size() > 0){
                        boolean isHave = false;
                        for(int i = 0; i < myBaseClue.clues.size(); i++){
                            // 存在线索，跳出循环
                            if(myBaseClue.clues.get(i) != null && myBaseClue.clues.get(i).id == cid) {
                                isHave = true;
                                break;
                            }
                        }
                        if(isHave){
                            continue;
                        } else{
                            // 不存在线索，进行添加
                            MyBaseClue.Clues mc = new MyBaseClue.Clues();
                            mc.id = cid;
                            myBaseClue.clues.add(mc);
                        }
                    }else {
                        MyBaseClue.Clues mc = new MyBaseClue.Clues();
                        mc.id = cid;
                        myBaseClue.clues.add(mc);
                    }
                }
                // Saved even when nothing new was added, which also persists a newly created
                // record.
                UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, mSubject);
            }
        });
    }

    /**
     * Shared by both the default and the custom-id skill requests; both the success and the error
     * path display only the first skill but send the whole list for clues.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {

        @Override
        protected void onError(ApiException apiException) {
            // 如果请求失败，获取本地随机技巧数据使用
            List<RecommendSkill> skillList = SkillUtils.getLocalSkill(skillIds, mSubject);
            // On failure the local lookup uses the ids of the latest request (skillIds), so a
            // failed custom request still shows the chosen skills.
            if(skillList == null || skillList.isEmpty()){
                return;
            }
            RecommendSkill skill = skillList.get(0);
            showSkillProgress(skill);
            getRecommendClues(skillList);
        }

        @Override
        public void onNext(List<RecommendSkill> skillList) {
            if (skillList == null || skillList.isEmpty()) {
                return;
            }
            RecommendSkill skill = skillList.get(0);
            showSkillProgress(skill);
            getRecommendClues(skillList);
        }
    };

    /**
     *  进入比赛
     */
    public void goToMatch(){
        // Guards against starting before any opponent response succeeded.
        if(opponentList == null || opponentList.size() <= 0){
            ToastUtil.showToast(MatchSinglePrepareNewActivity.this, "获取对手失败，请重新获取");
            return;
        }

        // The branch mirrors the display choice made when the opponents arrived: one opponent
        // opens the single match screen and more open the multiple one.
        if(opponentList.size() == 1){
            InMatchSingleActivity.intentTo(MatchSinglePrepareNewActivity.this, mSubject, opponentList.get(0), mRecommendSkillListList, openKeyTopics);
        }else{
            InMatchMultipleNewActivity.intentTo(MatchSinglePrepareNewActivity.this, mSubject, opponentList, mRecommendSkillListList, openKeyTopics);
        }
        // finish() does not stop this method, so the tracking call below still runs with the
        // current opponentList.
        finish();

        // The event is chosen by opponent count.
        App.getInstance().trackCustomOnClickEvent(opponentList.size() == 1 ?
                CustomKVEvent.JP5_GAME_START_SINGLE_PK :
                CustomKVEvent.JP5_GAME_START_MUTIL_PL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.zalvino.xsj.R.id.btn_back :
                onBackPressed();
                break;
            case R.id.btn_start:
                // Reads the stored switch rather than openKeyTopics; when it is on, the match
                // starts only after the user confirms the warning dialog, and "返回" just closes it.
                if(UserInfoPrefs.getInstance().getKeySwitchState()) {
                   //提示用户
                    new CommonDialog(this)
                            .builder()
                            .setTitle("温馨提示")
                            .setContentMsg("已打开重点题，象司机将会反复推荐重点题集中训练，若需要训练全量题目可返回并关闭重点题。")
                            .setPositiveBtn("继续", view1 -> goToMatch())
                            .setNegativeBtn("返回", view1 -> {}).show();
                }else{
                    goToMatch();
                }
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            case R.id.tv_change:
                // Redraws opponents with the same 50/50 choice between 1 and 3 as requestData.
                double random1 = Math.random();
                boolean isSingle1 = (random1 > 0.5 ? true : false);
                int count1 = isSingle1 ? 1 :DEFAULT_GET_RANDOM_OPPONENT_COUNT;
                getRandomMatchOpponent(count1);
                break;
            case R.id.tv_custom_skill:
                // The custom-skill screen opens only once a recommended skill has been kept, and
                // it is seeded with that skill's id.
                if(mRecommendSkillListList.size() > 0){
                    CustomSkillActivity.moveToByMatch(this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
            case R.id.rl_key_topic:
                // Without the study privilege the switch does not change; the dialog only offers
                // the privilege screen.
                if(!UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                    // 提示用户开通学习特权
                    new CommonDialog(this)
                            .builder()
                            .setTitle("温馨提示")
                            .setContentMsg("请开通学习特权打开高频重点考题训练")
                            .setPositiveBtn("开通", view1 -> StudyPrivilegeActivity.moveToActivity(this))
                            .setNegativeBtn("取消", view1 -> {})
                            .show();
                }else{
                    // 已开通学习特权，先保存切换后的状态，再延迟刷新界面
                    UserInfoPrefs.getInstance().saveKeySwitchState(!keyOpenState);
                    // The stored state flips at once, while the fields and views flip only when
                    // this runnable runs; if the screen is paused at that moment they keep their
                    // old values.
                    handler.postDelayed(() -> {
                        if(isPause) return;
                        keyOpenState = !keyOpenState;
                        // 状态两种变换
                        if(keyOpenState) {
                            openKeyTopics = true;
                            tvKeyState.setText("关闭重点题");
                            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                        } else{
                            openKeyTopics = false;
                            tvKeyState.setText("打开重点题");
                            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                        }
                    }, animationDrawableDuration);
                }
                break;

        }
    }

    /**
     * Created with the main-thread looper during construction, so the posted key-switch runnable
     * updates views on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * 显示推荐技巧的图标、名称、进度及关联章节
     */
    private void showSkillProgress(RecommendSkill skill){
        // Network callbacks can arrive after the screen is closed, so the panel is left untouched
        // then.
        if(isFinishing() || isDestroyed()) return;
        // 保存下当前推荐技巧
        if(mRecommendSkillListList.size() > 0){
            // Clearing first keeps at most one recommended skill, replacing any skill from an
            // earlier or custom request.
            mRecommendSkillListList.clear();
        }
        mRecommendSkillListList.add(skill);

        // Display data comes from the local database; if the skill id is unknown there, the skill
        // is still kept for the match but the panel is not updated.
        final Skill s  = DaoManager.getInstance().getSkillById(skill.id);
        if(s != null){
            GlideHelper.loadIntoView(this, s.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tvSkillName, s.name);
            // Progress is in hundredths of a percent: e.g. 2534 formats as "25.34%" and sets the
            // bar to 2534 / 100 = 25 by integer division.
            DecimalFormat df = new DecimalFormat("0.##%");
            tvSkillProgress.setText("进度" + df.format(skill.progress / 10000f));
            pbSkillProgress.setProgress(skill.progress / 100);

            // 关联章节
            List<String> chapterNameList = SkillUtils.getChapterList(s.name);
            // Chapter layout errors are caught and printed so they do not stop the rest of the
            // screen.
            try{
                if (chapterNameList.size() > 0) {
                    // Old chapter text is removed before a new TextView is added, so repeated
                    // calls show one chapter line rather than stacking them.
                    llSkillChapter.removeAllViews();
                    StringBuilder sb = new StringBuilder();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Names are joined with "、" after a label on the first one, e.g. ["A", "B"]
                    // gives "关联章节：A、B".
                    for (int i = 0; i < chapterNameList.size(); i++) {
                        if (i == 0) {
                            sb.append("关联章节：" + chapterNameList.get(i));
                        } else {
                            sb.append("、" + chapterNameList.get(i));
                        }
                    }
                    if (sb.length() > 0) {
                        llSkillChapter.setVisibility(View.VISIBLE);
                        TextView mTv = new TextView(this);
                        mTv.setLayoutParams(lp);                    //设置布局属性
                        mTv.setTextColor(Color.WHITE);
                        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        mTv.setLineSpacing(5.0f, 1.0f);
                        mTv.setText(sb.toString());
                        llSkillChapter.addView(mTv, lp);
                    }
                } else {
                    // An empty chapter list hides the row; a skill not found in the database
                    // leaves the row as it was.
                    llSkillChapter.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示更多规则说明
     */
    private void showRuleDialog() {
        // Created once with the difficulty at that moment and reused afterwards; the isShowing
        // check avoids showing it twice.
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this, sCurrentDifficult);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom-skill request code together with result code -100 reloads the skill;
        // other results leave the current recommendation in place.
        if(requestCode == REQUEST_CODE && resultCode == -100){
            if(data != null){
                long[] skillId = data.getLongArrayExtra("skillIds");

                // 使用自定义技巧，显示相关信息
                getRecommendSkills(skillId);
            }
        }
    }

    /**
     * Sizes each item to one third of the parent's measured width, e.g. 900 px gives 300 px per
     * opponent, so three opponents fill one row.
     */
    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder>{
        private final int MAX_ITEM_COUNT = 3;
        /**
         * Holds only the most recently inflated item view.
         */
        private View view = null;

        private OpponentAdapter() {
        }

        @Override
        public OpponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(OpponentViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            OpponentViewHolder vh = new OpponentViewHolder(view);
            int width = parent.getMeasuredWidth();
            int childWidth = width / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = childWidth;
                view.setLayoutParams(layoutParams);
            }
            return vh;
        }

        @Override
        public int getItemCount() {
            // Counts the activity's opponentList, so the grid size follows the last successful
            // opponent response.
            return opponentList.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int position) {
            holder.setData(opponentList.get(position), position);
        }
    }

    private class OpponentViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_info;
        private View iv_selected_stroke;        // 是不是选中
        private View iv_selected_mark;        // 是不是选中
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent_2;

        public OpponentViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(com.zalvino.xsj.R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_info = itemView.findViewById(com.zalvino.xsj.R.id.tv_info);
            iv_selected_stroke = itemView.findViewById(R.id.iv_selected_stroke);
            iv_selected_mark = itemView.findViewById(R.id.iv_selected_mark);
        }

        /**
         * Unnamed opponents fall back to a numbered label from the position, e.g. position 0 shows
         * "选手1".
         */
        public void setData(MatchOpponent data, int position){
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head,
                    iv_avatar, R.drawable.ic_default_user_avatar);    // 加载默认头像
            TextViewUtils.setTextOrDefault(tv_name, data.user_name, "选手" + (position + 1));
            String name = formatSec2HHmm(data.train_time).trim() + "  " + data.topic_correct + "题";
            tv_info.setText(name);
            // 是否被选中
            if(itemView.isSelected()){
                // The stroke and mark follow the item view's selected state each time the item is
                // bound.
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_mark.setVisibility(View.VISIBLE);
            }else{
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_mark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats seconds as hours, minutes and seconds with two-digit parts, dropping leading zero
     * units: e.g. 3725 gives "01'02'05\"", 65 gives "01'05\"", and 7 gives "07\"".
     */
    private String formatSec2HHmm(long sec){
        long HH = ((sec / 60 ) / 60);
        // Minutes are taken from the remainder after whole hours, so 3725 seconds gives 125 / 60 =
        // 2, not 62.
        long mm = ((sec % 3600 ) / 60);
        long ss = (sec % 60);
        String H = "" + HH;
        String m = "" + mm;
        String s = "" + ss;
        if(HH < 10){
            H = "0" + HH;
        }
        if(mm < 10){
            m = "0" + mm;
        }
        if(ss < 10){
            s = "0" + ss;
        }

        // When hours and minutes are both zero only the seconds part is returned; when only the
        // hours are zero the hours part is dropped.
        if(HH <= 0 && mm <= 0){
            return s + "\"";
        } else if(HH <= 0){
            return m + "'" + s + "\"";
        }

        return H + "'" + m + "'" + s + "\"";
    }
}
