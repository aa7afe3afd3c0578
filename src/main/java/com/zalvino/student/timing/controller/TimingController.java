/*
 * Drives the begin and end of a timed study session for a host that is a support Fragment or a
 * Context. Starting goes from a subject dialog, to a face photo taken in FaceRecognitionActivity,
 * to onActivityResult, to a server-time request, to ClassHourUtil.studyBegin, and then to a home
 * UI update event. Ending goes from the end dialog, to a photo, to ClassHourUtil.studyEnd, and
 * then to uploading finished class hours. While the host is registered, event subscribers react to
 * timing warnings from elsewhere and show dialogs or start the end-photo flow. The subject
 * selected in the begin dialog is kept in the static StudyDialogHelper.sSelectedSubject and read
 * again when timing actually starts.
 */
package com.zalvino.student.timing.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.timing.view.NewClassHourListActivity;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimingController {
    /**
     * Request codes the host must route into onActivityResult; 1001 is the photo taken when
     * starting and 1002 the photo taken when ending.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN = 1001;
    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_END = 1002;

    /**
     * Set by the sticky event with code 14; when true the next start sends class code "5" instead
     * of "", and the flag is cleared after that single start.
     */
    private boolean timeMode = false;

    /**
     * Must be a support Fragment or a Context: getContext casts any non-Fragment to Context, and
     * startActivityForResult only acts for a Fragment or an Activity.
     */
    private Object mHost;

    public TimingController(Object host) {
        mHost = host;
        EventManager.register(this);
    }

    public void release() {
        EventManager.unregister(this);
    }

    public void onViewCreated() {
        ClassHourUtil.checkClassHourData();
    }

    /**
     * Fragment.getContext returns null when the fragment is not attached, so callers that may run
     * late must allow a null result.
     */
    private Context getContext() {
        return mHost instanceof Fragment ? ((Fragment) mHost).getContext() : (Context) mHost;
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (mHost instanceof Fragment) {
            ((Fragment) mHost).startActivityForResult(intent, requestCode);
        } else if (mHost instanceof Activity) {
            ((Activity) mHost).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true only when it consumed a result for one of its two request codes; a null intent,
     * a non-OK result or any other code returns false so the host can handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return false;
        }

        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        // Any study dialog still open is closed before either photo result is processed.
        StudyDialogHelper.dismissDialog();
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN: {
                String serverPicUrl = data.getStringExtra("intent_extra_result_picture_url");
                String localPicPath = data.getStringExtra("intent_extra_picture_local_path");

                // The photo is read into memory before the local file is deleted below; reversing
                // the order would leave nothing to read.
                byte[] picture = ImageUtil.image2byte(localPicPath);
                beginStudy_GetServerTime(serverPicUrl, picture);

                if (!TextUtils.isEmpty(localPicPath)) {
                    //删除图片文件
                    File pictureFile = new File(localPicPath);
                    if (pictureFile.exists()) {
                        pictureFile.delete();
                    }
                }
                return true;
            }

            case REQUEST_CODE_TAKE_PICTURE_STUDY_END: {
                String serverPicUrl = data.getStringExtra("intent_extra_result_picture_url");
                String localPicPath = data.getStringExtra("intent_extra_picture_local_path");

                ClassHour classHour = null;
                try {
                    // A failed cast or read is only logged; classHour then stays null and is still
                    // passed to studyEnd.
                    classHour = (ClassHour) data.getSerializableExtra("intent_extra_data");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                byte[] picture = ImageUtil.image2byte(localPicPath);

                // The heartbeat state is captured before studyEnd so the toast below fires only
                // when this call moved it from running to stopped.
                boolean isHeartbeatLooping = ClassHourUtil.isHeartbeatLooping();
                ClassHourUtil.studyEnd(getContext(), classHour, serverPicUrl, picture);
                if (!TextUtils.isEmpty(localPicPath)) {
                    //删除图片文件
                    File pictureFile = new File(localPicPath);
                    if (pictureFile.exists()) {
                        pictureFile.delete();
                    }
                }
                //心跳循环结束后，提示
                if (isHeartbeatLooping && !ClassHourUtil.isHeartbeatLooping()) {
                    ToastUtil.showToast(getContext(), "计时已结束");
                }
                // After ending, every finished class hour is uploaded and a code-10 EventAction
                // with true is posted before the home UI refresh.
                ClassHourUtil.uploadAllFinishededClassHours(getContext());
                EventBus.getDefault().post(new EventAction<Boolean>(10, true));
                //计时结束
                App.isClassStudy = false;
                updateUI();
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * A running heartbeat means a session is active, so this toggles: the end path when running,
     * the begin dialog otherwise.
     */
    public void startOrStopStudy() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            long timeMsSinceStartStudy = ClassHourUtil.getPassedTimeMsSinceStartStudy();
            //时间小于有效培训时长，不做统计
            if (timeMsSinceStartStudy < (UserInfoPrefs.getInstance().getValidTrainMin()) * 60 * 1000) {
                // Confirming a short session ends it without a photo and deletes the latest
                // unfinished class hour from the local database, so the time is not kept.
                WarnDialog.showSimpleMessage(getContext(), "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？", "结束计时", "取消", (dialog, which) -> {
                    //学时不做统计，手动结束计时
                    ClassHourUtil.onStudyEnd();
                    ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
                    if (classHour != null) {
                        App.getDaoSession().getClassHourDao().delete(classHour);
                    }
                });
            } else {
                // A long enough session needs an end photo; its result comes back through
                // onActivityResult with the END request code.
                StudyDialogHelper.showEndStudyDialog(
                        getContext(), (dialog, which) -> startActivityForResult(
                                FaceRecognitionActivity.actionView(getContext(), true),
                                REQUEST_CODE_TAKE_PICTURE_STUDY_END));
            }
        } else {
            StudyDialogHelper.showBeginStudyDialog(getContext(), (dialog, which) -> {
                // Returning without dismissing keeps the dialog open so a subject can still be
                // picked.
                if (StudyDialogHelper.sSelectedSubject <= 0) {
                    ToastUtil.showToast(getContext(), "请选择科目");
                    return;
                }
                App.isNewStudy = true;
                //科目四，科目一，或者是综合科目选择科目一
                if (StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_1.value() || StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_4.value()) {
                    ClassHourUtil.getTrainValidTimeDay();
                } else {
                    // The combined subject is rewritten to subject 1 in the shared selection, so
                    // beginStudy_StartTiming later records subject 1.
                    if (StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_X.value()) {
                        StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
                    }
                    // Other subjects skip the valid-day check by setting the flag directly and go
                    // straight to the start photo.
                    ClassHourUtil.isTrainValidTimeDay = true;
                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                }
                dialog.dismiss();
            });
        }
    }

    public void studyEndPic() {
        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
    }

    /**
     * Opens face capture in start mode (false); the result returns through onActivityResult with
     * the BEGIN request code, which then fetches the server time.
     */
    public void beginStudy_GetStudyInfo_N_TakePic(int subject) {
        //拍照
        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), false), REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN);
    }

    /**
     * The start time comes from the server when the request succeeds and from the device clock
     * when it fails; both paths start timing the same way.
     */
    private void beginStudy_GetServerTime(String serverPicUrl, byte[] picture) {
        ServerApi.getServerTime(new ApiExceptionSubscriber<ServerTime>() {

            @Override
            protected void onError(ApiException ex) {
                long startStudyTime = System.currentTimeMillis();//获取系统当前时间
                // timeMode is read here and then reset below, so a code-14 event affects only one
                // start.
                beginStudy_StartTiming(timeMode ? "5" : "", startStudyTime, serverPicUrl, picture);
                // Records that this start time was not server-synchronised; onNext records the
                // opposite.
                TaskProgressPrefs.getInstance().isSynchroization(false);//非服务器同步数据
                //计时模式恢复置为false
                timeMode = false;
            }

            @Override
            public void onNext(ServerTime serverTime) {
                long startStudyTime = serverTime.time;//获取服务器当前时间
                beginStudy_StartTiming(timeMode ? "5" : "", startStudyTime, serverPicUrl, picture);
                TaskProgressPrefs.getInstance().isSynchroization(true);//服务器同步
                //计时模式恢复置为false
                timeMode = false;
            }
        });
    }

    private void beginStudy_StartTiming(String classCode, long startStudyTime, String serverPicUrl, byte[] picture) {
        // The shared subject is checked again because this runs asynchronously after the network
        // call.
        if (StudyDialogHelper.sSelectedSubject <= 0) {
            ToastUtil.showToast(getContext(), "科目选择异常");
            return;
        }
        ClassHourUtil.studyBegin(StudyDialogHelper.sSelectedSubject, classCode, startStudyTime, serverPicUrl, picture);
        ToastUtil.showToast(getContext(), (App.isOnVideoStudy || App.isClassStudy) ? "您已进入计时模式" : "您已开始计时");
        // The elapsed-realtime base is taken after studyBegin and sent with the UI update so the
        // home screen can measure from this moment.
        long timingBase = SystemClock.elapsedRealtime();
        // Video study, or class study at a school with isnetclass equal to 1, posts a code-11
        // EventAction instead of sending the timing base to the home UI.
        if (App.isOnVideoStudy || (App.isClassStudy && UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass() == 1)) {
            EventBus.getDefault().post(new EventAction<>(11));
        } else {
            updateUI(timingBase);
        }
    }

    private void showUploadClassHourDialog(int subject) {
        StudyDialogHelper.showUploadClassHourDialog(getContext(), subject, (dialog, which) -> {
            // The click can arrive after a fragment host has detached, when getContext returns
            // null, so the list screen is opened only with a context.
            if (getContext() != null)
                NewClassHourListActivity.intentTo(getContext());
        });
    }

    private void updateUI() {
        EventManager.sendEvent(new UpdateHomeUIEvent());
    }

    /**
     * The timing base is carried on the event; the overload without arguments sends the same event
     * type without it.
     */
    private void updateUI(long timingBase) {
        UpdateHomeUIEvent event = new UpdateHomeUIEvent();
        event.setTimingBase(timingBase);
        EventManager.sendEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadClassHourEvent(UploadClassHourEvent event) {
        switch (event.eventType) {
        }
    }

    //接收是否处于计时模式的通知，并修改当前计时模式标志
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction eventAction) {
        // With sticky = true, EventBus also delivers the last posted sticky EventAction when this
        // object is registered; only code 14 is used, and it sets timeMode.
        switch (eventAction.code) {
            case 14:
                timeMode = (Boolean) eventAction.data;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent event) {
        // Each timing event from the shared timing code maps to one dialog or action; the event
        // types not listed are ignored.
        switch (event.eventType) {
            case StudyEnded:
                updateUI();
                break;
            case EndUnfinishedTiming:
                // Subject 0 is passed here, while UploadTimingData uses the subject of the event's
                // class hour when one is present.
                StudyDialogHelper.showUploadClassHourDialog(getContext(), 0, (dialog, which) -> {
                    NewClassHourListActivity.intentTo(getContext());
                });
                break;
            case TimeError:
                StudyDialogHelper.showMakeUpEndStudyDialog2(getContext(), (dialog, which) -> {
                    startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                });
                break;
            case TimeErrorAndNoHeartbeat:
                StudyDialogHelper.showHeartbeatTimeErrorDialog(getContext());
                break;
            case NotActiveAfter30Min:
            // Both 30-minute timeouts post the same code-21 EventAction and leave the reaction to
            // its subscribers.
            case NoHeartbeatAfter30Min:
                EventBus.getDefault().post(new EventAction<>(21));
                break;
            case UploadTimingData:
                // A missing class hour falls back to subject 0.
                int subject = 0;
                if (event.classHour != null) {
                    subject = event.classHour.subject;
                }
                showUploadClassHourDialog(subject);
                break;
            case ReachDailyStudyLimitTime:
                // Reaching the daily limit chains two dialogs: acknowledging the limit opens the
                // end-study dialog, and confirming that starts the end photo.
                StudyDialogHelper.showReachDailyStudyLimitTimeDialog(getContext(), (dialog, which) -> {
                    StudyDialogHelper.showEndStudyDialog2(getContext(), (dialog1, which1) -> {
                        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                    });
                });
                break;
        }
    }
}
