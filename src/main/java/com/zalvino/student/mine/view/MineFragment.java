/*
 * Shows the learner's profile page (avatar, name, account, experience points, question-bank type,
 * skill level, latest exam score and new-item markers) and routes each tap on that page to a
 * screen or action. Data loads in initData, which reads cached user info and prefs and then fires
 * three independent server requests whose callbacks each fill their own labels. initData runs on
 * the first onResume after isFirst is set, whenever the fragment is shown again after being
 * hidden, and when a train-type change event arrives. Clue access and evaluation follow chained
 * steps: cached permission, then the clue screen or the privilege screen; login token, then config
 * fetch, then the evaluation screen.
 */
package com.zalvino.student.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.ResponseBalanceInfo;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.JP3HttpHeaderData;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Constants;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.init.view.SelectUserTagActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.misc.view.AboutActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.view.NewClassHourListActivity;
import com.zalvino.student.topic.view.TopicCollectionListActivity;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared instance handed out by getInstance; it stays null until the first getInstance call.
     */
    private static MineFragment instance = null;

    /**
     * Lazily creates one shared fragment and returns that same object on every later call, unlike
     * newInstance, which builds a fresh fragment each time.
     */
    public static synchronized MineFragment getInstance() {
        if (null == instance) {
            synchronized (MineFragment.class) {
                if (null == instance) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fragment with no arguments bundle, so all state comes from prefs and server calls
     * once it is attached.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    private LinearLayout btn_position;

    /**
     * Registers for events here, before any view exists, so the sticky EventAction handler may run
     * before initViews. Resetting isFirst makes the first onResume load data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
        isFirst = true;
    }

    /**
     * Unregisters to match the registration in onCreate. isFirst is reset so that a recreated view
     * loads data again on its next resume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        isFirst = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Gate read by onResume. It is set to true in onCreate, in onDestroy and when the user-info
     * screen is opened, so the next resume reloads the page, for example after the user edits
     * their profile.
     */
    private boolean isFirst = true;

    /**
     * Loads data only once per isFirst cycle, so returning from most child screens does not
     * refetch. Changes that arrive while the fragment is hidden are handled by onHiddenChanged
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            initData();
        }
    }

    /**
     * When a show/hide transaction reveals this fragment again, the whole page reloads so
     * balances, labels and markers reflect changes made elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private ImageView iv_avatar;
    private TextView tv_user_name, tv_user_account, tv_exp, tv_topic_lib_info;
    private View lay_timing_related, view_new_label_class_hour, view_new_label_current_skill, view_new_label_clue;

    /**
     * Wires every clickable row to onClick and caches the labels that initData and the request
     * callbacks write into; it must run before initData, which uses these fields without null
     * checks.
     */
    private void initViews(View view) {
        view.findViewById(R.id.btn_user_info).setOnClickListener(this);
        view.findViewById(R.id.btn_training_reserve).setOnClickListener(this);
        view.findViewById(R.id.ry_cheats).setOnClickListener(this);
        view.findViewById(R.id.btn_current_skill_info).setOnClickListener(this);
        view.findViewById(R.id.btn_clue).setOnClickListener(this);
        view.findViewById(R.id.btn_training_clue).setOnClickListener(this);
        view.findViewById(R.id.btn_collection).setOnClickListener(this);
        view.findViewById(R.id.btn_about).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_evaluate).setOnClickListener(this);
        view.findViewById(R.id.btn_class_hour).setOnClickListener(this);
        btn_position = (LinearLayout) view.findViewById(R.id.btn_position);
        btn_position.setOnClickListener(this);

        // This id is taken from a different resource class than the other views in this layout.
        iv_avatar = (ImageView) view.findViewById(com.zalvino.xsj.R.id.iv_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_account = (TextView) view.findViewById(R.id.tv_user_account);
        tv_exp = (TextView) view.findViewById(R.id.tv_exp);
        tv_topic_lib_info = (TextView) view.findViewById(R.id.tv_topic_lib_info);

        tv_latest_training_subject = (TextView) view.findViewById(R.id.tv_latest_training_subject);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_latest_exam_score = (TextView) view.findViewById(R.id.tv_latest_exam_score);
        tv_training_tip_1 = (TextView) view.findViewById(R.id.tv_training_tip_1);
        tv_training_tip_2 = (TextView) view.findViewById(R.id.tv_training_tip_2);
        tv_exam_type = (TextView) view.findViewById(R.id.tv_exam_type);

        lay_timing_related = view.findViewById(R.id.lay_timing_related);
        view_new_label_class_hour = view.findViewById(R.id.view_new_label_class_hour);
        view_new_label_current_skill = view.findViewById(R.id.view_new_label_current_skill);
        view_new_label_clue = view.findViewById(R.id.view_new_label_clue);
        view.findViewById(R.id.btn_test_activity).setOnClickListener(this);
        view.findViewById(R.id.btn_my_activity_list).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_wx_auth).setOnClickListener(this);
        view.findViewById(R.id.btn_reset_status).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_topic_lib).setOnClickListener(this);
    }

    /**
     * The header fields are filled only when cached user info exists. The licence label, the three
     * requests and the markers run either way.
     */
    private void initData() {
        if ((mUserInfo = UserInfoPrefs.getInstance().getUserInfo()) != null) {
            // The default avatar drawable is passed for use when no image is loaded from the icon
            // field.
            GlideHelper.loadCircleImage(getContext(), mUserInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, mUserInfo.name);
            tv_user_account.setText("账号  " + mUserInfo.mobile);

            Boolean theoryAct = UserInfoPrefs.getInstance().getTheoryActivation();
            try {
                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                int theoryactivation = 0;
                if (null != userInfo.expands) {
                    theoryactivation = userInfo.expands.is_jp3_student;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //初始化驾考信息
        String typeName = "";
        // The stored train type picks both the vehicle category word and the desc shown in
        // parentheses.
        LicenseType licenseType = UserInfoPrefs.getInstance().getCurrUserTrainType();
        // Groups licence types into four categories. Any type not listed leaves typeName empty, so
        // the label becomes just "(desc)" followed by the suffix. For example, B1 shows the bus
        // word before its desc, and A2 and B2 share the truck word.
        switch (licenseType) {
            case C1:
            case C2:
            case C3:
            case C4:
            case C5:
                typeName = "小车";
                break;
            case A2:
            case B2:
                typeName = "货车";
                break;
            case B1:
                typeName = "客车";
                break;
            case D:
            case E:
            case F:
                typeName = "摩托";
                break;
            default:
                break;
        }
        tv_topic_lib_info.setText(typeName + "(" + licenseType.desc + ")题库");

        // These three requests run concurrently, and each callback touches only its own labels, so
        // their completion order does not matter. The skill and exam requests reset their labels
        // to placeholders first; the balance request leaves tv_exp unchanged unless a non-null
        // result arrives.
        getSkillStats();
        queryBalance();
        getLatestExams();

        // The class-hour marker is visible only when at least one finished class hour exists. The
        // skill and clue markers follow flags in prefs that onClick and gotoClueActivity clear
        // once the user opens those screens.
        List<ClassHour> classHours = ClassHourUtil.getAllFinishededClassHours();
        view_new_label_class_hour.setVisibility(classHours != null && !classHours.isEmpty() ? View.VISIBLE : View.GONE);
        view_new_label_current_skill.setVisibility(UserInfoPrefs.getInstance().shouldShowNewLabelCurrentSkill() ? View.VISIBLE : View.GONE);
        view_new_label_clue.setVisibility(UserInfoPrefs.getInstance().shouldShowNewLabelClue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Cached user info from the latest initData. It stays as it was when prefs hold no user.
     */
    private UserInfo mUserInfo;

    /**
     * Because this subscriber is sticky, the last posted EventAction is also delivered when
     * onCreate registers, not only events posted later. The cast unboxes data, so a code-20 event
     * must carry a Boolean. A code-20 event is removed once handled, so a later registration does
     * not reopen the cheats screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction myEventAction) {
        // Events with other codes are ignored and left in place as sticky events.
        if (myEventAction.code == 20) {
            EventBus.getDefault().removeStickyEvent(myEventAction);
            // When data is false, the handler only dismisses the progress dialog shown by the
            // cheats row and opens nothing.
            if ((boolean) myEventAction.data == true) {
                ArrayList<CheatsEntity> list = DaoManager.getInstance().getCheatsALl();
                // If no cheats are stored locally, the user sees a toast and the cheats screen
                // stays closed. The dialog is dismissed on this path too, because the return skips
                // the shared dismiss below.
                if (list.size() == 0) {
                    ToastUtil.showToast(getActivity(), "暂无秘籍数据，请稍后重试!");
                    dismissProgressDialog();
                    return;
                }
                TrainCheatsActiviy.Companion.start(getActivity());
            }
            dismissProgressDialog();
        }
    }


    /**
     * Dispatches on the clicked view's id. Most branches open a screen and then log an analytics
     * event; the debug-style rows change local state directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_info:
                // Forces the next onResume to reload, so profile edits made on the opened screen
                // show up when the user comes back.
                isFirst = true;
                UserInfoActivity.intentTo(getContext());
                break;
            case R.id.btn_training_reserve:
                TrainingReservationListActivityV2.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_APPOINT_TRAIN);
                break;
            case R.id.btn_clue:
            case R.id.btn_training_clue:
                // Access order for clues: the study-privilege flag opens the clues screen
                // directly. Otherwise a cached permission marked available opens it too. A missing
                // or unavailable permission sends the user to the privilege screen.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
                    CluePermission cluePermission = UserInfoPrefs.getInstance().getCluePermission();
                    if (null != cluePermission) {
                        if (cluePermission.available) {
                            gotoClueActivity(true);
                        } else {
                            getCluePermissionInfo();
                        }
                    } else {
                        getCluePermissionInfo();
                    }
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_EXAM_CLUE);
                break;
            case R.id.btn_evaluate:
                // The coach button passes type 1 and the school button type 0; loadJP3Info and
                // loadJpinfo use the same values to choose the toast text and the id checked.
                new EvaluateCommonDialog(getActivity()).builder()
                        .setBtn_Coach(v12 -> {
                            loadJP3Info(1);
                        }).setBtn_school(v1 -> {
                            loadJP3Info(0);
                        })
                        .show();
                break;
            case R.id.btn_class_hour:
                NewClassHourListActivity.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_TIME_STATISTIC);
                break;
            case R.id.btn_collection:
                TopicCollectionListActivity.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_COLLECTION);
                break;
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(getContext());
                // Clears the new marker for this row. The marker view disappears on the next
                // initData, not immediately.
                UserInfoPrefs.getInstance().saveShowNewLabelCurrentSkill(false);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_EXAM_EVALUATE_);
                break;
            case R.id.btn_about:
                AboutActivity.intentTo(getContext());
                break;
            case R.id.btn_setting:
                SettingsActivity.intentTo(getContext());
                break;
            case R.id.btn_test_activity:
                SelectUserTagActivity.intentTo(getContext());
                break;
            case R.id.btn_login:
                InputPhoneNumActivity.intentTo(getContext());
                break;
            case R.id.btn_logout:
                // The logout only happens after confirmation. The login screen is started before
                // the hosting activity finishes, so the user lands on phone input and not on an
                // empty task.
                WarnDialog.showSimpleMessage(getContext(),
                        "将删除所有本地数据", "确定", "取消",
                        (dialog, which) -> {
                            LoginHelper.logout();
                            ToastUtil.showToast(getContext(), "已注销账号");
                            InputPhoneNumActivity.intentTo(getContext());
                            getActivity().finish();
                        });
                break;
            case R.id.btn_wx_auth:
                // Builds an auth request with a fixed scope and state string and sends it through
                // the shared API object held in Constants. No response is handled in this class.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "yixueche_Android_app_login";
                Constants.sWxApi.sendReq(req);
                break;
            // Resets the two flags so the next app launch goes through the initial setup flow
            // again; the current session is not otherwise changed.
            case R.id.btn_reset_status:
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(false);
                UserInfoPrefs.getInstance().saveIsFirstLogin(true);
                ToastUtil.showToast(getContext(), "已重置登录状态，下次打开APP时会进入初始化界面");
                break;
            case R.id.btn_delete_topic_lib:
                WarnDialog.showSimpleMessage(getContext(),
                        "将删除所有本地题库、技能、课程数据",
                        "确定", "取消",
                        (dialog, which) -> {
                            // Clears the stored topic-library version and training-data version
                            // and empties every training-related table, all inside the
                            // confirmation callback, so cancelling leaves local data intact.
                            AppPrefs.getInstance().saveLocalTopicLibVersion(-1L);
                            App.getDaoSession().getTopicDao().deleteAll();
                            TrainingDataVersion dataVersion = new TrainingDataVersion();
                            AppPrefs.getInstance().saveTrainingDataVersion(dataVersion);
                            App.getDaoSession().getSkillDao().deleteAll();
                            App.getDaoSession().getExamModuleDao().deleteAll();
                            App.getDaoSession().getClueDao().deleteAll();
                            App.getDaoSession().getLessonDao().deleteAll();
                            App.getDaoSession().getCourseDao().deleteAll();
                            App.getDaoSession().getExamLessonDao().deleteAll();
                            App.getDaoSession().getExamCourseDao().deleteAll();
                            ToastUtil.showToast(getContext(), "已删除所有本地删除训练相关数据");
                        });
                break;
            // If cheats are open, a progress dialog is shown and a download is requested. Within
            // this class the dialog is dismissed only by onEventComing on a code-20 event. The
            // early return skips the privilege screen.
            case R.id.ry_cheats:
                if (UserInfoPrefs.getInstance().isOpenCheats()) {
                    showProgressDialog("加载秘籍数据中...");
                    ServerApi.downloadCheatsJson(getActivity());
                    return;
                }
                StudyPrivilegeActivity.moveToActivity(getActivity());
                break;
        }
    }

    /**
     * Makes sure a login token exists before fetching the evaluation config. Without header data
     * or with an empty tokenid, it logs in first and continues from onNext. A failed login shows
     * the same "nothing to evaluate" toast as a failed fetch, chosen by type.
     */
    public void loadJP3Info(int type) {
        JP3HttpHeaderData headerData = UserInfoPrefs.getInstance().getJP3HttpHeaderData();
        if (null == headerData || TextUtils.isEmpty(headerData.tokenid)) {
            JP3Api.login(new ApiExceptionSubscriber<ResponseLogin>() {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
                }

                @Override
                public void onNext(ResponseLogin responseLogin) {
                    loadJpinfo(type);
                }
            });

        } else {
            loadJpinfo(type);
        }
    }

    /**
     * Caches the fetched config, then opens the evaluation screen only if the id for the chosen
     * type is at least 1. For example, with type 0 and schoolid 0 the toast is shown and no screen
     * opens. With type 1 and coachid 5 the screen opens with that config.
     */
    private void loadJpinfo(int type) {
        JP3Api.getJP3info(new ApiExceptionSubscriber<JP3StudentConfigInfo>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
            }

            @Override
            public void onNext(JP3StudentConfigInfo res) {
                UserInfoPrefs.getInstance().saveJP3StudentConfigInfo(res);
                if (type == 1 && res.getCoachid() < 1) {
                    ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
                    return;
                } else if (type == 0 && res.getSchoolid() < 1) {
                    ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
                    return;
                }
                EvaluateActivity.Companion.start(getActivity(), type, res);
            }
        });
    }

    /**
     * Fetches the experience-point balance. Errors go to SimpleErrorSubscriber's own handling, and
     * a null result leaves the previous label text.
     */
    private void queryBalance() {
        ServerApi.queryBalance(new SimpleErrorSubscriber<ResponseBalanceInfo>(getContext()) {
            @Override
            public void onNext(ResponseBalanceInfo balanceInfo) {
                if (null != balanceInfo) {
                    tv_exp.setText("经验值：" + balanceInfo.active);
                }
            }
        });
    }

    private TextView tv_latest_training_subject, tv_latest_exam_score, tv_training_tip_1, tv_training_tip_2, tv_exam_type, tv_level;

    /**
     * Placeholders are written before the request, so a failed or empty response leaves "暂无" and
     * blank tips instead of stale values from an earlier load.
     */
    private void getLatestExams() {
        tv_latest_training_subject.setText("暂无");
        tv_training_tip_1.setText("");
        tv_latest_exam_score.setText("暂无");
        tv_exam_type.setText("");
        int currSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // The subject comes from the last one the user selected; the other arguments are fixed
        // values passed straight to the server call.
        ServerApi.getLatestExams(1, 1, currSubject, 0, new SimpleErrorSubscriber<List<LatestExam>>(getContext()) {
            @Override
            protected void onError(ApiException ex) {
                Log.e("MainFragment", "ex:" + ex.msg);
            }

            @Override
            public void onNext(List<LatestExam> latestExams) {
                if (latestExams == null || latestExams.isEmpty()) {
                    return;
                }
                // Only the first element is read, so it is taken as the latest exam.
                LatestExam latestExam = latestExams.get(0);
                // A null Subject sets the study tip instead of the subject name. A Subject with an
                // empty name falls back to one of two labels, picked by whether the last selected
                // subject is 1.
                Subject subject = Subject.valueOf(latestExam.subject);
                if (subject != null) {
                    if (!TextUtils.isEmpty(subject.getName())) {
                        tv_latest_training_subject.setText(subject.getName());
                    } else {
                        tv_latest_training_subject.setText(UserInfoPrefs.getInstance().getLastSelectedSubject() == 1 ? "科目一" : "科目四");
                    }
                    tv_training_tip_1.setText("");
                } else {
                    tv_training_tip_1.setText("按实际情况学习");
                }
                tv_latest_exam_score.setText(latestExam.score + "");
                // Types 1 and 2 map to the two exam-room labels; any other type clears the label.
                switch (latestExam.type) {
                    case 1:// 全真模拟考试
                        tv_exam_type.setText("全真考场");
                        break;
                    case 2:// 实战模拟考试
                        tv_exam_type.setText("实战考场");
                        break;
                    default:
                        tv_exam_type.setText("");
                        break;
                }
            }
        });
    }

    /**
     * Resets the level and tip to placeholders, then requests stats for the last selected subject.
     * Success and failure both end in updateTrainingProgress.
     */
    private void getSkillStats() {
        tv_level.setText("暂无");
        tv_training_tip_2.setText("");
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        ServerApi.getSkillStats(subject, new ApiExceptionSubscriber<SkillStats>() {
            @Override
            protected void onError(ApiException ex) {
                // Error code 9 suppresses the toast, but the null update still runs, so the
                // training setting can be fetched and cached even when stats fail.
                if (ex.code != 9) {
                    ToastUtil.showToast(getContext(), "获取技能统计信息失败:" + ex.msg);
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
     * Needs both the training setting and the stats. Without a cached setting, it fetches and
     * saves one, then calls itself again with the same stats; if that fetch fails, the
     * placeholders set in getSkillStats stay.
     */
    private void updateTrainingProgress(SkillStats skillStats) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(getContext(), "获取训练配置信息失败：" + ex.msg);
                }

                @Override
                public void onNext(TrainingSetting setting) {
                    AppPrefs.getInstance().saveTrainingSetting(setting);
                    updateTrainingProgress(skillStats);
                }
            });
            return;
        }
        // With no stats or no skills list, nothing more is shown. This is the path taken after a
        // stats error once a setting is available.
        if (skillStats == null || skillStats.skills == null) {
            return;
        }

        // The level name is the first level_setting entry whose level equals the computed level.
        // If there is no match or no list, the name stays "暂无". For example, level 2 shows the
        // name of the entry whose level is 2.
        int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
        String mLevelName = "暂无";
        if (trainingSetting.level_setting != null) {
            for (TrainingSetting.LevelSetting levelSetting : trainingSetting.level_setting) {
                if (levelSetting.level == level) {
                    mLevelName = levelSetting.name;
                    break;
                }
            }
        }
        tv_level.setText(mLevelName);

        // Levels 0 to 3 each get a suggestion tip. Any other level keeps the empty tip set in
        // getSkillStats.
        switch (level) {
            case 3:
                tv_training_tip_2.setText("建议尝试预约考试");
                break;
            case 2:
                tv_training_tip_2.setText("建议多尝试考场");
                break;
            case 1:
                tv_training_tip_2.setText("建议游戏学习");
                break;
            case 0:
                tv_training_tip_2.setText("建议全面跟着学");
                break;
            default:
                break;
        }
    }

    /**
     * Whenever clue permission has to be acquired, onClick goes through this method to the
     * privilege screen instead of the purchase dialog.
     */
    private void getCluePermissionInfo() {
        StudyPrivilegeActivity.moveToActivity(getContext());
    }

    /**
     * With permission, the clues screen opens and its new marker flag is cleared. Without it, a
     * purchase dialog opens whose confirm button calls buyCluePermission with the chosen
     * experience value and duration.
     */
    private void gotoClueActivity(boolean mHaveCluePermission) {
        if (mHaveCluePermission) {
            ClueActivity.intentTo(getContext());
            UserInfoPrefs.getInstance().saveShowNewLabelClue(false);
        } else {
            BuyClueDialog dialog = new BuyClueDialog(getContext());
            dialog.setOnClickOKListener((empiricalValue, duration) -> buyCluePermission(empiricalValue, duration));
            dialog.show();
        }
    }

    /**
     * On success the returned permission is cached first, so later taps on the clue rows can use
     * it, and then passed to gotoClueActivity. An unavailable result therefore reopens the
     * purchase dialog.
     */
    private void buyCluePermission(int empiricalValue, long duration) {
        ServerApi.buyCluePermission(empiricalValue, duration, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException ex) {
                // This one error code shows the dedicated purchase-failed dialog; every other
                // error shows its message as a toast.
                if (ex.code == 20003003) {
                    new BuyClueFailedDialog(getContext()).show();
                } else {
                    ToastUtil.showToast(getContext(), ex.msg);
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
     * Not sticky, so only train-type changes posted while registered trigger a full reload, which
     * refreshes the question-bank label and the subject-based stats.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
        initData();
    }
}
