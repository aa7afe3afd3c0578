/*
 * Runs a paid training session over one video. Playback is polled every 300 ms, and when the
 * whole-second position equals a topic's start time the video pauses and an option grid appears.
 * The learner must tap the options in ascending index order before the per-topic timer reaches
 * that topic's duration. The polling, per-topic timer and total-time loops run on one Handler and
 * share state through fields: answer counts, topic position and the seconds in totalTime. When
 * playback ends the totals and the coin cost are sent to the server, and on failure or on a
 * confirmed exit that cost is added to the locally stored balance. Polling begins only in
 * initVideoPlayer, which is reached from the start or restart buttons.
 */
package com.zalvino.student.skill.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.skill.TrainSkillHistoryEntity;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.InvestXcoinActivity;
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.TrainSkillOptionSelectedAdapter;
import com.zalvino.student.skill.widget.ExpendTipsDialog;
import com.zalvino.student.skill.widget.SkillVideoStateDialog;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.xsj.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrainSkillActivity extends BaseActivity {
    @BindView(R.id.polyv_video_view)
    PolyvVideoView train_video;
    @BindView(R.id.tv_tips_msg)
    TextView tv_tips_msg;
    @BindView(R.id.iv_player_bg)
    ImageView iv_player_bg;
    @BindView(R.id.ry_tips)
    RelativeLayout ry_tips;
    @BindView(R.id.ry_option)
    RelativeLayout ry_option;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.tv_pre)
    TextView tv_pre;
    @BindView(R.id.btn_back)
    ImageView btn_back;
    @BindView(R.id.tv_reStart)
    TextView tv_reStart;
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.tv_next_skill)
    TextView tv_next_skill;
    @BindView(R.id.subProgressbar)
    SubsctionProgressBar subProgressbar;
    @BindView(R.id.tv_option_time)
    TextView tv_option_time;
    @BindView(R.id.iv_player_state)
    ImageView iv_player_state;
    @BindView(R.id.tv_reward_medal)
    TextView tv_reward_medal;
    @BindView(R.id.tv_option_tips)
    TextView tv_option_tips;
    @BindView(R.id.tv_result_tips)
    TextView tv_result_tips;

    /**
     * True until initVideoPlayer runs once, so showUi offers the start button only before the
     * first playback.
     */
    boolean isFirstPlayer = true;
    /**
     * Topic list read from the launching intent; each topic carries a start second, a duration, a
     * question name and options.
     */
    SkillJsonDataEntity topicDataEntity;

    /**
     * Packs every argument as an extra under the same key that onCreate reads back. The data
     * entity goes through the Serializable overload, which matches the getSerializableExtra cast
     * on the receiving side.
     */
    public static void start(Activity activity, String playUrl, long videoId,
                             SkillJsonDataEntity data, String name, int skillid, long areaId, String bgUrl) {
        Intent intent = new Intent(activity, TrainSkillActivity.class);
        intent.putExtra("videoUrl", playUrl);
        intent.putExtra("videoId", videoId);
        intent.putExtra("data", data);
        intent.putExtra("name", name);
        intent.putExtra("skillid", skillid);
        intent.putExtra("areaId", areaId);
        intent.putExtra("bgUrl", bgUrl);
        activity.startActivity(intent);
    }

    /**
     * Seconds counted toward the coin cost, both while the video advances and while an option grid
     * is open; each cost figure divides it by SkillPrefs' spend seconds and scales it by speedNum.
     */
    private long totalTime = 0;
    private float speedNum = 3;//默认速率
    /**
     * skillid arrives as an int extra but is held as a long; together with the question name and
     * user id it forms the history key.
     */
    private long areaId, skillid, videoId;
    private String bgUrl;
    String name;

    /**
     * Reads the extras and routes the video URL through the app proxy. showUi(0) runs while
     * isFirstPlayer is still true, so only the start button shows. The cost dialog's confirm
     * action does nothing, and its cancel action closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_skill);
        ButterKnife.bind(this);
        testUrl = getIntent().getStringExtra("videoUrl");
        name = getIntent().getStringExtra("name");
        videoId = getIntent().getLongExtra("videoId", 0);
        skillid = getIntent().getIntExtra("skillid", 0);
        areaId = getIntent().getLongExtra("areaId", 0);
        bgUrl = "" + getIntent().getStringExtra("bgUrl");
        topicDataEntity = (SkillJsonDataEntity) getIntent().getSerializableExtra("data");
        StatusBarUtil.setStatusBarColor(this, 0xFFfffFFF);
        testUrl = App.getProxy().getProxyUrl(testUrl);
        speedNum = 1;//暂且设置为1
        showUi(0);
        ExpendTipsDialog.showExpendStartTrainSkill(this, "确定开始找巧点操作之后,每" + SkillPrefs.getInstance().getSpend_sec()
                + "秒消耗1个象币", view -> {
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlideHelper.loadIntoView(TrainSkillActivity.this, bgUrl, iv_player_bg, R.drawable.black_shape);
    }

    /**
     * currentTime as seen at the previous countTotalTime tick, used to detect whether playback
     * moved during the last second.
     */
    float tempTotalTime = 0;
    /**
     * Seconds spent on the open topic, reset by initOption and compared with the topic's duration
     * and with the stored history time.
     */
    long tempTime = 0;

    /**
     * Set only by initOption. It keeps the polling loop from reopening the grid while the paused
     * video sits on the topic's start second, and it keeps countTime rescheduling.
     */
    boolean isCountTime = false;//是否开始计时，默认不开启
    /**
     * Index into topicDataEntity.getTopics() of the next topic to ask; it can reach the list size
     * once every topic is done.
     */
    private int currentPosition = 0;//数据集的位置
    int rightCount = 0;
    int errorCount = 0;  //实际正确率
    /**
     * Raised by each restart and by each error-free submit. showUi hides the restart button once
     * it reaches 2 and switches to the challenge verdict above 1.
     */
    private int reSetTrainTask = 0; //0 表示还没开始
    /**
     * Topics answered on a rerun faster than the time stored for them on the previous run.
     */
    private int resetRightCunt;  //重新训练正确率

    /**
     * Marks that playback finished. It stops both time loops and the polling loop, and it selects
     * the result text in showUi.
     */
    boolean isPlayerEnd = false;

    private float currentTime;
    /**
     * Sent unchanged as the pay type of every submitted result.
     */
    String payType = "1";

    Handler handler = new Handler();

    /**
     * 更新进度
     */
    public void updateProgress() {
        // Each tick reschedules itself only in the branches below. After submitResult runs, the
        // loop ends until initVideoPlayer starts it again.
        if (handler != null)
            handler.postDelayed(() -> {
                // Playback position in whole seconds, which is compared for exact equality with a
                // topic's start time.
                currentTime = new BigDecimal(train_video.getCurrentPosition() / 1000).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                ArrayList<String> mProgressList = new ArrayList<>();
                for (SkillJsonDataEntity.TopicsBean entity : topicDataEntity.getTopics()) {
                    // Each topic becomes a "start:end" band, half a second wide, in thousandths of
                    // the video length. For example, startT 10 on a 100000 ms video gives
                    // 10000/100000*1000 = 100 and 10.5*1000/100000*1000 = 105, so the entry is
                    // "100.0:105.0".
                    mProgressList.add(entity.getStartT() * 1000f / train_video.getDuration() * 1000f + ":" + (entity.getStartT() + 0.5) * 1000 / ((double) train_video.getDuration()) * 1000);
                }
                subProgressbar.setDataList(mProgressList);
                subProgressbar.setCurrentProgress(currentTime * 1000 / train_video.getDuration() * 1000);
                Log.e("进度时间", currentTime + "");
                // Before the player is prepared the duration is not positive. The tick simply
                // waits for the next one.
                if (train_video.getDuration() <= 0 && !train_video.isPlaying()) {
                    updateProgress();
                    return;
                }
                // Playback counts as ended once it is within 1.1 s of the end, or once an ended
                // video has stopped. For example, on a 60000 ms video that happens at 59 s, since
                // 59000 is not below 58900. The currentTime > 0 check keeps a position of zero
                // from submitting.
                if (isPlayerEnd && !train_video.isPlaying() || !(currentTime * 1000 < train_video.getDuration() - 1100)) {
                    if (currentTime > 0) {
                        iv_player_state.setImageResource(R.drawable.skill_player_stop);
                        iv_player_state.setVisibility(View.VISIBLE);
                        isPlayerEnd = true;
                        submitResult();
                    }
                } else {
                    updateProgress();
                    if (topicDataEntity.getTopics().size() > currentPosition) {
                        SkillJsonDataEntity.TopicsBean dataEntity = topicDataEntity.getTopics().get(currentPosition);
                        // Pausing here, plus the exact-second match, is what opens a topic.
                        // tv_next_skill seeks straight to this second for the same reason.
                        if (currentTime == dataEntity.getStartT() && !isCountTime) {
                            if (train_video.isPlaying()) {
                                train_video.pause();
                                iv_player_state.setImageResource(R.drawable.skill_player_stop);
                                iv_player_state.setVisibility(View.VISIBLE);
                            }
                            initOption(0);
                        }
                    }
                }
                //开始计时
                if (currentTime > 0 && !isPlayerEnd) {
                    // Runs on every tick in which playback is past zero and has not ended.
                    countTotalTime();
                }
            }, 300);
    }

    /**
     * showUi(0) and the reSetTrainTask increment run right away, without waiting for the response.
     * Only the balance update and the totalTime reset wait for the server's answer.
     */
    private void submitResult() {
        showProgressDialog("提交记录中...");
        // The subject being trained is the entry at the saved selection position in the cached
        // skill-data JSON.
        SkillDataCache dataCache = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class);
        List<SkillSubjectDataEntity> skillSubjectData = dataCache.skillSubjectDataEntityPageListData;
        int position = UserInfoPrefs.getInstance().getSelectSkillSubjectPosition();
        SkillSubjectDataEntity skillSubjectDataEntity = skillSubjectData.get(position);
        // After the callback, the arguments are the subject part, skill, area and video ids,
        // seconds spent, pay type, coin cost, "1" only when no answer was wrong, the number of
        // topics answered and the number answered right.
        ServerApi.commitTrainSkillResult(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                SkillNativeEntity entity = DaoManager.getInstance().getSkillNativeEntity(UserInfoPrefs.getInstance().getUserInfo().user_id);
                // The server did not record this session, so its cost is added to the locally
                // stored balance.
                entity.setNative_elephant_money(entity.getNative_elephant_money() + (long) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum));
                DaoManager.getInstance().saveSkillNativeEntity(entity);
                totalTime = 0;
                dismissProgressDialog();
            }

            @Override
            public void onNext(ResponseEmptyValue value) {
                dismissProgressDialog();
                ServerApi.getSkillData();
                SkillNativeEntity entity = DaoManager.getInstance().getSkillNativeEntity(UserInfoPrefs.getInstance().getUserInfo().user_id);
                // On success the local balance is cleared and skill data is fetched again.
                entity.setNative_elephant_money(0);
                DaoManager.getInstance().saveSkillNativeEntity(entity);
                totalTime = 0;
            }
        }, skillSubjectDataEntity.getPart() + "", skillid + "", areaId + "", videoId + "", totalTime + "", payType +
                "", (int) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum) + "", errorCount == 0 ? "1" : "0", (rightCount + errorCount) + "", rightCount + "");
        // An error-free run uses up one of the two attempts that showUi checks before offering the
        // restart button.
        if (errorCount == 0)
            reSetTrainTask++;
        showUi(0);
    }

    @OnClick({R.id.tv_pre, R.id.btn_back, R.id.tv_next_skill, R.id.tv_reStart, R.id.tv_start})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_skill:
                showUi(-1);
                // Seeking to the topic's start second lets the polling loop pause there and open
                // the options. showUi(3) then shows the next-topic panel again when topics remain.
                if (topicDataEntity.getTopics().size() > currentPosition || currentPosition == 0) {
                    SkillJsonDataEntity.TopicsBean dataEntity = topicDataEntity.getTopics().get(currentPosition);
                    train_video.seekTo(dataEntity.getStartT() * 1000);
                    if (topicDataEntity.getTopics().size() > currentPosition)
                        showUi(3);
                } else {
                    ToastUtil.showToast(this, "没有下一题了");
                }
                break;
            case R.id.tv_start:
                initVideoPlayer();
                break;
            case R.id.tv_pre:
                finish();
                break;
            case R.id.btn_back:
                onExit();
                break;
            case R.id.tv_reStart:
                // Restarting costs coins. If the balance is below the minimum, a toast shows the
                // shortfall and the recharge screen opens instead. For example, a balance of 3
                // against a minimum of 10 reports 7.
                if (SkillPrefs.getInstance().getElephantMoney() < SkillPrefs.getInstance().getLowest_amount()) {
                    ToastUtil.showToast(this, "象币余额不足扣除本次消耗，还差" + (SkillPrefs.getInstance().getLowest_amount() - SkillPrefs.getInstance().getElephantMoney()) + "，请充值~");
                    InvestXcoinActivity.intentTo(this, (int) SkillPrefs.getInstance().getReward_medal());
                    return;
                }
                // Every counter is reset before initVideoPlayer. In particular, isPlayerEnd must
                // be false, or the first poll would take the ended branch again.
                reSetTrainTask++;
                tempTotalTime = 0;
                currentTime = 0f;
                totalTime = 0;
                isPlayerEnd = false;
                isCountTime = false;
                currentPosition = 0;
                rightCount = errorCount = 0;
                tempTime = 0;
                subProgressbar.setCurrentProgress(0);
                iv_player_state.setVisibility(View.GONE);
                initVideoPlayer();
                showUi(3);
                tv_tips_msg.setText("我是下一题的提示语");
                break;
        }
    }

    String testUrl = "http://mirror.aarnet.edu.au/pub/TED-talks/911Mothers_2010W-480p.mp4";

    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer() {
        // Releasing first lets the same view play again after a restart.
        train_video.release();
        train_video.setVideoPath(testUrl);
        isFirstPlayer = false;
        train_video.setOnPreparedListener(() -> {
            // A player left in the completed state is rewound and restarted. The panel then offers
            // the next topic only while topics remain.
            if (train_video.isCompletedState()) {
                train_video.resume();
                train_video.seekTo(0);
                train_video.start();
            }
            showUi(topicDataEntity.getTopics().size() > currentPosition ? 3 : -1);
        });
        // Starts the polling loop; nothing else begins it.
        updateProgress();
    }

    /**
     * 展示view
     */
    public void showUi(int type) {
        // Type 0 shows the tips panel with start, restart or back buttons depending on state, and
        // type 3 shows it with the next-topic button. Any other value hides the panel, and type 1
        // also opens the options. Every call hides the option grid and stops the per-topic timer.
        isCountTime = false;//每个界面显示都停止计时
        ry_tips.setVisibility((type == 0 || type == 3) ? View.VISIBLE : View.GONE);
        tv_next_skill.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        tv_start.setVisibility((type == 0 && isFirstPlayer) ? View.VISIBLE : View.GONE);
        // Restart is offered only after playback has ended with no wrong answer and while fewer
        // than two attempts are counted.
        tv_reStart.setVisibility((type == 0 && isPlayerEnd && reSetTrainTask < 2 && errorCount == 0) ? View.VISIBLE : View.GONE);
        tv_pre.setVisibility((type == 0 && isPlayerEnd) ? View.VISIBLE : View.GONE);
        if (type == 3)
            tv_tips_msg.setText("我是下一题的提示语");
        if (isPlayerEnd) {
            // On a rerun, the verdict needs at least 60% of the answered topics to beat their
            // stored time: 3 of 5 gives 60 and succeeds, while 2 of 5 gives 40 and fails.
            // Otherwise the text lists time and cost, plus a reward of cost times reward_ratio/100
            // when no answer was wrong; for example, a cost of 20 at ratio 50 gives 10.
            tv_tips_msg.setText(reSetTrainTask > 1 ? "挑战记录" + (resetRightCunt * 100f / (rightCount + errorCount) < 60 ? "失败" : "成功")
                    : "巧点“" + name + "”学习结束，本次耗时 " + getDate((int) totalTime) + "'，消耗" + (int) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum) + "象币，挑战本次记录可奖励 " + (errorCount == 0 ? (int) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum * (SkillPrefs.getInstance().getReward_ratio() / 100f)) : 0) + "象币 ");
        }
        ry_option.setVisibility(View.GONE);
        if (type == 1) {
            initOption(0);
        }
    }

    /***
     * format time
     */
    public String getDate(Integer date) {
        // Converts seconds to h’m’s’. 45 gives "0’45 ’" and 125 gives "2’5’". Exactly 60 gives
        // "1’0’".
        if (date < 60) {
            return "0’" + date + " ’";
        } else if (date >= 60 && date < 60 * 60) {
            int m = date / 60;
            int s = date % 60;
            return m + "’" + s + "’";
        } else {
            // For example, 3725 gives h = 1, m = 2 and s = 5, which formats as "1’2’5’".
            int h = date / 3600;
            int m = date % 3600 / 60;
            int s = (date % 3600) % 60;
            return h + "’" + m + "’" + s + "’";
        }
    }

    /**
     * Index value of the option expected next; it is -1 while no topic is open.
     */
    int optionIndex = -1;
    /**
     * Largest option index of the open topic. Tapping it correctly finishes the topic even if
     * other options remain.
     */
    int maxOptionIndex = 1;//最大的index

    /**
     * 初始化选项
     */
    public void initOption(int list_type) {
        // showUi(-1) must run before isCountTime is set, because showUi clears that flag.
        tv_option_tips.setText(topicDataEntity.getTopics().get(currentPosition).getQName());
        showUi(-1);
        ry_option.setVisibility(View.VISIBLE);
        maxOptionIndex = 1;
        tempTime = 0;
        isCountTime = true;
        countTime();
        // List type 0 lays the options out in two columns; any other value uses one.
        ry.setLayoutManager(new GridLayoutManager(this, list_type == 0 ? 2 : 1));
        optionIndex = 1;  //表示当前的正确选项的index 重置为第一个，
        final List<SkillJsonDataEntity.TopicsBean.OptionsBean> temOption = new ArrayList<>();
        temOption.addAll(topicDataEntity.getTopics().get(currentPosition).getOptions());
        //得到maxIndex值
        for (SkillJsonDataEntity.TopicsBean.OptionsBean bean : temOption) {
            // For options with indexes 1, 2 and 3, the answer must be 1, then 2, then 3. Each
            // right tap removes that option, and the tap on 3 completes the topic. Tapping 3 first
            // is wrong and ends the topic with one error.
            if (bean.getOndex() > maxOptionIndex)
                maxOptionIndex = bean.getOndex();
        }
        TrainSkillOptionSelectedAdapter optionAdapter = new TrainSkillOptionSelectedAdapter(this, temOption, list_type == 0 ? 0 : 1);
        optionAdapter.setItemClickListener(position -> {
            tv_result_tips.setVisibility(View.VISIBLE);
            tv_result_tips.setTextColor(getResources().getColor(optionIndex == temOption.get(position).getOndex() ? R.color.blue : R.color.red));
            boolean isRight = optionIndex == temOption.get(position).getOndex();
            tv_result_tips.setText(isRight ? "操作正确" : "操作错误");
            optionAdapter.setSelectPosition(position, isRight);
            optionAdapter.notifyDataSetChanged();
            // The 100 ms delay keeps the right or wrong mark visible before the list changes or
            // closes.
            if (handler != null)
                handler.postDelayed(() -> {
                    //点击之后 显示对错
                    //先判断是否是最后一个选项，如果是最后一个，则不需要删除，重置ui就行了
                    if (isRight) {//选择正确
                        //如果当前选择项允许剩一个或者是最大值
                        if (temOption.size() == 1 || maxOptionIndex == temOption.get(position).getOndex()) {
                            //记录最后一个的时间点
                            //获取之前需要判断是不是重新学习
                            if (reSetTrainTask > 0) { //已经不是重新学习 ，那么得到历史的时间，如果历史时间大于当前的耗时就是正确的 不大于就是错误的
                                // The stored time is read here, before resetOptionUi overwrites it
                                // with this run's time. A rerun scores only if the earlier time
                                // was longer.
                                TrainSkillHistoryEntity entity = new Gson().fromJson(SkillPrefs.getInstance().getSkillHistoryJson(topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id), TrainSkillHistoryEntity.class);
                                resetRightCunt = entity.time > tempTime ? resetRightCunt + 1 : resetRightCunt;
                            }
                            resetOptionUi();
                            rightCount++;
                        } else { //不是最后一个，那么就删除这个选项
                            optionIndex++;
                            temOption.remove(position);
                            optionAdapter.reSetPosition();
                            optionAdapter.notifyItemRemoved(position);
                            optionAdapter.notifyItemRangeChanged(position, temOption.size() - position);
                        }
                    } else {//选择错误
                        // A wrong tap ends the topic at once, and it also saves this time as the
                        // topic's history.
                        errorCount++;
                        resetOptionUi();
                    }
                    tv_result_tips.setVisibility(View.GONE);
                }, 100);
        });
        ry.setAdapter(optionAdapter);
    }

    /**
     * 保存成绩，重置ui
     */
    private void resetOptionUi() {
        //保存历史成绩
        String key = topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id;
        // The history entry uses the same key that the rerun comparison reads. It overwrites any
        // earlier time for this question, skill and user.
        TrainSkillHistoryEntity entity = new TrainSkillHistoryEntity();
        entity.setId_tag(key);
        entity.setTime(tempTime);
        SkillPrefs.getInstance().setSkillHistoryJson(key, new Gson().toJson(entity));
        // Advancing the position before calling showUi means the next-topic panel appears only
        // while another topic remains. The video then resumes so polling can reach that topic.
        currentPosition++;
        ry_option.setVisibility(View.GONE);
        if (topicDataEntity.getTopics().size() > currentPosition) {
            showUi(3);
        }
        isCountTime = false;
        optionIndex = -1;
        if (!train_video.isPlaying()) {
            train_video.start();
            iv_player_state.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks once a second while a topic is open. Each tick adds to both the topic time and
     * totalTime, so open-topic time also counts toward the cost. For example, tempTime 75 shows
     * "01:15" and tempTime 8 shows "00:08".
     */
    public void countTime() {
        if (handler != null)
            handler.postDelayed(() -> {
                tempTime = tempTime + 1;
                long m = tempTime / 60;
                totalTime = totalTime + 1;
                tv_reward_medal.setText((int) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum) + "象币");
                if (m > 0) {
                    long s = tempTime - (m * 60);
                    tv_option_time.setText(new StringBuilder().append(m > 9 ? m + "" : "0" + m).append(":").append(s > 9 ? s + "" : "0" + s).toString());
                } else {
                    long s = tempTime - (m * 60);
                    tv_option_time.setText(new StringBuilder().append("00:").append(s > 9 ? s + "" : "0" + s).toString());
                }
                // Timeout happens when tempTime equals the topic's duration.
                // It counts as an error and moves to the next topic.
                if (topicDataEntity.getTopics().size() > currentPosition && tempTime == topicDataEntity.getTopics().get(currentPosition).getDuration()) {
                    // On timeout the topic is skipped without any history being stored, so a rerun
                    // compares against the previously saved time.
                    String key = topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id;
                    TrainSkillHistoryEntity entity = new TrainSkillHistoryEntity();
                    entity.setId_tag(key);
                    entity.setTime(tempTime);
                    currentPosition++;
                    ry_option.setVisibility(View.GONE);
                    isCountTime = false;
                    optionIndex = -1;
                    errorCount++;
                    if (!train_video.isPlaying()) {
                        train_video.start();
                        iv_player_state.setVisibility(View.GONE);
                    }
                }
                // The chain stops after the tick that follows isCountTime being cleared.
                if (isCountTime)
                    countTime();
            }, 1000);
    }

    /**
     * Counts a second only if the polled position moved since the last tick, so a paused video
     * adds nothing here.
     */
    public void countTotalTime() {
        if (handler != null)
            handler.postDelayed(() -> {
                if (currentTime > tempTotalTime) {
                    if (!isPlayerEnd) {
                        totalTime = totalTime + 1;
                        //更新ui
                        tv_reward_medal.setText((int) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum) + "象币");
                    }
                }
                if (!isPlayerEnd)
                    countTotalTime();
                // The sample is stored after the comparison so the next tick measures against this
                // second.
                tempTotalTime = currentTime;
            }, 1000);
    }

    public void onStopVideo() {
        if (train_video.isPlaying()) {
            train_video.pause();
            iv_player_state.setImageResource(R.drawable.skill_player_stop);
            iv_player_state.setVisibility(View.VISIBLE);
        }
        new SkillVideoStateDialog(this)
                .builder()
                .setPositiveBtn("继续学习", v -> {
                    // Continuing does not resume while the option grid is open, so the open topic
                    // still needs an answer.
                    if (!train_video.isPlaying() && ry_option.getVisibility() == View.GONE) {
                        train_video.start();
                        iv_player_state.setVisibility(View.GONE);
                    }
                })
                .setNegativeBtn("重新学习", v -> {
                    // Rewinds to 1 ms and clears the answer counts. totalTime, reSetTrainTask and
                    // isPlayerEnd keep their values.
                    currentPosition = 0;
                    tempTotalTime = 0;
                    currentTime = 0f;
                    rightCount = errorCount = resetRightCunt = 0;
                    tempTime = 0;
                    subProgressbar.setCurrentProgress(0);
                    iv_player_state.setVisibility(View.GONE);
                    train_video.resume();
                    train_video.seekTo(1);
                    train_video.start();
                    showUi(3);
                    tv_tips_msg.setText("我是下一题的提示语");
                })
                .show();
    }

    /**
     * The pause dialog appears only once playback has moved, and only while the screen is neither
     * closing nor finished with playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //后台处理播放器
        if (subProgressbar.getCurrentProgress() > 0 && !isFinishing() && !isDestroyed() && !isPlayerEnd) {
            onStopVideo();
        }
    }

    public void onExit() {
        if (train_video.isPlaying()) {
            train_video.pause();
            iv_player_state.setImageResource(R.drawable.skill_player_stop);
        }
        new ExpendTipsDialog(this).builder()
                .setMsg("是否退出本视频学习？")
                .setPositiveBtn("确定退出", view -> {
                    // Confirming the exit adds the cost of totalTime to the locally stored balance
                    // before the screen closes.
                    SkillNativeEntity entity = DaoManager.getInstance().getSkillNativeEntity(UserInfoPrefs.getInstance().getUserInfo().user_id);
                    entity.setNative_elephant_money(entity.getNative_elephant_money() + (long) (totalTime / SkillPrefs.getInstance().getSpend_sec() * speedNum));
                    DaoManager.getInstance().saveSkillNativeEntity(entity);
                    finish();
                })
                .setNegativeBtn("取消", v -> {
                    // Canceling resumes only when playback has not ended and no option grid is
                    // waiting for an answer.
                    if (!train_video.isPlaying() && !isPlayerEnd && ry_option.getVisibility() == View.GONE) {
                        train_video.start();
                        iv_player_state.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these flags ends both time loops even if a tick is already running.
        isCountTime = false;
        isPlayerEnd = true;
        // Tasks already queued are dropped, and with the handler null, the guarded methods post
        // nothing new.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (train_video == null)
            return;
        // The player is paused, then released, then destroyed.
        train_video.pause();
        train_video.release();
        train_video.destroy();
    }
}
