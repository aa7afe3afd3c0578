/*
 * Hosts the app's main screen, where a bottom RadioGroup switches between six tab fragments that
 * share one container and are hidden and shown rather than replaced. The current tab's tag is
 * saved when the activity is recreated. onCreate first sends users with no login secret or no
 * training type to other screens. It then starts background syncs and update checks, and begins
 * the exam-preparation flow: a subject dialog, then a time dialog, then a result dialog once a
 * booked period has ended. onResume syncs again while DataSyncUtil reports incomplete data, and
 * EventBus subscribers react to app-wide events with dialogs, face recognition or a resync. Shared
 * state lives in the preference singletons, the DAO layer and a few public static fields.
 */
package com.zalvino.student.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.install.ApkHelper;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.DownloadHSDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.NoTimingRelatedDialogEvent;
import com.zalvino.student.event.SyncTrainDataEvent;
import com.zalvino.student.event.UpdateAppEvent;
import com.zalvino.student.carfeel.fragment.CarFeelFragment;
import com.zalvino.student.home.view.HomeFragment3;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.init.view.ChooseExamResultDialog;
import com.zalvino.student.init.view.ChooseExamSubjectDialog;
import com.zalvino.student.init.view.ChooseExamTimeDialog;
import com.zalvino.student.init.view.EnterHomeActivity;
import com.zalvino.student.init.view.ExamPassActivity;
import com.zalvino.student.init.view.SelectSubjectAndExamTimeActivity;
import com.zalvino.student.init.view.SelectTrainTypeActivity;
import com.zalvino.student.init.view.SelectUserTagActivity;
import com.zalvino.student.init.view.TrainingInitializeActivity;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.mine.view.MineFragment;
import com.zalvino.student.skill.fragment.SkillFragment;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.push.entity.Message;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.timing.fragment.NewClassHourFragment;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UpdateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores currentFragmentTag; initFragments reads it
     * back when the activity is recreated.
     */
    private static final String SAVED_TAG_CURRENT_FRAG = "app:saved:current_fragment";

    /**
     * Each tag is used as the FragmentManager tag when its tab fragment is added, so
     * findFragmentByTag can recover the fragment after recreation; the same value is what
     * currentFragmentTag holds.
     */
    private static final String TAG_FRAG_HOME = "app:fragment:home";
    private static final String TAG_FRAG_CARFEEL = "app:fragment:carfeel";
    private static final String TAG_FRAG_SKILL = "app:fragment:skill";
    private static final String TAG_FRAG_DISCOVER = "app:fragment:discover";
    private static final String TAG_FRAG_MINE = "app:fragment:mine";
    private static final String TAG_FRAG_STUDY_HOUR = "app:fragment:dtudyhour";

    /**
     * Public and static. This class only reads it, and resets it to false after onResume or a
     * NoTimingRelatedDialogEvent has shown the tip dialog, so the dialog appears once per setting.
     */
    static public boolean sShowRecommendDialog = false;
    /**
     * Set in onCreate so that the first onResume after creation skips the recommend dialog and
     * clears this flag; later resumes may show the dialog.
     */
    private boolean mSkipNextRecommendDialog = false;
    private boolean isRequest = false;
    private boolean isFirst = true;
    public static MyLastTopicSummary myLastTopicSummary;
    @BindView(R.id.rg_navigation)
    RadioGroup rg_navigation;
    @BindView(R.id.rb_home)
    RadioButton rb_home;
    @BindView(R.id.rb_skill)
    RadioButton rb_skill;
    @BindView(R.id.rb_car_feel)
    RadioButton rb_car_feel;
    @BindView(R.id.rb_discover)
    RadioButton rb_discover;
    @BindView(R.id.rb_study_hour)
    RadioButton rb_study_hour;
    @BindView(R.id.rb_mine)
    RadioButton rb_mine;

    /**
     * Tab fragments. On a fresh start only fragmentHome is added in onCreate; the others are added
     * on their first switch in doSwitchContentFragment. After recreation these hold the instances
     * the FragmentManager restored, where it restored them.
     */
    private Fragment fragmentHome;
    private Fragment fragmentCarfeel;
    private Fragment fragmentSkill;
    private Fragment fragmentDiscover;
    private Fragment fragmentStudyHour;
    private Fragment fragmentMine;

    private String currentFragmentTag;
    /**
     * Time of the last Back press that showed the exit toast; 0 at start, so the first press
     * always toasts.
     */
    private long exitTime = 0;
    /**
     * File name joined to UpdateHelper's default directory to find the downloaded APK when a
     * result for request 6001 arrives.
     */
    private String apkLocalName;
    /**
     * Subject picked in the subject dialog, or -1 when none. doChoose reads it when that dialog is
     * dismissed, and showExamTimeDialog resets it so each pick is used once.
     */
    private int chooseSubject = -1;
    /**
     * Created on first need and then reused, so later calls re-show the same dialog, which was
     * built with the exam message passed the first time.
     */
    private ChooseExamResultDialog chooseExamResultDialog;
    /**
     * Static list of the current tasks. getTodayCurrentTask replaces its contents only when the
     * server returns a non-empty list; an empty or failed response leaves the old tasks in place.
     */
    public static List<SubTaskTypeDetails> subTaskTypeDetailsList = new ArrayList<>();
    private Handler handler;
    public static boolean isReLoadTheoryActivation = false;

    /**
     * Starts MainActivity from the given context with no extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the login checks below, so its syncs start even when onCreate later
        // redirects and finishes.
        syncTranData();
        StatusBarUtil.setStatusBarColor(MainActivity.this, Color.WHITE);
        // Binding must come before initFragments and initViews, because
        // checkLoginAndSwitchToFragment and the tab lookups use the bound RadioGroup and buttons.
        ButterKnife.bind(this);
        EventManager.register(this);
        handler = new Handler(getMainLooper());
        // Closes the login and setup screens that may still be open, so that Back from here does
        // not return to them.
        finishUnnecessaryActivity();
        // One-time gate: when the stored topic version is below 270, the special-topic study table
        // is cleared and 270 is saved, so later launches skip the delete.
        if (270 > AppPrefs.getInstance().getTopicVersion()) {
            App.getDaoSession().getSpecialTopicStudyEntityDao().deleteAll();
            AppPrefs.getInstance().setTopicVersion(270);
        }

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();

        // 数据异常
        if (TextUtils.isEmpty(App.loginSecret)) {
            // With no login secret, the user is sent to phone-number input and this activity ends
            // before any fragments are built. Otherwise the secret is persisted to preferences.
            InputPhoneNumActivity.intentTo(this);
            finish();
            return;
        } else {
            UserInfoPrefs.getInstance().saveLoginSecret(App.loginSecret);
        }

        boolean isEmptyVehicleType = false;
        // Missing user info, or user info without expands, counts as an empty vehicle type.
        if (userInfo != null && userInfo.expands != null) {
            /* 如果是首次登陆，那么身份和学车类型是没有的，那么需要跳转至学车身份和类型选择界面 */
            isEmptyVehicleType = TextUtils.isEmpty(userInfo.expands.vehicle_type);
        } else {
            isEmptyVehicleType = true;
        }

        // Only a stored user who has not finished training initialization and has no vehicle type
        // is redirected to choose a train type. A null userInfo falls through to the main screen
        // even though isEmptyVehicleType is true.
        if (userInfo != null
                && !UserInfoPrefs.getInstance().getIsTrainingInitialized()
                && isEmptyVehicleType) {
            SelectTrainTypeActivity.intentTo(MainActivity.this, true);
            finish();
            return;
        }

        ServerApi.getUserIdCard();

        // Marks initialization as done, so later launches skip the train-type redirect even if
        // vehicle_type is still empty.
        UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);

        mSkipNextRecommendDialog = true; // 首页不再提示推荐训练
        initFragments(savedInstanceState);
        initViews();

        // 通过应用宝检测更新
        new Handler().post(() ->
                UpdateHelper.checkUpdateJumpToYYB(MainActivity.this, null));
        // A stored update message whose version is above the installed version code opens the
        // update dialog at launch; onUpdateAppEvent applies the same comparison to pushed
        // messages.
        com.zalvino.student.push.entity.Message msg = AppPrefs.getInstance().getUpdateMessageData();
        if (msg != null && msg.getVersion() > AppUtil.getAppVersionCode(MainActivity.this)) {
            showUpdate(msg);
        }
        // Cleared so that the first onResume runs the full sync, the privilege check and the task
        // fetch.
        DataSyncUtil.sIsSyncAllDataOK = false;
        initSyncState();
        // The exams booked on the server (subjects 1 and 4) are stored first, then judged; offline, the stored ones are.
        ServerApi.getStuPrepareExam(new ApiExceptionSubscriber<Boolean>() {
            @Override
            protected void onError(ApiException ex) {
                judgePrepareExam();
            }

            @Override
            public void onNext(Boolean synced) {
                judgePrepareExam();
            }
        });

        // The JP3 extension query and config update run only when stored user info has expands and
        // the activity is not finishing or destroyed.
        if (UserInfoPrefs.getInstance().getUserInfo() != null && UserInfoPrefs.getInstance().getUserInfo().expands != null) {
            if (!isFinishing() && !isDestroyed()) {
                JP3Api.queryExtension();
                ServerApi.UpdateJP3Config();
            }
        }
    }

    /**
     * Sticky subscriber, so an EventAction posted before this activity registered is still
     * delivered to it on the main thread. Codes without a case are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction eventAction) {
        switch (eventAction.code) {
            case 33:
                // A non-cancelable dialog. Choosing download saves the push flag, then passes
                // App.responsePopularize's download info to AppUtil.toXWStudyDriver, or null when
                // that response is absent.
                DownloadXWDialog xw_dialog = new DownloadXWDialog(this);
                xw_dialog.setCancelable(false);
                xw_dialog.show();
                xw_dialog.setOnDownloadListener(() -> {
                    UserInfoPrefs.getInstance().setPushXWStudy(true);
                    if (App.responsePopularize != null) {
                        AppUtil.toXWStudyDriver(MainActivity.this, App.responsePopularize.getDownload());
                    } else {
                        AppUtil.toXWStudyDriver(MainActivity.this, null);
                    }
                });
                break;
            case 18:
                QuestionLoadDialog questionLoadDialog = new QuestionLoadDialog(this);
                questionLoadDialog.show();

                break;

            // Face recognition is started with request code 1002 only while
            // FaceRecognitionActivity.isStart is false, so repeated events do not stack instances;
            // onActivityResult takes no action for 1002.
            case 21:
                if (!FaceRecognitionActivity.isStart)
                    startActivityForResult(FaceRecognitionActivity.actionView(this, true), 1002);
                break;

            case 31:
                DownloadHSDialog downloadHSDialog = new DownloadHSDialog(this);
                downloadHSDialog.show();
                // Choosing download saves the push flag before leaving for the target through
                // AppUtil.toYellowFir.
                downloadHSDialog.setOnDownloadListener(() -> {
                    UserInfoPrefs.getInstance().setPushYellowfir(true);
                    AppUtil.toYellowFir(MainActivity.this);
                });
                break;
        }
    }

    /**
     * @describe 同步数据
     */
    private void initSyncState() {

        // Fires independent requests with no ordering between them. Both onCreate and syncTranData
        // call this method, so on a launch where the train type changed it runs twice.
        ServerApi.getMyBaseClue();
        ServerApi.getSkillData();

        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(this) {
            @Override
            public void onNext(CluePermission info) {
                UserInfoPrefs.getInstance().saveCluePermission(info);
            }
        });

        // A null or empty list, or missing stored user info, leaves the local records untouched.
        ServerApi.getInsureTopicRecord(new SimpleErrorSubscriber<List<InsureTopicRecord>>() {
            @Override
            public void onNext(List<InsureTopicRecord> recordList) {
                if (null != recordList && recordList.size() > 0
                        && UserInfoPrefs.getInstance().getUserInfo() != null) {
                    for (InsureTopicRecord record : recordList) {
                        // Each record gets the current user's id before it is saved. Records are
                        // saved only when stored user info is present.
                        record.setUserId(UserInfoPrefs.getInstance().getUserInfo().user_id);
                    }
                    DaoManager.getInstance().saveInsureTopicRecordList(recordList);
                }
            }
        });
    }

    /**
     * Compares the current train type as a string, ignoring case, with the vehicle type last
     * requested. On a mismatch it resyncs, resets both stored training data versions to -1, and
     * then requests the topic library, all training data and the training settings.
     * payElephantMoney runs on every call. This method is called from onCreate, from every
     * onResume and on SyncTrainDataEvent.
     */
    private void syncTranData() {
        // 切换身份或车型需要刷新题库
        if (!UserInfoPrefs.getInstance().getCurrUserTrainType().toString()
                .equalsIgnoreCase(UserInfoPrefs.getInstance().getLastRequestVehType())) {

            initSyncState();
            Log.e(getClass().getSimpleName(), "题库静默更新");
            // 重置训练数据版本
            TrainingDataVersion version = new TrainingDataVersion();
            version.skill_version = -1;
            version.course_version = -1;
            AppPrefs.getInstance().saveTrainingDataVersion(version);

            ServerApi.updateTopicLib();
            ServerApi.updateAllTrainingData();
            ServerApi.updateTrainingSetting();
        }
        ServerApi.payElephantMoney();
    }

    /**
     * Opens the system app-details screen for this package in a new task. SDK 9 and later use
     * APPLICATION_DETAILS_SETTINGS with a package: URI; older levels address the settings app's
     * InstalledAppDetails and pass the package name as an extra. The two branches together cover
     * every SDK level.
     */
    public void openAppSettingManager() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * 判断是否符合备考状态
     */
    private void judgePrepareExam() {
        // Reads the stored records for subjects 1 and 4. Status 2 on both ends the flow. Otherwise
        // status 1 goes to checkExamState, with subject 1 checked first; if neither has status 1,
        // the subject-choice dialog opens. Example: subject 1 at 3 and subject 4 at 1 leads to
        // checkExamState for subject 4. Any exception thrown while reading or judging is printed,
        // and no dialog opens.
        try {
            PrepareExamMessage prepareExamMessage1 = DaoManager.getInstance().getPrepareExamMsg(1);
            PrepareExamMessage prepareExamMessage4 = DaoManager.getInstance().getPrepareExamMsg(4);
            Log.e("MainActivity", "科目一备考状态：" + prepareExamMessage1.getExam_status());
            Log.e("MainActivity", "科目四备考状态：" + prepareExamMessage4.getExam_status());
            if (prepareExamMessage1.getExam_status() == 2 && prepareExamMessage4.getExam_status() == 2) {
                return;
            }

            if (prepareExamMessage1.getExam_status() == 1) {
                checkExamState(prepareExamMessage1);
            } else if (prepareExamMessage4.getExam_status() == 1) {
                checkExamState(prepareExamMessage4);
            } else {
                showExamSubjectDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断备考是否已结束，结束则弹出考试结果弹框
     */
    private void checkExamState(PrepareExamMessage examMessage) {
        // The result dialog opens only for a record with a server id whose end time, in
        // milliseconds, has passed. Example: an end_time 1000 ms in the past opens it. A record
        // saved with id "" never opens it.
        if (!TextUtils.isEmpty(examMessage.getId()) && System.currentTimeMillis() > examMessage.getEnd_time()) {
            //弹出考试结果提交弹框
            showExamResultDialog(examMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a train-type change made in another screen triggers the refresh
        // as soon as the user comes back.
        syncTranData();
        // The privilege check, task fetch and full sync repeat on each resume for as long as
        // DataSyncUtil.sIsSyncAllDataOK stays false.
        if (!DataSyncUtil.sIsSyncAllDataOK) {
            checkValidPrivilegeOrder();
            getTodayCurrentTask();
            DataSyncUtil.syncAllData();
        }
        // The first resume after onCreate consumes mSkipNextRecommendDialog without showing
        // anything. Later resumes show the tip dialog once when the static flag is set.
        if (mSkipNextRecommendDialog) {
            mSkipNextRecommendDialog = false;
        } else if (MainActivity.sShowRecommendDialog) {
            showTipDialog();
            MainActivity.sShowRecommendDialog = false;
        }

        // App.isOnVideoStudy becomes true only when the stored school info's isstricttime equals
        // 1.
        App.isOnVideoStudy = UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsstricttime() == 1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_TAG_CURRENT_FRAG, currentFragmentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreate before its early returns, so every created instance
        // unregisters here.
        EventManager.unregister(this);
    }

    private int fragmentContainerId() {
        return R.id.lay_fragment_container;
    }

    private void initViews() {
        if (UserInfoPrefs.getInstance().getIsFirstLogin()) {
            checkIsFirstOpen();
        }
    }

    /**
     * On a fresh start, this creates the home, study-hour and mine fragments and adds only home.
     * On recreation it reads the saved tag, reuses each fragment the FragmentManager restored, and
     * hides every restored one that is not the current tab. The car-feel, skill and discover tabs
     * go through restoredOr on both paths; their fresh instances are created as arguments even
     * when a restored one is used.
     */
    private void initFragments(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragmentHome = HomeFragment3.getInstance();
             fragmentStudyHour=NewClassHourFragment.Companion.getInstance();
            fragmentMine = MineFragment.getInstance();
            currentFragmentTag = TAG_FRAG_HOME;
            fm.beginTransaction().add(fragmentContainerId(), fragmentHome, TAG_FRAG_HOME).commit();
        } else {
            // When the bundle lacks the key, the tag is null and getCurrFragment falls back to
            // home.
            currentFragmentTag = savedInstanceState.getString(SAVED_TAG_CURRENT_FRAG);
            fragmentHome = fm.findFragmentByTag(TAG_FRAG_HOME);
            if (null == fragmentHome) {
                fragmentHome = HomeFragment3.getInstance();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
                    fm.beginTransaction().hide(fragmentHome).commit();
                }
            }

            fragmentStudyHour=fm.findFragmentByTag(TAG_FRAG_STUDY_HOUR);
            if(null==fragmentStudyHour){
                fragmentStudyHour=NewClassHourFragment.Companion.getInstance();
            }else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_STUDY_HOUR)) {
                    fm.beginTransaction().hide(fragmentStudyHour).commit();
                }
            }

            fragmentMine = fm.findFragmentByTag(TAG_FRAG_MINE);
            if (null == fragmentMine) {
                fragmentMine = MineFragment.getInstance();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_MINE)) {
                    fm.beginTransaction().hide(fragmentMine).commit();
                }
            }
        }
        fragmentCarfeel = restoredOr(fm, TAG_FRAG_CARFEEL, CarFeelFragment.getInstance());
        fragmentSkill = restoredOr(fm, TAG_FRAG_SKILL, SkillFragment.newInstance());
        fragmentDiscover = restoredOr(fm, TAG_FRAG_DISCOVER, DiscoverNewFragment.getInstance());
    }

    /**
     * The tab's fragment the FragmentManager restored (hidden unless it is the current tab), else the new one.
     */
    private Fragment restoredOr(FragmentManager fm, String tag, Fragment fresh) {
        Fragment restored = fm.findFragmentByTag(tag);
        if (restored == null) {
            return fresh;
        }
        // Relies on currentFragmentTag having been set earlier in initFragments; otherwise the
        // current tab would also be hidden.
        if (!TextUtils.equals(currentFragmentTag, tag)) {
            fm.beginTransaction().hide(restored).commit();
        }
        return restored;
    }

    /**
     * Any unknown or null tag maps to fragmentHome. The method must run after initFragments, which
     * fills these fields.
     */
    private Fragment getCurrFragment() {
        if (TextUtils.equals(currentFragmentTag, TAG_FRAG_CARFEEL)) {
            return fragmentCarfeel;
        } else if (TextUtils.equals(currentFragmentTag, TAG_FRAG_SKILL)) {
            return fragmentSkill;
        } else if (TextUtils.equals(currentFragmentTag, TAG_FRAG_DISCOVER)) {
            return fragmentDiscover;
        } else if (TextUtils.equals(currentFragmentTag, TAG_FRAG_STUDY_HOUR)) {
            return fragmentStudyHour;
        } else if (TextUtils.equals(currentFragmentTag, TAG_FRAG_MINE)) {
            return fragmentMine;
        } else {
            return fragmentHome;
        }
    }

    /**
     * Unknown ids map to home. Selecting discover also tracks a click event during this lookup,
     * before any login check.
     */
    private String getFragmentTagByRadioButtonId(int id) {
        String tag = TAG_FRAG_HOME;
        switch (id) {
            case R.id.rb_car_feel:
                tag = TAG_FRAG_CARFEEL;
                break;
            case R.id.rb_discover:
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_DYNAMIC_HOME);
                tag = TAG_FRAG_DISCOVER;
                break;
            case R.id.rb_home:
                tag = TAG_FRAG_HOME;
                break;
            case R.id.rb_mine:
                tag = TAG_FRAG_MINE;
                break;
            case R.id.rb_skill:
                tag = TAG_FRAG_SKILL;
                break;
            case R.id.rb_study_hour:
                tag = TAG_FRAG_STUDY_HOUR;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * Inverse of getFragmentTagByRadioButtonId; an unknown tag maps to rb_home.
     */
    private RadioButton getRadioButtonByFragmentTag(String tag) {
        RadioButton button = rb_home;
        switch (tag) {
            case TAG_FRAG_CARFEEL:
                button = rb_car_feel;
                break;
            case TAG_FRAG_DISCOVER:
                button = rb_discover;
                break;
            case TAG_FRAG_HOME:
                button = rb_home;
                break;
            case TAG_FRAG_MINE:
                button = rb_mine;
                break;
            case TAG_FRAG_SKILL:
                button = rb_skill;
                break;
            case TAG_FRAG_STUDY_HOUR:
                button = rb_study_hour;
                break;
            default:
                break;
        }
        return button;
    }

    @OnCheckedChanged({R.id.rb_home, R.id.rb_skill, R.id.rb_car_feel, R.id.rb_discover, R.id.rb_study_hour, R.id.rb_mine})
    void onChangePage(CompoundButton buttonView, boolean isChecked) {
        // The group reports both the button being unchecked and the one being checked; only the
        // checked one triggers a switch.
        if (isChecked) {
            switchContentFragment(getFragmentTagByRadioButtonId(buttonView.getId()));
        }
    }

    private void switchContentFragment(String tag) {
        // Home never needs a login; every other tab goes through the stored-user check first.
        if (tag == null || TextUtils.equals(tag, "")) {
            return;
        }
        switch (tag) {
            case TAG_FRAG_CARFEEL:
            case TAG_FRAG_SKILL:
            case TAG_FRAG_DISCOVER:
            case TAG_FRAG_STUDY_HOUR:
            case TAG_FRAG_MINE:
                checkLoginAndSwitchToFragment(tag);
                break;
            case TAG_FRAG_HOME:
            default:
                doSwitchContentFragment(tag);
                break;
        }
        // Uploads finished class hours after every call, including calls that change nothing, such
        // as the revert posted by checkLoginAndSwitchToFragment.
        ClassHourUtil.uploadAllFinishededClassHours(MainActivity.this);
    }

    public void refreshTimeingUI() {
        updateTimingUI();
    }

    /**
     * Tabs are hidden rather than removed, so each fragment keeps its state between switches. A
     * fragment that is not yet added is added under its tag, so findFragmentByTag can recover it
     * after recreation.
     */
    private void doSwitchContentFragment(String tag) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Reselecting the current tab does nothing.
        if (TextUtils.equals(currentFragmentTag, tag)) {
            return;
        }
        // The from and to fragments are both looked up through getCurrFragment, before and after
        // currentFragmentTag is reassigned.
        Fragment fromFragment = getCurrFragment();
        currentFragmentTag = tag;
        Fragment toFragment = getCurrFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (toFragment.isAdded()) {
            ft.hide(fromFragment).show(toFragment).commit();
        } else {
            ft.hide(fromFragment).add(fragmentContainerId(), toFragment, tag).commit();
        }
    }

    private void checkLoginAndSwitchToFragment(String tag) {
        // Without stored user info, the bar is set back to the current tab and a relogin is
        // started. Example: the user taps Mine with no stored user; the bar returns to Home, and
        // after a successful relogin Mine is checked again, which calls onChangePage once more.
        UserInfo info = UserInfoPrefs.getInstance().getUserInfo();
        if (info != null) {
            doSwitchContentFragment(tag);
        } else {
            // The check is posted, which defers it until the current check-change dispatch has
            // finished.
            rg_navigation.post(() ->
                    rg_navigation.check(getRadioButtonByFragmentTag(currentFragmentTag).getId()));
            showProgressDialog("登录中...");
            ServerApi.relogin(new ErrorSubscriber<UserInfo>() {
                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    ToastUtil.showToast(MainActivity.this, ex.msg);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(UserInfo info) {
                    // If the progress dialog is no longer showing, the tab is left where it was.
                    if (isProgressDialogShowing()) {
                        rg_navigation.post(() ->
                                rg_navigation.check(getRadioButtonByFragmentTag(tag).getId()));
                    }
                    dismissProgressDialog();
                }
            });
        }
    }

    private void checkIsFirstOpen() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double Back to exit. The first press, or any press more than 2000 ms after the last
        // toast, shows the toast and records the time. A second press within 2000 ms finishes the
        // activity, runs App's exit hook and ends the process. Example: presses at 0 and 1500 ms
        // exit; presses at 0 and 2500 ms show the toast again. Returning true consumes Back in
        // both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                App.getInstance().onExitApp();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void showTipDialog() {
        // Passes the subject the user last selected to the tip dialog.
        com.zalvino.student.misc.view.TipDialog.showNavigateToGame(this, UserInfoPrefs.getInstance().getLastSelectedSubject());
    }

    /**
     * 清空之前activity界面
     */
    private void finishUnnecessaryActivity() {
        // finishIfCreated is called for every login and setup screen that can lead here.
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectUserTagActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectSubjectAndExamTimeActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectTrainTypeActivity.class.getName());
        AppMaintenance.finishIfCreated(TrainingInitializeActivity.class.getName());
        AppMaintenance.finishIfCreated(EnterHomeActivity.class.getName());
    }

    private void showUpdate(com.zalvino.student.push.entity.Message message) {
        // The final argument is true only when update_type is 0.
        UpdateHelper.showUpdate(MainActivity.this, message.getMsg_url(),
                message.getMsg_content(), message.getVersion(), message.getTime(),
                message.getUpdate_type() == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(UpdateAppEvent event) {
        // Pushed update messages open the dialog only when their version is above the installed
        // version code.
        if (event.message.getVersion() > AppUtil.getAppVersionCode(MainActivity.this)) {
            showUpdate(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoTimingRelatedDialogEvent(NoTimingRelatedDialogEvent event) {
        // Shows the pending tip dialog at most once, then clears the static flag.
        if (sShowRecommendDialog) {
            showTipDialog();
            sShowRecommendDialog = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncTrainDataEvent(SyncTrainDataEvent event) {
        // Lets other screens request the train-type comparison and refresh without a resume.
        syncTranData();
    }

    /**
     * 显示科目弹框
     */
    private void showExamSubjectDialog() {
        // The choose listener only records the pick, and the dismiss listener acts on it. Example:
        // choosing 4 and dismissing opens the time dialog for subject 4; dismissing without a
        // choice leaves -1, and nothing follows. A new dialog is built on each call, and the pick
        // is cleared after it is shown.
        ChooseExamSubjectDialog examSubjectDialog = new ChooseExamSubjectDialog(this);
        examSubjectDialog.setOnClickChooseListener(this::chooseExamSubject);
        examSubjectDialog.setOnDismissListener(this::doChoose);
        if (!examSubjectDialog.isShowing()) {
            examSubjectDialog.show();
            chooseSubject = -1;
        }
    }
    private void chooseExamSubject(int subject) {
        this.chooseSubject = subject;
    }
    private void doChoose(DialogInterface dialogInterface) {
        // Only a positive subject leads on to the time dialog.
        if (chooseSubject > 0) {
            showExamTimeDialog(chooseSubject);
        }
    }
    /**
     * 显示考试时间弹框
     */
    private void showExamTimeDialog(int subject) {
        // Cleared at once so that a later dismissal of a reopened subject dialog cannot reuse the
        // subject.
        chooseSubject = -1;
        ChooseExamTimeDialog examTimeDialog = new ChooseExamTimeDialog(this, subject);
        examTimeDialog.setOnClickChooseListener(new ChooseExamTimeDialog.OnClickChooseListener() {
            @Override
            public void chooseClick(PrepareExamTime prepare, int mSubject) {
                PrepareExamEntity prepareExamEntity = new PrepareExamEntity();
                // mark is 1 when theory activation is stored as true, otherwise 2.
                prepareExamEntity.mark = UserInfoPrefs.getInstance().getTheoryActivation() ? 1 : 2;
                prepareExamEntity.subject = mSubject;
                prepareExamEntity.vehicle = UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
                //开始时间为毫秒
                prepareExamEntity.start_time = prepare.startTime;
                //结束时间为毫秒
                prepareExamEntity.end_time = prepare.endTime;
                // The local record is written only when the request succeeds; on failure nothing
                // is saved and only a toast is shown.
                ServerApi.createPrepareExam(prepareExamEntity, new ApiExceptionSubscriber<PrepareExamIdResponse>() {
                    @Override
                    protected void onError(ApiException ex) {
                        Log.e("MainActivity", "创建备考信息异常ex：" + ex.msg);
                        ToastUtil.showToast(MainActivity.this, "备考信息数据上传失败");
                    }

                    @Override
                    public void onNext(PrepareExamIdResponse examIdResponse) {
                        ToastUtil.showToast(MainActivity.this, "备考成功");
                        if (null != examIdResponse) {
                            Log.e("MainActivity", "创建备考信息成功：" + examIdResponse.id);
                        }
                        //需要在本地数据库创建数据，保存服务返回的ID，如果创建失败，则id = ""
                        DaoManager.getInstance().replacePrepareExamMsgById(prepareExamEntity,
                                examIdResponse == null ? "" : examIdResponse.id, 1);
                    }
                });
            }

            @Override
            public void onBack() {
                // Going back from the time dialog reopens a fresh subject dialog.
                showExamSubjectDialog();
            }
        });
        if (!examTimeDialog.isShowing()) {
            examTimeDialog.show();
        }
    }
    /**
     * 显示考试结果弹框
     */
    private void showExamResultDialog(PrepareExamMessage examMessage) {
        // The listener receives the exam message back from the dialog, so the state change applies
        // to the message that dialog holds.
        if (null == chooseExamResultDialog) {
            chooseExamResultDialog = new ChooseExamResultDialog(this, examMessage);
            chooseExamResultDialog.setOnClickChooseListener(new ChooseExamResultDialog.OnClickChooseListener() {
                @Override
                public void onChoose(PrepareExamMessage examMessage, int state) {
                    //跳转到对应页面的时候，需要更改 备考状态.state == 2 成功，==3：失败。
                    if (state == 2) {
                        ExamPassActivity.moveTo(MainActivity.this, examMessage.getExam_subject());
                    } else if (state == 3) {
                        StudyPrivilegeActivity.moveToActivity(MainActivity.this);
                    }
                    // The state change runs for any chosen state after the navigation for 2 or 3
                    // has started; other values only change the state.
                    changePrepareExamState(examMessage, state);
                }

                @Override
                public void onBack() {
                }
            });
        }
        if (!chooseExamResultDialog.isShowing()) {
            chooseExamResultDialog.show();
        }
    }
    /**
     * 修改备考状态：没有id时删除本地数据，否则上传状态并保存到本地
     *
     * @param examMessage 备考信息
     * @param state       状态
     */
    private void changePrepareExamState(PrepareExamMessage examMessage, int state) {
        if (TextUtils.isEmpty(examMessage.getId())) {
            App.getDaoSession().getPrepareExamMessageDao().delete(examMessage);
            return;
        }
        ServerApi.changePrepareExamState(examMessage.getId(), state, new SimpleErrorSubscriber<RequestEmptyValue>() {
            @Override
            public void onNext(RequestEmptyValue emptyValue) {
                // The local status changes only after the server accepts the new state. On failure
                // the stored record keeps its old status, so if that status was 1 a later
                // judgePrepareExam can open the result dialog again.
                examMessage.setExam_status(state);
                DaoManager.getInstance().savePrepareExamMsgByService(examMessage);
            }
        });
    }

    /**
     * 查询生效的学习特权订单
     */
    private void checkValidPrivilegeOrder() {
        ServerApi.checkValidPrivilegeOrder(new ApiExceptionSubscriber<List<StudyPrivilegeOrderReq>>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e(TAG, "没有学习特权");
                // Any error stores the privilege as off.
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
            }

            @Override
            public void onNext(List<StudyPrivilegeOrderReq> studyPrivilegeOrderReqList) {

                boolean oldPrivilegeState = UserInfoPrefs.getInstance().getStudyPrivilegeState();
                // A non-empty list stores the privilege as on, and posts a sticky EventAction with
                // code 6 only when the stored state was previously off. An empty list leaves the
                // stored state unchanged.
                if (null != studyPrivilegeOrderReqList && studyPrivilegeOrderReqList.size() > 0) {
                    UserInfoPrefs.getInstance().saveStudyPrivilegeState(true);
                    if (!oldPrivilegeState) {
                        EventBus.getDefault().postSticky(new EventAction<>(6));
                    }
                }
            }
        });

    }

    private void getTodayCurrentTask() {
        ServerApi.getCurrentTask(new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e(TAG, "获取任务失败：" + ex.msg);

            }

            @Override
            public void onNext(List<SubTaskTypeDetails> details) {
                // Only a non-empty list replaces the static task list and refreshes the home
                // privilege view.
                if (null != details && details.size() > 0) {
                    subTaskTypeDetailsList.clear();
                    Log.e(TAG, "获取任务详细：" + details.toString());
                    subTaskTypeDetailsList.addAll(details);
                    HomeFragment3.getInstance().refreshStudyPrivilege();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //考试通过状态需要刷新任务，重新获取任务
        if (requestCode == 1001) {
            if (resultCode == -10) {
                HomeFragment3.getInstance().refreshStudyPrivilege();
            } else if (resultCode == -11) {
                getTodayCurrentTask();
            }
            return;
        }
        switch (requestCode) {
            case 6001:
                String filePath = UpdateHelper.getDefaultPath(MainActivity.this);
                // The APK path is the default update directory, a separator and apkLocalName; the
                // install starts only if that file exists.
                String savePath = filePath + File.separator + apkLocalName;
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    ApkHelper.install(MainActivity.this, savePath);
                }
                break;
        }
    }

}
