/*
 * Prepares a single-player match screen: it reads the subject and difficulty from the launching
 * intent, builds the views, then requests recommended skills and a random set of one or three
 * opponents. Skill results go into a shared list, which feeds the skill adapter and, through a
 * follow-up clue request, merges clue ids into the stored per-subject clue record. Opponent
 * results go into a second shared list, shown either as one large card or as a row of cards. The
 * start button hands both lists and the key-topic switch state to the single or multi-opponent
 * match screen, then closes this one.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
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
import com.zalvino.student.training.view.TrainingRuleDialog;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen activity that also acts as the click listener for every button it wires in initView.
 */
@Deprecated
public class MatchSinglePrepareActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_DIFFICULT = "INTENT_EXTRA_DIFFICULT";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";
    /**
     * Static, so it is shared by all instances and read by the rule dialog and the opponent
     * request; handleIntent rewrites it on each launch or new intent, and -1 means no difficulty
     * was passed.
     */
    public static int sCurrentDifficult = -1;
    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();
    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();
    /**
     * Backing list of the skill adapter; the same list object is passed to the match screens and
     * the custom-skill screen.
     */
    private List<RecommendSkill> mSkillListList = new ArrayList<>();
    /**
     * Backing list of the opponent adapter, replaced in full on each opponent response; its size
     * decides single versus multi-opponent mode.
     */
    private ArrayList<MatchOpponent> opponentList = new ArrayList<>();
    private RecyclerView rv_opponents;
    private RecyclerView rv_skills;
    private LinearLayout llSinglePeople;
    private ImageView ivAvatar;
    private TextView tvName, tvInfo;
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 3;
    private int mSubject = -1;
    /**
     * Request code for the custom-skill screen; onActivityResult only reacts to this code.
     */
    private final int REQUEST_CODE = 101;
    private TextView tvOpponentTip;
    private TrainingRuleDialog trainingRuleDialog;
    /**
     * Whether key-topic training is requested; it starts true and is forced false for users
     * without the study privilege.
     */
    private boolean openKeyTopics = true;
    private AdvertisementUtils advertisementUtils;

    /**
     * 跳转方法
     */
    public static void intentTo(Context context, int subject, int difficult) {
        // Launch without the result flag, so requestData runs the topics review check.
        Intent intent = new Intent(context, MatchSinglePrepareActivity.class);
        intent.putExtra(MatchSinglePrepareActivity.INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(MatchSinglePrepareActivity.INTENT_EXTRA_DIFFICULT, difficult);
        context.startActivity(intent);
    }

    /**
     * 跳转方法
     */
    public static void intentToByResult(Context context, int subject, int difficult) {
        Intent intent = new Intent(context, MatchSinglePrepareActivity.class);
        intent.putExtra(MatchSinglePrepareActivity.INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(MatchSinglePrepareActivity.INTENT_EXTRA_DIFFICULT, difficult);
        // Marks the launch so requestData skips the topics review check.
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mSubject and sCurrentDifficult are refreshed here; views and data loaded in
        // onCreate stay as they were.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_single_prepare);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        // Must run before initView, because initView reads sCurrentDifficult for the title and
        // mSubject for the task reminder.
        handleIntent(getIntent());
        initView();
        initData();
        // Runs last because the opponent request writes into tvOpponentTip and the list views
        // found in initView.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) {
            // Releases the ad helper created in initView.
            advertisementUtils.onDestroy();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        // Subject falls back to 1 and difficulty to -1 when the extras are absent.
        mSubject = intent.getIntExtra(MatchSinglePrepareActivity.INTENT_EXTRA_SUBJECT, 1);
        sCurrentDifficult = intent.getIntExtra(MatchSinglePrepareActivity.INTENT_EXTRA_DIFFICULT, -1);
    }

    private void initView() {
        TextView tevTitle = (TextView) findViewById(R.id.tev_title);
        String textTitle = "普通";
        // Difficulty 2 gets its own title label; every other value, including -1, uses the default
        // label.
        if (sCurrentDifficult == 2) {
            textTitle = "魔鬼";
        }
        tevTitle.setText(textTitle + "赛区");
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        rv_opponents = (RecyclerView) findViewById(R.id.rv_opponents);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tev_more_rule).setOnClickListener(this);
        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);
        findViewById(R.id.tv_custom_skill).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        rv_opponents.setAdapter(mOpponentAdapter);
        llSinglePeople = (LinearLayout) findViewById(R.id.ll_single_people);
        ivAvatar = (ImageView) findViewById(com.zalvino.xsj.R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(com.zalvino.xsj.R.id.tv_info);
        tvOpponentTip = (TextView) findViewById(R.id.tv_opponent_tip);
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            RelativeLayout rl_key_topic = (RelativeLayout) findViewById(R.id.rl_key_topic);
            rl_key_topic.setVisibility(View.VISIBLE);
            Switch switch_key_train = (Switch) findViewById(R.id.switch_key_train);
            switch_key_train.setChecked(true);
            // Keeps openKeyTopics in step with the switch, which starts checked to match the
            // field's initial true.
            switch_key_train.setOnCheckedChangeListener((buttonView, isChecked) -> openKeyTopics = isChecked);
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            openKeyTopics = false;
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // Created once per instance; loadAd is still called on every initView run.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    private void initData() {
        ImageView iv_award_level = (ImageView) findViewById(R.id.iv_award_level);
        // Difficulty 2 shows the level-4 award image; any other value shows level 3.
        if (sCurrentDifficult == 2) {
            iv_award_level.setImageResource(R.drawable.ic_award_level_4);
        } else {
            iv_award_level.setImageResource(R.drawable.ic_award_level_3);
        }
    }

    private void requestData() {
        // Picks one opponent when the random value exceeds 0.5 and three otherwise, so each mode
        // is chosen about half the time.
        double random = Math.random();
        int randomFlag = random > 0.5 ? 1 : 0;
        int opponentNum = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
        if (randomFlag == 1) {
            //单人匹配
            opponentNum = 1;
        }
        // Null ids select the default recommendation request rather than one for specific skills.
        getRecommendSkills(null);
        getRandomMatchOpponent(opponentNum);
        boolean isResult = getIntent().getBooleanExtra(MatchSinglePrepareActivity.INTENT_EXTRA_IS_RESULT, false);
        if (!isResult) {
            TopicsReviewUtils.checkMatchTopicsReview(sCurrentDifficult, this);
        }
    }

    private long[] skillIds;

    private void getRecommendSkills(long[] ids) {
        // Kept so the error handler can rebuild the same skill set from local data.
        skillIds = ids;
        // Clears the list before the request so results from the new request replace the old ones
        // instead of being appended to them.
        mSkillListAdapter.clear();
        if (ids != null && ids.length > 0) {
            ServerApi.getRecommendSkills(mSubject, ids, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        }
    }

    /**
     * Shared by both recommendation requests; on success or failure, the skills are appended to
     * the list and then used to fetch clues.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        protected void onError(ApiException ex) {
            // On a server error, falls back to local skills for the stored ids and subject; a null
            // result leaves the list empty and no clues are fetched.
            List<RecommendSkill> recommendSkills = SkillUtils.getLocalSkill(skillIds, mSubject);
            if (recommendSkills == null) {
                return;
            }
            mSkillListAdapter.addAll(recommendSkills);
            getRecommendClues(recommendSkills);
        }

        @Override
        public void onNext(List<RecommendSkill> recommendSkills) {
            if (recommendSkills == null) {
                return;
            }
            mSkillListAdapter.addAll(recommendSkills);
            getRecommendClues(recommendSkills);
        }
    };

    private void getRandomMatchOpponent(int opponentNum) {
        // The dialog is dismissed in onNext; dismissal on error is left to SimpleErrorSubscriber.
        showProgressDialog();
        // The tip shows the requested count, which may differ from the number of opponents that
        // actually come back.
        tvOpponentTip.setText(getString(R.string.opponents_tip, String.valueOf(opponentNum)));
        ServerApi.getRandomMatchOpponent(opponentNum, sCurrentDifficult, mSubject, new SimpleErrorSubscriber<List<MatchOpponent>>(this) {
            @Override
            public void onNext(List<MatchOpponent> matchOpponents) {
                dismissProgressDialog();
                if (matchOpponents == null) {
                    ToastUtil.showToast(MatchSinglePrepareActivity.this, "获取到数据异常");
                    return;
                }
                opponentList.clear();
                opponentList.addAll(matchOpponents);
                // Zero or several opponents use the list view, so an empty reply shows an empty
                // list; exactly one uses the large single-player card.
                if (matchOpponents.size() > 1 || matchOpponents.size() == 0) {
                    llSinglePeople.setVisibility(View.GONE);
                    rv_opponents.setVisibility(View.VISIBLE);
                    mOpponentAdapter.notifyDataSetChanged();
                } else {
                    llSinglePeople.setVisibility(View.VISIBLE);
                    rv_opponents.setVisibility(View.GONE);
                    GlideHelper.loadCircleImage(ivAvatar.getContext(), matchOpponents.get(0).user_head, ivAvatar, R.drawable.ic_default_user_avatar);
                    TextViewUtils.setTextOrDefault(tvName, matchOpponents.get(0).user_name, "选手");
                    // Training time is shown via formatSec2HHmm, followed by the correct-answer
                    // count; for example, 125 seconds and 8 correct gives 02'05" 8题.
                    String info = formatSec2HHmm(matchOpponents.get(0).train_time).trim() + "  " + matchOpponents.get(0).topic_correct + "题";
                    TextViewUtils.setTextOrEmpty(tvInfo, info);
                }
            }
        });
    }

    private void getRecommendClues(List<RecommendSkill> datas) {
        // Keys are skill ids as strings, so two skills with the same id keep only the last one's
        // progress.
        Map<String, Integer> params = new ArrayMap<>();
        for (RecommendSkill data : datas) {
            params.put(String.valueOf(data.id), data.progress);
        }
        ServerApi.getRecommendClues(params, new SimpleErrorSubscriber<List<TrainingClue>>() {
            @Override
            public void onNext(List<TrainingClue> trainingClues) {
                // A null or empty reply leaves both stored clue records unchanged.
                if (trainingClues == null || trainingClues.size() == 0) return;
                UserInfoPrefs.getInstance().saveMyTrainingClue(trainingClues);
                // Loads the subject's clue record, creating it and its list when absent, so new
                // clue ids can be merged into it.
                MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
                if (myBaseClue == null) {
                    myBaseClue = new MyBaseClue();
                    myBaseClue.subject = mSubject;
                }
                if (myBaseClue.clues == null) {
                    myBaseClue.clues = new ArrayList<>();
                }
                // Appends each returned clue id not already present; once the first id is added
                // the list is non-empty, so a later repeat in the same reply is found and skipped,
                // e.g. replies 7, 7, 9 into an empty record store 7 and 9.
                for (int j = 0; j < trainingClues.size(); j++) {
                    long cid = trainingClues.get(j).clue_id;
                    if (myBaseClue.clues.size() > 0) {
                        boolean isHave = false;
                        for (int i = 0; i < myBaseClue.clues.size(); i++) {
                            // Null entries in the stored list are skipped instead of being
                            // compared.
                            if (myBaseClue.clues.get(i) != null) {
                                if (myBaseClue.clues.get(i).id == cid) {
                                    isHave = true;
                                    break;
                                }
                            }
                        }
                        if (!isHave) {
                            MyBaseClue.Clues mc = new MyBaseClue.Clues();
                            mc.id = cid;
                            myBaseClue.clues.add(mc);
                        }
                    } else {
                        MyBaseClue.Clues mc = new MyBaseClue.Clues();
                        mc.id = cid;
                        myBaseClue.clues.add(mc);
                    }
                }
                UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, mSubject);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_start) {
            // Starting requires at least one opponent; an empty list shows a toast and the screen
            // stays open.
            if (opponentList == null || opponentList.size() <= 0) {
                ToastUtil.showToast(this, "获取对手失败，请重新获取");
                return;
            }
            // One opponent opens the single match screen; two or more open the multi-opponent
            // screen, each given the current skill list and key-topic flag.
            if (opponentList.size() == 1) {
                InMatchSingleActivity.intentTo(this, mSubject, opponentList.get(0), mSkillListList, openKeyTopics);
            } else {
                InMatchMultipleNewActivity.intentTo(this, mSubject, opponentList, mSkillListList, openKeyTopics);
            }
            finish();
            // The tracked event is chosen by the same opponent count that selected the match
            // screen.
            App.getInstance().trackCustomOnClickEvent(opponentList.size() == 1 ? CustomKVEvent.JP5_GAME_START_SINGLE_PK : CustomKVEvent.JP5_GAME_START_MUTIL_PL);
        } else if (id == R.id.tev_more_rule) {
            showRuleDialog();
        } else if (id == R.id.tv_custom_skill) {
            // Needs at least one loaded skill, whose id is passed as the starting point for
            // customisation.
            if (mSkillListList.size() > 0) {
                CustomSkillActivity.moveToByMatch(this, mSkillListList.get(0).id, mSubject, REQUEST_CODE);
            }
        } else if (id == R.id.tv_change) {
            // Re-rolls the one-or-three opponent count in the same way as requestData and requests
            // a new set.
            double random = Math.random();
            int randomFlag = random > 0.5 ? 1 : 0;
            int opponentNum = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
            if (randomFlag == 1) {
                //单人匹配
                opponentNum = 1;
            }
            getRandomMatchOpponent(opponentNum);
        }
    }

    private void showRuleDialog() {
        // The dialog is built once and reused, so it keeps the difficulty that was current when it
        // was first opened.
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
        // Only a result code of -100 from the custom-skill screen triggers a reload; other results
        // are ignored.
        if (requestCode == REQUEST_CODE && resultCode == -100) {
            if (data == null) return;
            long[] ids = data.getLongArrayExtra("skillIds");
            // Reloads recommendations for the chosen ids; a missing or empty array falls back to
            // the default request.
            getRecommendSkills(ids);
        }
    }

    /**
     * 将秒转化为hh'mm'ss"，各部分不足两位补零，省略为零的前导时、分
     */
    private String formatSec2HHmm(long timeSec) {
        // Example: 3725 s gives hour 1, minute 2, second 5, so the result is 01'02'05"; 125 s
        // gives 02'05"; 5 s gives 05".
        long hour = timeSec / 3600;
        long minute = timeSec % 3600 / 60;
        long second = timeSec % 60;

        // Padding only applies below 10, so hours of 100 or more print in full.
        String HH = hour < 10 ? ("0" + hour) : (hour + "");
        String mm = minute < 10 ? ("0" + minute) : (minute + "");
        String ss = second < 10 ? ("0" + second) : (second + "");

        if (hour <= 0 && minute <= 0) {
            return ss + "\"";
        } else if (hour <= 0) {
            return mm + "'" + ss + "\"";
        }

        return HH + "'" + mm + "'" + ss + "\"";
    }

    /**
     * Adapter for the multi-opponent row; its items are read straight from opponentList, so the
     * list must be updated before notifyDataSetChanged is called.
     */
    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder> {

        private View view = null;
        private final int MAX_ITEM_COUNT = 3;

        @Override
        public OpponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(OpponentViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            OpponentViewHolder opponentViewHolder = new OpponentViewHolder(view);
            // Each card gets a third of the parent's measured width, so up to three cards fit
            // across.
            int width = parent.getMeasuredWidth() / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = width;
                view.setLayoutParams(params);
            }
            return opponentViewHolder;
        }

        @Override
        public int getItemCount() {
            return opponentList.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int position) {
            holder.setData(opponentList.get(position), position);
        }
    }

    /**
     * Holds one opponent card; selection marks follow the item view's selected state at bind time.
     */
    private class OpponentViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent_2;

        private ImageView iv_avatar;
        private TextView tv_name, tv_info;
        private View iv_selected_stroke, iv_selected_mark;


        public OpponentViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(com.zalvino.xsj.R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_info = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_info);
            iv_selected_stroke = itemView.findViewById(R.id.iv_selected_stroke);
            iv_selected_mark = itemView.findViewById(R.id.iv_selected_mark);
        }

        public void setData(final MatchOpponent data, int position) {
            //头像
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            // Unnamed opponents get a numbered default label, e.g. position 0 shows 选手1.
            TextViewUtils.setTextOrDefault(tv_name, data.user_name, "选手" + (position + 1));
            String info = formatSec2HHmm(data.train_time).trim() + "  " + data.topic_correct + "题";
            tv_info.setText(info);
            // Both the stroke and the mark are shown or hidden together, matching the current
            // selected state.
            if (itemView.isSelected()) {
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_mark.setVisibility(View.VISIBLE);
            } else {
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_mark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over mSkillListList; addAll and clear change the shared list and then refresh the
     * view, so other code should change skills only through them.
     */
    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {

        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext()).inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            holder.bind(mSkillListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSkillListList.size();
        }

        public void addAll(List<RecommendSkill> t) {
            mSkillListList.addAll(t);
            notifyDataSetChanged();
        }

        public void clear() {
            mSkillListList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Shows one recommended skill; the icon and name come from the locally stored Skill, not from
     * the server object.
     */
    public class SkillViewHolder extends RecyclerView.ViewHolder {

        public final static int ITEM_RESOURCE = R.layout.list_item_match_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public SkillViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(RecommendSkill data) {
            // Looks up the full skill record by the recommended skill's id to get its logo and
            // name.
            Skill skill = DaoManager.getInstance().getSkillById(data.id);
            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
        }

    }

}
