/*
 * Shows a per-subject training hub: a popup picker for subjects 1 and 4, a skill progress bar with
 * level markers, clue and skip-answer-card counts, and buttons that open training, clue,
 * skill-info and match screens. On every resume the saved subject is re-applied through
 * setSubject, which starts the chain getSkillStats, then cached or fetched training settings, then
 * setUiTrainingProgress, ending with the progress dialog dismissed. Match buttons are gated by
 * mLockGameEntrance; a WeChat share response arriving over the event bus runs addShareTimes, then
 * syncUserInfo, then checkShareToWechatTimes to unlock them. The event bus registration spans
 * onCreate to onDestroy.
 */
package com.zalvino.student.game.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXMessageRespEvent;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.training.view.TipShareToWechatDialog;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view here, popup items included, reports to this activity's onClick, which
 * dispatches on view id.
 */
public class FullyTrainingActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_select_subject;

    /**
     * Built once in initPopupWindow and reused; it holds the two subject items tv_subject1 and
     * tv_subject4.
     */
    private PopupWindow mPopupWindow;
    private TextView tv_subject1;
    private TextView tv_subject4;
    private TextView tv_skip_answer_card_count;
    private TextView tv_clue_count;
    private ImageView iv_game_single_normal;
    private ImageView iv_game_single_hard;
    private ProgressBar pb_training_progress;
    private View lay_progress_pointer_left;
    private View lay_progress_pointer_right;
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;
    private TextView tv_label_study_progress;
    private View view_level_1_point;
    private View view_level_2_point;
    private View view_level_3_point;
    private TextView tv_study_target;
    private TextView tv_progress_desc;
    private TextView tv_study_mission;

    /**
     * Positions on a 0 to 10000 progress scale that split the bar into four segments, one per
     * skill level 0 to 3; setUiTrainingProgress maps a level's own progress into its segment.
     */
    private static final int POINT_0_PROGRESS = 0;
    private static final int POINT_1_PROGRESS = 1666;
    private static final int POINT_2_PROGRESS = 5000;
    private static final int POINT_3_PROGRESS = 8334;
    private static final int POINT_4_PROGRESS = 10000;

    private List<RecommendSkill> mDataList = new ArrayList<>();

    /**
     * Stays -1 until onResume loads the saved subject; it is then sent with skill-stat requests,
     * clue lookups and match launches.
     */
    private int mSelectedSubject = -1;
    /**
     * While true, both match buttons open the share dialog instead of a match;
     * checkShareToWechatTimes sets it false during onCreate and again after a user-info sync.
     */
    private boolean mLockGameEntrance = true;

    /**
     * Created in initView when absent and released in onDestroy.
     */
    private AdvertisementUtils advertisementUtils;

    /**
     * Starts the screen with no extras; the subject comes from saved prefs in onResume, not from
     * the intent.
     */
    public static void intentTo(Context context){
        Intent intent = new Intent(context, FullyTrainingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fully_training);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Registration must precede any share dialog so the WeChat response event can reach
        // onWXMessageRespEvent; it is undone in onDestroy.
        EventManager.register(this);
        initView();
        // initData runs after initView because checkShareToWechatTimes writes images into views
        // that initView looks up.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        // The back button id comes from a different R class than most views here, and onClick
        // matches it with that same class.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_select_subject = (TextView) findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);

        // The popup must exist before onResume calls setSubject, which marks tv_subject1 or
        // tv_subject4 as selected.
        initPopupWindow();

        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);
        tv_clue_count = (TextView) findViewById(R.id.tv_clue_count);

        findViewById(R.id.btn_clue).setOnClickListener(this);
        findViewById(R.id.btn_training).setOnClickListener(this);

        iv_game_single_normal = (ImageView) findViewById(R.id.iv_game_single_normal);
        iv_game_single_hard = (ImageView) findViewById(R.id.iv_game_single_hard);

        findViewById(R.id.btn_match_single_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_single_hard).setOnClickListener(this);

        findViewById(R.id.btn_current_skill_info).setOnClickListener(this);

        pb_training_progress = (ProgressBar) findViewById(R.id.pb_training_progress);
        lay_progress_pointer_left = (View) findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = (View) findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = (View) findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = (View) findViewById(R.id.lay_progress_desc_right);
        view_level_1_point = (View) findViewById(R.id.view_level_1_point);
        view_level_2_point = (View) findViewById(R.id.view_level_2_point);
        view_level_3_point = (View) findViewById(R.id.view_level_3_point);
        tv_study_target = (TextView) findViewById(R.id.tv_study_target);
        tv_progress_desc = (TextView) findViewById(R.id.tv_progress_desc);
        tv_study_mission = (TextView) findViewById(R.id.tv_study_mission);

        findViewById(R.id.btn_how_to_play).setOnClickListener(this);

        tv_label_study_progress = (TextView) findViewById(R.id.tv_label_study_progress);

        // The ad loads into this container each time initView runs, which happens once per
        // onCreate.
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        // Fixed 140dp width with wrap-content height.
        mPopupWindow = new PopupWindow(popupWindowView, AppUtil.dp2px(this, 140), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside close the popup; the dismiss
        // listener then puts the background alpha back to 1.0.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1.0f);
        });
        // Touches that reach the popup's root view close it; returning false leaves the event
        // unconsumed.
        popupWindowView.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        tv_subject1 = (TextView) popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = (TextView) popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }

    private void initData() {
        checkShareToWechatTimes();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissed at the end of the training-progress chain started by setSubject, or when the
        // training-settings request fails.
        showProgressDialog();

        // Re-applying the saved subject on every resume refreshes progress and clue counts after
        // returning from training, clue or match screens.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        setSubject(mSelectedSubject);

        // The skip-answer-card count is re-requested on each resume, independent of the subject.
        getSkipAnswerCardCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case com.zalvino.xsj.R.id.tv_subject1:
                // The labelled dialog stays up until the progress refresh that setSubject starts
                // finishes.
                showProgressDialog("科目切换中...");
                setSubject(1);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_subject4:
                showProgressDialog("科目切换中...");
                setSubject(4);
                mPopupWindow.dismiss();
                break;
            case R.id.btn_select_subject:
                showMenu(btn_select_subject);
                break;
            case R.id.btn_clue:
                // With the study privilege the clue screen opens directly; otherwise a cached
                // permission marked available opens it, and a missing or unavailable cached
                // permission triggers a server check.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
                    CluePermission cluePermission = UserInfoPrefs.getInstance().getCluePermission();
                    if (cluePermission != null) {
                        if (cluePermission.available) {
                            gotoClueActivity(true);
                        } else {
                            getCluePermissionInfo();
                        }
                    } else {
                        getCluePermissionInfo();
                    }
                }

                //事件统计
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                break;
            case R.id.btn_training:
                TrainingStartActivity2.intentTo(this);

                //事件统计
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;
            case R.id.btn_match_single_normal:
                // The lock check comes before launch, so a locked state only shows the share
                // prompt; the click event is tracked either way.
                if(mLockGameEntrance){
                    showShareToWechatDialog();
                }else {
                    // The last argument selects the mode: 1 here for the normal button, 2 for the
                    // hard button below.
                    MatchSinglePrepareNewActivity.intentTo(this, mSelectedSubject, 1);
                }

                //事件统计
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.btn_match_single_hard:
                if (mLockGameEntrance) {
                    showShareToWechatDialog();
                } else {
                    MatchSinglePrepareNewActivity.intentTo(this, mSelectedSubject, 2);
                }

                //事件统计
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_MUTILPK);
                break;
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(this);

                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_EVALUATE);
                // Returning instead of breaking has the same effect, as nothing follows the
                // switch.
                return;
            case R.id.btn_how_to_play:
                HowToPlayDialog howToPlayDialog = new HowToPlayDialog(this);
                howToPlayDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the subject popup, dropping it 60dp to the left of the anchor's left edge.
     */
    private void showMenu(View v) {
        boolean showing = mPopupWindow.isShowing();
        if(!showing){
            mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 0));
        }else{
            mPopupWindow.dismiss();
        }
    }

    /**
     * Remembers which popup item carries the check drawable so the next selection can clear it.
     */
    private TextView mLastSelectedItem = null;
    /**
     * Stores, saves and displays the subject, then refreshes the progress area and clue count.
     * Values other than 1 and 4 still update the label, prefs and requests but leave the popup
     * highlight as it was.
     */
    private void setSubject(int subjectKemu) {
        mSelectedSubject = subjectKemu;
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));
        switch (mSelectedSubject) {
            case 1:
                setSelectedItem(tv_subject1);
                tv_subject1.setSelected(true);
                tv_subject4.setSelected(false);
                break;
            case 4:
                setSelectedItem(tv_subject4);
                tv_subject1.setSelected(false);
                tv_subject4.setSelected(true);
                break;
            default:

                break;
        }

        // Saved here so the next onResume restores this subject.
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);

        tv_label_study_progress.setText(Subject.getSubjectText(mSelectedSubject) + "考试能力评估");
        // Starts an asynchronous request; the label above and the clue count below are set before
        // it answers.
        updateTrainingProgress();
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            // Privileged users get the count from the local database for the subject; others get
            // it from the cached base clue, or 0 when that cache or its list is null.
            int clueCount = DaoManager.getInstance().getCluesBySubject(mSelectedSubject).size();
            tv_clue_count.setText(clueCount + "");
        }else{
            MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSelectedSubject);
            if (myBaseClue != null && myBaseClue.clues != null) {
                int clueCount = myBaseClue.clues.size();
                tv_clue_count.setText(clueCount + "");
            } else {
                tv_clue_count.setText("0");
            }
        }
    }

    /**
     * Moves the checked state and right-side drawable from the previous item to this one.
     */
    private void setSelectedItem(TextView textView) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }

        // Bounds are set by hand because setCompoundDrawables draws with the drawable's existing
        // bounds; here a 14dp square.
        Drawable drawableRight = textView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, AppUtil.dp2px(textView.getContext(), 14), AppUtil.dp2px(textView.getContext(), 14));
        }
        textView.setCompoundDrawables(null, null, drawableRight, null);

        textView.setSelected(true);
        mLastSelectedItem = textView;
    }

    /**
     * Fetches skill stats for the current subject. Error code 9 suppresses the toast; on any error
     * the UI is still drawn, with null stats passed on.
     */
    private void updateTrainingProgress(){
        ServerApi.getSkillStats(mSelectedSubject, new ApiExceptionSubscriber<SkillStats>() {
            @Override
            protected void onError(ApiException ex) {
                if (ex.code != 9) {
                    ToastUtil.showToast(FullyTrainingActivity.this, ex.msg);
                }

                updateTrainingProgress(null);
            }

            @Override
            public void onNext(SkillStats skillStats) {
                updateTrainingProgress(skillStats);
            }
        });
    }

    /**
     * Needs cached training settings before drawing. When none are cached it fetches and saves
     * them, then calls itself again with the same stats; if that fetch fails, only a toast appears
     * and the dialog is dismissed, leaving the progress views as they were.
     */
    private void updateTrainingProgress(final SkillStats skillStats){
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(FullyTrainingActivity.this, ex.msg);
                    dismissProgressDialog();
                }

                @Override
                public void onNext(TrainingSetting trainingSetting) {
                    AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                    updateTrainingProgress(skillStats);
                }
            });
        } else {
            // TrainingHelper turns the stats, which may be null after an error, into a level and a
            // progress value within that level.
            int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
            float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
            setUiTrainingProgress(trainingSetting, level, progress);
            // The progress dialog shown by onResume or a subject switch is dismissed on this
            // branch, or when the settings request fails.
            dismissProgressDialog();
        }
    }

    /**
     * Maps the in-level progress (0 to 10000) into the level's bar segment. Example: level 1 with
     * progress 5000 gives 1666 + (int)(3334 × 5000 / 10000) = 1666 + 1667 = 3333. A level outside
     * 0 to 3 leaves the total at 0.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        int totalProgress = 0;
        switch (level) {
            case 0:
                totalProgress = POINT_0_PROGRESS + (int) ((POINT_1_PROGRESS - POINT_0_PROGRESS) * progress / 10000.0f);
                break;
            case 1:
                totalProgress = POINT_1_PROGRESS + (int) ((POINT_2_PROGRESS - POINT_1_PROGRESS) * progress / 10000.0f);
                break;
            case 2:
                totalProgress = POINT_2_PROGRESS + (int) ((POINT_3_PROGRESS - POINT_2_PROGRESS) * progress / 10000.0f);
                break;
            case 3:
                totalProgress = POINT_3_PROGRESS + (int) ((POINT_4_PROGRESS - POINT_3_PROGRESS) * progress / 10000.0f);
                break;
            default:
                break;
        }

        setTrainingProgress(totalProgress);

        // All markers are hidden first so a switch to a lower-level subject does not keep markers
        // from the earlier subject.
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
                // 5000 is the midpoint of the in-level scale, so the message changes halfway
                // through the level.
                tv_progress_desc.setText(progress < 5000 ? "我最好别碰碰运气" : "我要把运气变把握");
                tv_study_target.setText("当前目标：有点把握");
                break;
            case 2:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText(progress < 5000 ? "把握还不够大，加油！" : "努力的人，运气不会差");
                tv_study_target.setText("当前目标：出神入化");
                break;
            case 3:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                // At the top level there is no next target, so the target line is removed from
                // layout.
                tv_study_target.setVisibility(View.GONE);
                break;
        }

        // The mission shown is the requirement for the next level, level+1; when no setting exists
        // for it the mission line is hidden.
        TrainingSetting.LevelSetting levelSetting = trainingSetting.findLevelSetting(level+1);
        if (levelSetting != null) {
            tv_study_mission.setVisibility(View.VISIBLE);
            // progress_lower is divided by 100 before the "%" sign is appended.
            tv_study_mission.setText("当前任务：学习活跃度≥" + levelSetting.activity_lower + "点"
                    + "   "
                    + "综合技能进度≥" + levelSetting.progress_lower / 100 + "%");
        } else {
            tv_study_mission.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the total to the bar and splits two spacer rows by weight so the pointer and
     * description sit at the fill edge. The weights on each row sum to 10000, so a total of 3333
     * gives 3333 against 6667, about a third across.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_pointer_left.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();
        lp.weight = 10000 - Math.min(progress, progress);
        lay_progress_pointer_right.setLayoutParams(lp);

        pb_training_progress.setProgress(progress);

        lp = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();
        lp.weight = Math.min(progress, progress);
        lay_progress_desc_left.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();
        lp.weight = 10000 - Math.min(progress, progress);
        lay_progress_desc_right.setLayoutParams(lp);
    }

    /**
     * Shows the dialog, which onAllHandlingFinished dismisses after success or error; on success
     * the permission is cached and the user is routed by its availability.
     */
    private void getCluePermissionInfo() {
        showProgressDialog();
        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(this) {
            @Override
            public void onAllHandlingFinished() {
                super.onAllHandlingFinished();
                dismissProgressDialog();
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * Opens the clue screen when permitted; otherwise offers a purchase whose OK callback passes
     * the chosen values to buyCluePermission.
     */
    private void gotoClueActivity(boolean mHaveCluePermission) {
        if (mHaveCluePermission) {
            ClueActivity.intentTo(this);
        } else {
            BuyClueDialog dialog = new BuyClueDialog(this);
            dialog.setOnClickOKListener((empiricalValue, duration) -> {
                buyCluePermission(empiricalValue, duration);
            });
            dialog.show();
        }
    }

    /**
     * Error code 20003003 opens a dedicated failure dialog, while any other error shows the server
     * message. On success the new permission is cached, and an unavailable result shows the
     * purchase dialog again through gotoClueActivity.
     */
    private void buyCluePermission(int empiricalValue, long duration) {
        ServerApi.buyCluePermission(empiricalValue, duration, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException ex) {
                if (ex.code == 20003003) {
                    BuyClueFailedDialog dialog = new BuyClueFailedDialog(FullyTrainingActivity.this);
                    dialog.show();
                } else {
                    ToastUtil.showToast(FullyTrainingActivity.this, ex.msg);
                }

            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * Set when the share dialog opens; the next WeChat response event clears it and counts the
     * share once.
     */
    private boolean mWaitingForShareToWxResp = false;
    /**
     * Unlocks both match entrances and switches their images to the unlocked artwork; runs from
     * initData and after each user-info sync.
     */
    private void checkShareToWechatTimes(){
        mLockGameEntrance = false;
        iv_game_single_normal.setImageResource(R.drawable.bg_match_simple);
        iv_game_single_hard.setImageResource(R.drawable.bg_match_difficulty);
    }

    /**
     * The waiting flag is set right after showing the dialog, so the share response event is
     * accepted only after this point.
     */
    private void showShareToWechatDialog() {
        TipShareToWechatDialog tipShareToWechatDialog = new TipShareToWechatDialog(FullyTrainingActivity.this);
        tipShareToWechatDialog.show();

        mWaitingForShareToWxResp = true;
    }

    /**
     * A null wrapper is shown as 0; errors go through SimpleErrorSubscriber and leave the previous
     * text.
     */
    private void getSkipAnswerCardCount() {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(this) {

            @Override
            public void onNext(IntValueWrapper intValueWrapper) {
                if (intValueWrapper == null) {
                    tv_skip_answer_card_count.setText("0");
                } else {
                    // The leading unary plus on the int makes the expression numeric before
                    // concatenation turns it into text.
                    tv_skip_answer_card_count.setText( + intValueWrapper.value +"");
                }
            }
        });
    }

    /**
     * Reports a completed share, then re-syncs user info; nothing is re-synced when the report
     * fails.
     */
    private void addShareTimes() {
        ServerApi.addShareTimes(new SimpleErrorSubscriber<ResponseEmptyValue>(this) {

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                //重新同步用户信息，获取分享次数
                syncUserInfo();
            }
        });
    }

    /**
     * Only a successful sync reaches checkShareToWechatTimes, which lifts the match lock.
     */
    private void syncUserInfo(){
        ServerApi.syncUserInfo(new SimpleErrorSubscriber<UserInfo>(this) {

            @Override
            public void onNext(UserInfo userInfo) {
                //解除锁定
                checkShareToWechatTimes();
            }

        });
    }

    /**
     * Runs on the main thread; the flag is cleared before the request, so repeated responses for
     * one share dialog are counted only once and responses without a pending share are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXMessageRespEvent(WXMessageRespEvent event){
        if(mWaitingForShareToWxResp){
            mWaitingForShareToWxResp = false;

            addShareTimes();
        }
    }

}
