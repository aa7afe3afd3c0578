/*
 * Builds the home screen: two subject tabs (1 and 4), a list of five challenge opponents, a
 * study-progress list, a weekly challenger summary and a study-timer Chronometer. onCreate
 * registers for bus events and creates the TimingController, onViewCreated binds views and selects
 * subject 1, and onResume redraws the timer and reloads all lists. The opponent list and the
 * challenger summary each come from two chained server calls, the second issued inside the first
 * one's success callback. The timer is shown only for users whose expands.is_jp3_student is
 * nonzero; it runs from mTimingBase, which UpdateHomeUIEvent supplies, while ClassHourUtil reports
 * a running heartbeat.
 */
package com.zalvino.student.home.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.game.view.FullyTrainingActivity;
import com.zalvino.student.home.adapter.ChallengeListAdapter;
import com.zalvino.student.home.adapter.StudyProgressListAdapter;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.WechatAuthDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.utils.ClassHourUtil;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class HomeFragmentOld extends BaseFragment implements View.OnClickListener {

    /**
     * Total number of opponents shown, split between the two getRandomMatchOpponent calls in
     * requestChallengeData.
     */
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 5;

    /**
     * Shared instance created lazily by getInstance; newInstance never touches it and always
     * builds a fresh fragment.
     */
    private static HomeFragmentOld instance = null;

    public static HomeFragmentOld getInstance() {
        // The class lock keeps two concurrent callers from each creating and storing a different
        // instance.
        synchronized (HomeFragmentOld.class) {
            if (instance == null) {
                instance = newInstance();
            }
        }
        return instance;
    }

    public static HomeFragmentOld newInstance() {
        HomeFragmentOld instance = new HomeFragmentOld();
        return instance;
    }

    private TextView tv_challenger_count;
    private TextView tv_subject_1;
    private TextView tv_subject_4;

    private Chronometer tv_timing;

    /**
     * Static gate for onWXLoginEvent: an event is handled only while this is true, and the handler
     * resets it, so each arming accepts exactly one event.
     */
    public static boolean sAcceptWXLoginEvent = false;
    /**
     * Created in initViews, not at declaration, so it is null until onViewCreated has called
     * initViews.
     */
    private ChallengeListAdapter mChallengeListAdapter;
    private StudyProgressListAdapter mStudyProgressListAdapter = new StudyProgressListAdapter();
    private RecyclerView rv_challenge;
    private RecyclerView rv_study_progress;

    /**
     * Chronometer base from the latest UpdateHomeUIEvent with a positive base; it stays 0 until
     * one arrives.
     */
    private long mTimingBase;
    private View lay_top_message;

    private TimingController mTimingController;
    /**
     * Selected subject, either 1 or 4 once the view exists; it is sent with every opponent request
     * and passed to the adapter and the outline screen.
     */
    private int mSubject = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events keep arriving while
        // the view is destroyed but the fragment still lives.
        EventManager.register(this);
        mTimingController = new TimingController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released before unregistering; it was created with this fragment in
        // onCreate.
        mTimingController.release();
        EventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_old, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The controller is told about the view only after initViews has bound the views.
        mTimingController.onViewCreated();
        mSubject = 1;
        // Must follow initViews, which creates mChallengeListAdapter.
        mChallengeListAdapter.setSubject(mSubject);

        // Shows the timer state at once; onResume calls updateUI again and also loads the data.
        updateUI();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.btn_fully_training).setOnClickListener(this);
        tv_challenger_count = (TextView) rootView.findViewById(R.id.tv_challenger_count);

        tv_subject_1 = (TextView) rootView.findViewById(R.id.tv_subject_1);
        tv_subject_4 = (TextView) rootView.findViewById(R.id.tv_subject_4);
        tv_subject_1.setOnClickListener(this);
        tv_subject_4.setOnClickListener(this);

        rv_challenge = (RecyclerView) rootView.findViewById(R.id.rv_challenge);
        mChallengeListAdapter = new ChallengeListAdapter(getContext());
        rv_challenge.setAdapter(mChallengeListAdapter);

        rv_study_progress = (RecyclerView) rootView.findViewById(R.id.rv_study_progress);
        rv_study_progress.setAdapter(mStudyProgressListAdapter);

        rootView.findViewById(R.id.btn_refresh_challenge_list).setOnClickListener(this);
        tv_timing = (Chronometer) rootView.findViewById(R.id.tv_timing);
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // A missing user or missing expands counts as a non-jp3 student, so the timer stays hidden
        // and ignores clicks.
        if (userInfo == null || userInfo.expands == null || userInfo.expands.is_jp3_student == 0){
            tv_timing.setVisibility(View.GONE);
        }else {
            tv_timing.setVisibility(View.VISIBLE);
            // Each tick rewrites the text as hh:mm:ss in place of the Chronometer's own format.
            tv_timing.setOnChronometerTickListener(timingChronometer -> updateChronometerText());
            tv_timing.setOnClickListener(this);
        }
        lay_top_message = rootView.findViewById(R.id.lay_top_message);
        lay_top_message.setOnClickListener(this);
        rootView.findViewById(R.id.btn_exam).setOnClickListener(this);
        rootView.findViewById(R.id.btn_study_outline).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        requestData();
    }

    private void requestData() {
        requestChallengeData();
        requestStudyProgressData();
        requestChallengerCount();
    }

    /**
     * Clears and hides the list, then fetches opponents in two steps so that both results together
     * fill DEFAULT_GET_RANDOM_OPPONENT_COUNT slots.
     */
    private void requestChallengeData() {
        mChallengeListAdapter.clear();
        rv_challenge.setVisibility(View.GONE);
        // Holds 2 or 3; it is an array so the anonymous callbacks can overwrite it. Example: 3
        // means the first call asks for 5 - 3 = 2 opponents.
        final int[] normalOpponentCount = {2 + new Random().nextInt(2)};
        ServerApi.getRandomMatchOpponent(DEFAULT_GET_RANDOM_OPPONENT_COUNT - normalOpponentCount[0], 2, mSubject, new ApiExceptionSubscriber<List<MatchOpponent>>() {
            @Override
            protected void onError(ApiException ex) {
                rv_challenge.setVisibility(View.VISIBLE);
                if (ex.code != 9) {
                    ToastUtil.showToast(HomeFragmentOld.this.getContext(), ex.msg);
                }
            }

            @Override
            public void onNext(final List<MatchOpponent> matchOpponents) {
                rv_challenge.setVisibility(View.VISIBLE);
                if (matchOpponents == null) {
                    // With nothing returned, the second call asks for all 5 slots.
                    normalOpponentCount[0] = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
                } else {
                    // Example: the first call returned 2, so the second asks for 5 - 2 = 3. The
                    // random split only sets how many the first call asks for.
                    normalOpponentCount[0] = DEFAULT_GET_RANDOM_OPPONENT_COUNT - matchOpponents.size();
                }

                ServerApi.getRandomMatchOpponent(normalOpponentCount[0], 1, mSubject, new SimpleErrorSubscriber<List<MatchOpponent>>(HomeFragmentOld.this.getContext()) {
                    @Override
                    public void onNext(List<MatchOpponent> matchOpponentsNormal) {
                        // Clears again so a list filled earlier is not appended to, then adds the
                        // first call's opponents before the second's.
                        synchronized (mChallengeListAdapter) {
                            mChallengeListAdapter.clear();

                            // Reports a data error only when both calls returned null; a single
                            // null list is skipped.
                            if (matchOpponents == null && matchOpponentsNormal == null) {
                                ToastUtil.showToast(HomeFragmentOld.this.getContext(), "获取到数据异常");
                                return;
                            }
                            if (matchOpponents != null) {
                                mChallengeListAdapter.addAll(matchOpponents);
                            }
                            if (matchOpponentsNormal != null) {
                                mChallengeListAdapter.addAll(matchOpponentsNormal);
                            }
                        }
                    }
                });
            }
        });
    }

    private void requestStudyProgressData() {
        // Clearing first means each resume shows both fixed subjects exactly once; no server call
        // is made.
        mStudyProgressListAdapter.clear();
        mStudyProgressListAdapter.add(Subject.SUBJECT_1);
        mStudyProgressListAdapter.add(Subject.SUBJECT_4);
    }

    private void requestChallengerCount() {
        // Zero counts replace any old text until both requests succeed; if either fails, the zeros
        // stay.
        tv_challenger_count.setText("最近一周有0人挑战了你，有0个失败者");
        ServerApi.requestLogCount(23, new SimpleErrorSubscriber<IntValueWrapper>(getContext()) {
            @Override
            public void onNext(final IntValueWrapper intValueWrapper) {
                final int challengerWinCount = intValueWrapper.value;
                ServerApi.requestLogCount(24, new SimpleErrorSubscriber<IntValueWrapper>(HomeFragmentOld.this.getContext()) {
                    @Override
                    public void onNext(IntValueWrapper intValueWrapper) {
                        // The total is the first result plus the second, and the second is also
                        // shown as the loser count. Example: 3 and 5 give "8 challenged you, 5
                        // losers".
                        int challengerCount = challengerWinCount + intValueWrapper.value;
                        tv_challenger_count.setText("最近一周有" + challengerCount + "人挑战了你，有" + intValueWrapper.value + "个失败者");
                    }
                });
            }
        });
    }

    /**
     * Runs from onViewCreated, onResume and every UpdateHomeUIEvent, so the timer always follows
     * the heartbeat state even when the view is hidden.
     */
    private void updateUI() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            // 显示启动时间
            tv_timing.setBase(mTimingBase);
            tv_timing.start();
            updateChronometerText();
        } else {
            tv_timing.stop();
            tv_timing.setText("开始计时");
        }
    }

    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }
        // Elapsed milliseconds since the base. Example: 3,725,000 gives h = 1, m = 125,000 /
        // 60,000 = 2, s = 5,000 / 1,000 = 5, shown as "01:02:05".
        long time = SystemClock.elapsedRealtime() - tv_timing.getBase();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / (60000);
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        // Pads single digits to two; hours of 100 or more print with all their digits.
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        tv_timing.setText(hh + ":" + mm + ":" + ss);
    }

    @Override
    public void onClick(final View v) {
        // Read on every click, so after a relogin the replayed click sees the fresh user info.
        final UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        switch (v.getId()) {
            // The first switch handles actions that need no login; each case returns, so only the
            // remaining ids reach the login check below.
            case R.id.btn_refresh_challenge_list:
                requestChallengeData();
                return;
            case R.id.btn_study_outline:
                // A null user may open the outline directly; a logged-in user without wechat_auth
                // == 1 first gets the auth dialog, and cancelling it still opens the outline.
                if (userInfo == null || (userInfo.expands!=null && userInfo.expands.wechat_auth == 1)){
                    TeachingOutlineActivity.intentTo(getContext(), mSubject);
                }else {
                    WechatAuthDialog dialog = new WechatAuthDialog(getContext());
                    dialog.setOnClickCancelListener((d, which) -> TeachingOutlineActivity.intentTo(getContext(), mSubject));
                    dialog.show();
                }
                return;
            case R.id.lay_top_message:
                lay_top_message.setVisibility(View.GONE);
                return;
            case R.id.tv_subject_1:
                // The selected tab gets larger, darker text and a 24x2 dp underline; the other tab
                // loses its underline. Then the opponent list is reloaded for the new subject.
                tv_subject_1.setTextSize(16);
                tv_subject_1.setTextColor(getResources().getColor(R.color.gray_33));
                Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
                drawable.setBounds(0,0, AppUtil.dp2px(getContext(), 24), AppUtil.dp2px(getContext(), 2));
                tv_subject_1.setCompoundDrawables(null,null,null,drawable);
                tv_subject_4.setTextSize(12);
                tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
                tv_subject_4.setCompoundDrawables(null,null,null,null);
                mSubject = 1;
                mChallengeListAdapter.setSubject(mSubject);
                requestChallengeData();
                return;
            case R.id.tv_subject_4:
                tv_subject_1.setTextSize(12);
                tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
                tv_subject_1.setCompoundDrawables(null,null,null,null);
                tv_subject_4.setTextSize(16);
                tv_subject_4.setTextColor(getResources().getColor(R.color.gray_33));
                drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_black);
                drawable.setBounds(0,0, AppUtil.dp2px(getContext(), 24), AppUtil.dp2px(getContext(), 2));
                tv_subject_4.setCompoundDrawables(null,null,null,drawable);
                mSubject = 4;
                mChallengeListAdapter.setSubject(mSubject);
                requestChallengeData();
                return;
        }

        // The remaining actions need a user: a missing user triggers a relogin, and the click is
        // replayed on success.
        if (userInfo == null) {
            showProgressDialog("登录中...");
            ServerApi.relogin(new ErrorSubscriber<UserInfo>() {
                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    ToastUtil.showToast(HomeFragmentOld.this.getContext(), ex.msg);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    // The click is replayed only if the progress dialog is still up, so a dialog
                    // dismissed meanwhile cancels the replay.
                    if (isProgressDialogShowing()) {
                        onClick(v);
                    }
                    dismissProgressDialog();
                }
            });
            return;
        }
        final int id = v.getId();
        final WechatAuthDialog dialog;
        switch (id) {
            case R.id.btn_fully_training:
                // Same auth gate as the study outline, except here a user is already guaranteed.
                if (userInfo.expands!=null && userInfo.expands.wechat_auth == 1) {
                    FullyTrainingActivity.intentTo(getContext());
                } else {
                    dialog = new WechatAuthDialog(getContext());
                    dialog.setOnClickCancelListener((d, which) -> FullyTrainingActivity.intentTo(getContext()));
                    dialog.show();
                }
                break;
            case R.id.btn_exam:
                if (userInfo.expands !=null && userInfo.expands.wechat_auth == 1) {
                    ExamActivity.intentTo(getContext());
                } else {
                    dialog = new WechatAuthDialog(getContext());
                    dialog.setOnClickCancelListener((d, which) -> ExamActivity.intentTo(getContext()));
                    dialog.show();
                }
                break;
            case R.id.tv_timing:
                // Starting and stopping is left to the controller; the display changes only
                // through updateUI.
                mTimingController.startOrStopStudy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the controller can handle the activities it launched.
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeUIEvent(UpdateHomeUIEvent event) {
        long timingBase = event.getTimingBase();
        // A base of 0 or less leaves the previous base in place but still refreshes the timer
        // display.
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
        sAcceptWXLoginEvent = false;
        switch (event.eventType) {
            // On success the auth code is saved and user info is synced with a subscriber that
            // ignores the result; any other event type only shows a toast or does nothing.
            case OK:
                ToastUtil.showToast(getContext(), "微信授权成功");
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                ServerApi.syncUserInfo(new SimpleSubscriber<>());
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
}
