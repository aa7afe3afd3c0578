/*
 * Records online study sessions as ClassHour rows in the greenDAO table, keyed by the current user
 * id, and uploads finished ones to the server. studyBegin inserts a row and starts a Handler
 * heartbeat. Elapsed study is kept as whole minutes in heartBeatTime, and a row counts as finished
 * once studyEndTime is above zero. On each tick the heartbeat checks how long the main page was
 * paused, then deletes or ends the session; checkStudyVideoTimeOut does the same for video study
 * when its caller invokes it. Uploading is a callback chain: each pass re-queries the finished
 * rows and moves the first one forward one stage, and a row is deleted once the server accepts it.
 * A separate forTimeLimit row per user holds cumulative daily timing for the isTimeout checks.
 */
package com.zalvino.student.timing.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.FileUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.api.data.timing.UploadImageId;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.NoTimingRelatedDialogEvent;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.TrainValidTimeDayEvent;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.home.view.HomeFragment3;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.view.ClassHourListActivity;
import com.zalvino.student.utils.DateUtils;
import com.zalvino.student.utils.ImageUtil;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.xsj.greendao.ClassHourDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类功能描述：在线计时工具类
 */
public class ClassHourUtil {

    private static final String TAG = "ClassHourUtil";
    /** 时间限制 一天最多计时 4个小时  后台可配置*/
    public static final long TIME_LIMIT = 4 * 60 * 60 * 1000;
    /**
     * Message code for a heartbeat tick; HeartbeatCallback reacts to no other code.
     */
    private static final int MSG_ON_HEARTBEAT_LOOP = 1;
    /**
     * Non-null exactly while the heartbeat loop runs: startHeartbeatLoop creates it and
     * stopHeartbeatLoop nulls it, and isHeartbeatLooping tests only this field.
     */
    public static Handler sHandler;
    /**
     * Number of rows the server accepted in the current upload run; uploadAllFinishededClassHours
     * resets it to 0, and each accepted and deleted row adds one.
     */
    public static int sLastUploadAllFinishededClassHoursCount = 0;
    /**
     * SystemClock.elapsedRealtime() when the last upload step started; onUploadError and
     * onUploadFinished set it back to 0, so the next uploadAllFinishededClassHours call is not
     * held back by the two-minute throttle.
     */
    private static long sLastUploadTime = 0;

    /**
     * Runs one heartbeat tick on the Handler's thread. It reschedules itself, and only while
     * App.isHeartbeatLooping is set does it check the main-page pause window.
     */
    private static class HeartbeatCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // The next tick is queued before any checks, so the loop continues whatever branch
            // runs below; the sHandler test keeps a tick that arrives after stopHeartbeatLoop from
            // restarting the loop.
            if (msg.what == MSG_ON_HEARTBEAT_LOOP && sHandler != null) {
                // The period is Config.TIMING_HEARTBEAT_PERIOD_TIME seconds plus one second; for
                // example, a period of 60 gives 61,000 ms.
                sHandler.sendEmptyMessageDelayed(MSG_ON_HEARTBEAT_LOOP,
                        Config.TIMING_HEARTBEAT_PERIOD_TIME * 1000 + 1000);
                if (App.isHeartbeatLooping) {
                    // Only main-page timing is checked here; during video or class study, pause
                    // handling is left to checkStudyVideoTimeOut.
                    if (!App.isOnVideoStudy && !App.isClassStudy) {
                        // Posts an EventAction with code 8 on every tick that reaches this branch.
                        EventManager.sendEvent(new EventAction<Integer>(8));
                            /*页面暂停过久时：未达到有效学时则删除记录，否则结束计时；如果正在拍摄照片需要用handler延时后关闭*/
                        ClassHour classHour = getLatestUnfinishedClassHour();
                        Log.e("息屏时间", "startPauseTime=" + HomeFragment3.startPauseTime + "===endPauseTime=" + HomeFragment3.endPauseTime);
                        // A pause counts only if the latest unfinished row has counted at least
                        // one minute and both pause timestamps are set, with the end after the
                        // start.
                        if (classHour!=null&&classHour.heartBeatTime > 0 && HomeFragment3.endPauseTime > 0 && HomeFragment3.startPauseTime > 0 && HomeFragment3.endPauseTime > HomeFragment3.startPauseTime) {
                            // Integer division gives whole minutes, so partial minutes are
                            // dropped; for example, 754,000 ms between pause and resume gives 12.
                            long pauseTime = (HomeFragment3.endPauseTime - HomeFragment3.startPauseTime) / (60 * 1000);
                            pauseTime = pauseTime < 0L ? -pauseTime : pauseTime;
                            Log.e("息屏时间差", "pauseTime=" + pauseTime);
                            // The pause must exceed Config.TIMING_HEARTBEAT_MAX_ERROR divided by
                            // 60 and be under 600 minutes; outside that window nothing happens,
                            // but the timestamps are still cleared below.
                            if (pauseTime > Config.TIMING_HEARTBEAT_MAX_ERROR / 60 && pauseTime < 10 * 60) {
                                // heartBeatTime and getValidTrainMin() are both in minutes; a
                                // session shorter than the valid minimum is thrown away instead of
                                // ended.
                                if (classHour.getHeartBeatTime() < UserInfoPrefs.getInstance().getValidTrainMin()) {
                                    App.getDaoSession().getClassHourDao().delete(classHour);
                                    onStudyEnd();
                                } else {
                                    // If FaceRecognitionActivity is running a training check, code
                                    // 22 is posted and the end is delayed by 1500 ms; otherwise
                                    // the delay stays 0.
                                    int delTime = 0;
                                    if(FaceRecognitionActivity.isStart && FaceRecognitionActivity.training_check){
                                        EventBus.getDefault().post(new EventAction<Integer>(22));
                                        delTime = 1500;
                                    }
                                    // The row stays unfinished here: the runnable only announces
                                    // NotActiveAfter30MinMainPage and stops the loop. The row is
                                    // closed later, by studyEnd or checkClassHourData.
                                    sHandler.postDelayed(() -> {
                                            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.NotActiveAfter30MinMainPage));
                                            onStudyEnd();
                                    }, delTime);
                                }
                            }
                        }
                        // The pause pair is cleared after each check, so a single pause is
                        // evaluated only once.
                        HomeFragment3.endPauseTime = 0;
                        HomeFragment3.startPauseTime = 0;
                    }
                }
            }
            // Returning false lets the Handler go on to its own handleMessage.
            return false;
        }
    }

    /**
     * Applies the heartbeat pause rules to video study, using the pause and resume times kept by
     * VideoStudyOutlineActivity; the caller decides when to run it.
     */
    public static void checkStudyVideoTimeOut() {
        /*页面暂停过久时：未达到有效学时则删除记录并结束，否则停止心跳并通知结束*/
        ClassHour classHour = getLatestUnfinishedClassHour();
        Log.e("息屏时间", "startPauseTime=" + VideoStudyOutlineActivity.Companion.getAppPauseTime() + "===endPauseTime=" + VideoStudyOutlineActivity.Companion.getAppResumeTime());
        // Same eligibility test as the heartbeat: a row with at least one counted minute, and a
        // resume time later than the pause time.
        if (classHour!=null&&classHour.heartBeatTime > 0 && VideoStudyOutlineActivity.Companion.getAppResumeTime() > 0 && VideoStudyOutlineActivity.Companion.getAppPauseTime() > 0 && VideoStudyOutlineActivity.Companion.getAppResumeTime() > VideoStudyOutlineActivity.Companion.getAppPauseTime()) {
            long pauseTime = (VideoStudyOutlineActivity.Companion.getAppResumeTime() - VideoStudyOutlineActivity.Companion.getAppPauseTime()) / (60 * 1000);
            pauseTime = pauseTime < 0L ? -pauseTime : pauseTime;
            Log.e("息屏时间差", "pauseTime=" + pauseTime);
            if (pauseTime > Config.TIMING_HEARTBEAT_MAX_ERROR / 60 && pauseTime < 10 * 60) {
                // Below the valid minimum the row is deleted, and the early return skips the
                // clearing below; onStudyEnd clears the video timestamps itself when
                // App.isOnVideoStudy or App.isClassStudy is set.
                if (classHour.getHeartBeatTime() < UserInfoPrefs.getInstance().getValidTrainMin()) {
                    App.getDaoSession().getClassHourDao().delete(classHour);
                    onStudyEnd();
                    return;
                } else {
                    // At or above the minimum the loop is stopped directly and code 12 is posted
                    // with true; the row is kept unfinished for later closing.
                    stopHeartbeatLoop();
                    isHeartbeat = false;
                    EventBus.getDefault().post(new EventAction<Boolean>(12, true));
                }

            }
            // Clears both the main-page and the video pause pairs, so neither is measured again.
            HomeFragment3.endPauseTime = 0;
            HomeFragment3.startPauseTime = 0;
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
        } else {
            // With no eligible row, a valid pause pair is still cleared so it cannot be measured
            // against a later session.
            if (VideoStudyOutlineActivity.Companion.getAppResumeTime() > 0 && VideoStudyOutlineActivity.Companion.getAppPauseTime() > 0 && VideoStudyOutlineActivity.Companion.getAppResumeTime() > VideoStudyOutlineActivity.Companion.getAppPauseTime()) {
                HomeFragment3.endPauseTime = 0;
                HomeFragment3.startPauseTime = 0;
                VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
                VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
            }
        }
    }


    /**
     * 扫码学习的开始时间记录
     */
    public static boolean studyBegin(int subject, String classCode, long studyBeginTime, String studyBeginPhotoUrl, byte[] studyBeginPhotoData) {
        // The new row is found later by getAllUnfinishedClassHours as long as its studyEndTime
        // stays at or below 0. The method always returns true.
        ClassHour classHour = new ClassHour();
        classHour.subject = subject;
        classHour.classCode = classCode;
        classHour.studyBeginTime = studyBeginTime;
        classHour.studyBeginPhotoUrl = studyBeginPhotoUrl;
        classHour.studyBeginPhotoData = studyBeginPhotoData;
        classHour.userId = getUserId();
        // If there is no DAO the insert is skipped, but the heartbeat still starts.
        if (App.getDaoSession().getClassHourDao() != null) {
            App.getDaoSession().getClassHourDao().insert(classHour);
        }
        // Does nothing if a loop is already running, so beginning twice does not double the tick
        // rate.
        startHeartbeatLoop();
        isHeartbeat = true;
        return true;
    }

    /**
     * 扫码学习的结束
     */
    public static boolean studyEnd(Context context, String studyEndPhotoUrl, byte[] studyEndPhotoData) {
        // Passing null makes the main overload close the latest unfinished row.
        return studyEnd(context, null, studyEndPhotoUrl, studyEndPhotoData);
    }

    public static boolean studyEnd(Context context, ClassHour classHour, String studyEndPhotoUrl, byte[] studyEndPhotoData) {
        // When no row is given, the latest unfinished one is used, and the loop is stopped and
        // study end announced before that row is checked for null.
        if (classHour == null) {
            classHour = getLatestUnfinishedClassHour();
            ClassHourUtil.onStudyEnd();
        }
        if (classHour == null) {
            ToastUtil.showToast(context, "数据异常，找不到已开始的计时！");
            return false;
        }
        classHour.userId = getUserId();
        // Converts counted minutes to milliseconds; for example, heartBeatTime 45 gives 2,700,000.
        long passedTime = classHour.heartBeatTime * 60 * 1000;
        // A span strictly between 55 and 60 seconds is rounded up to one minute, and studyEndTime
        // is set from it.
        if(passedTime < 60 * 1000 && passedTime > 55 * 1000) {
            passedTime = 60 * 1000;
            classHour.studyEndTime = classHour.studyBeginTime + passedTime;
        }
        // For example, heartBeatTime 0 gives 0 ms, so the row is deleted and false is returned.
        if (passedTime < 60 * 1000) {//小于一分钟不要
            LogUtil.i(TAG, "计时时间小于1分钟，不保存数据:" + classHour, new Object[0]);
            App.getDaoSession().getClassHourDao().delete(classHour);
            return false;
        }else {

                // Either the URL or the raw bytes is enough for getAllFinishededClassHours to
                // treat the row as ready to upload.
                classHour.studyEndPhotoUrl = studyEndPhotoUrl;
                classHour.studyEndPhotoData = studyEndPhotoData;
            // endClassHour recomputes studyEndTime from heartBeatTime, replacing any value set by
            // the rounding branch above.
            endClassHour(classHour);
            return true;
        }

    }

    /**
     * Returns the unfinished row with the greatest studyBeginTime, or null when there is none. On
     * a tie the strict comparison keeps the row that comes first in query order.
     */
    public static ClassHour getLatestUnfinishedClassHour() {

        List<ClassHour> list = getAllUnfinishedClassHours();
        ClassHour classHour = null;
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() > 1) {
            for (ClassHour item : list) {
                if (classHour == null) {
                    classHour = item;
                } else if (item.studyBeginTime > classHour.studyBeginTime) {
                    classHour = item;
                }
            }
        } else {
            classHour = list.get(0);
        }
        return classHour;
    }

    /**
     * Unfinished means studyEndTime at or below 0, owned by the current user, and not the
     * forTimeLimit counter row; without a DAO session an empty list is returned.
     */
    public static List<ClassHour> getAllUnfinishedClassHours() {
        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return new ArrayList<>();
        }
        return App.getDaoSession().getClassHourDao().queryBuilder().where(ClassHourDao.Properties.StudyEndTime.le(0),
                ClassHourDao.Properties.UserId.eq(getUserId()), ClassHourDao.Properties.ForTimeLimit.eq(false)).list();
    }

    /**
     * Returns every row of the current user, including finished rows and the forTimeLimit counter
     * row; unlike the other queries it has no DAO null check.
     */
    public static List<ClassHour> getAllClassHours() {
        List<ClassHour> classHour = App.getDaoSession().getClassHourDao().queryBuilder().where(ClassHourDao.Properties.UserId.eq(getUserId()))
                .list();
        Log.e("mInfo", "getAllClassHours: "+getUserId() );
        return classHour;
    }

    /**
     * Reflects only sHandler, not App.isHeartbeatLooping, which separately decides whether a tick
     * does any work.
     */
    public static boolean isHeartbeatLooping() {
        return sHandler != null;
    }

    /**
     * Creates the Handler on the calling thread, which must have a Looper, because
     * Handler(Callback) binds to the current thread's Looper.
     */
    private static void startHeartbeatLoop() {
        if (!isHeartbeatLooping()) {
            LogUtil.d(TAG, "开始心跳循环", new Object[0]);
            sHandler = new Handler(new HeartbeatCallback());
            //比心跳周期多延时1秒启动循环
            sHandler.sendEmptyMessageDelayed(MSG_ON_HEARTBEAT_LOOP, Config.TIMING_HEARTBEAT_PERIOD_TIME * 1000 + 1000);
        }
    }

    public static void stopHeartbeatLoop() {
        if (isHeartbeatLooping()) {
            // Drops the queued tick so no callback can reschedule; sHandler is nulled after that.
            sHandler.removeMessages(MSG_ON_HEARTBEAT_LOOP);
            sHandler = null;
            LogUtil.d(TAG, "结束心跳循环", new Object[0]);
        }
    }

    /**
     * Adds one minute to the latest unfinished row, but only while App.isHeartbeatLooping is set.
     * A missing row stops timing and returns false.
     */
    private static boolean recordHeartbeat() {
        ClassHour classHour = getLatestUnfinishedClassHour();
        if (classHour == null) {
            ToastUtil.showToast(App.getInstance(), "数据异常，停止计时！请重新开始");
            ClassHourUtil.onStudyEnd();
            return false;
        } else {
            // Negative counts are clamped to 0 before the increment.
            if (classHour.heartBeatTime <= 0) {
                classHour.heartBeatTime = 0;
            }
            if (App.isHeartbeatLooping) {
                classHour.heartBeatTime += 1;
            }
            App.getDaoSession().getClassHourDao().update(classHour);
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.HeartbeatRecord));
            LogUtil.d(TAG, "记录计时心跳" + classHour, new Object[0]);
            return true;
        }
    }

    /**
     * 停止心跳循环并通知学习结束
     */
    public static void onStudyEnd() {
        // In video or class study, posts code 10 with true and clears the video pause pair;
        // otherwise sends StudyEnded and clears the main-page pause pair.
        stopHeartbeatLoop();
        isHeartbeat = false;
        if (App.isOnVideoStudy||App.isClassStudy) {
            EventBus.getDefault().post(new EventAction<Boolean>(10, true));
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
        } else {
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.StudyEnded));
            HomeFragment3.startPauseTime = 0;
            HomeFragment3.endPauseTime = 0;
        }

    }

    /**
     * 用户点击强制结束计时，未达到有效学时的记录删除
     */
    public static void endStudyHourAndRemove() {
        // Order matters: endStudyHour stops the loop but leaves the row unfinished, so
        // getPassedTimeMsSinceStartStudy and getLatestUnfinishedClassHour can still find it. For
        // example, with a valid minimum of 30, 20 counted minutes give 1,200,000 < 1,800,000, so
        // the row is deleted.
        EventBus.getDefault().post(new EventAction<Boolean>(10, true));
        endStudyHour();
        long time = getPassedTimeMsSinceStartStudy();
        if (time < UserInfoPrefs.getInstance().getValidTrainMin() * 60 * 1000) {//小于有效学时删除
            ClassHour classHour = getLatestUnfinishedClassHour();
            if (classHour != null) {
                App.getDaoSession().getClassHourDao().delete(classHour);
            }
        }
    }

    /**
     * Set true by studyBegin and false wherever the loop is stopped.
     */
    private static boolean isHeartbeat = false;

    /**
     * Same as onStudyEnd, except that in video or class study it posts no code 10 and only clears
     * the video pause pair.
     */
    public static void endStudyHour() {
        stopHeartbeatLoop();
        isHeartbeat = false;
        if (App.isOnVideoStudy||App.isClassStudy) {
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
        } else {
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.StudyEnded));
            HomeFragment3.startPauseTime = 0;
            HomeFragment3.endPauseTime = 0;
        }

    }

    /**
     * Counts the process photos handled so far in the current doUploadClassHour, whether they
     * succeeded or failed; when it reaches the list size, the record itself is uploaded.
     */
    private static int processPhotoUploadNum = 0;

    /**
     * The end time comes from counted minutes, not the wall clock; for example, begin T with 45
     * minutes gives T + 2,700,000. A failed update is only printed.
     */
    private static void endClassHour(ClassHour classHour) {
        classHour.studyEndTime = classHour.studyBeginTime + classHour.heartBeatTime * 60 * 1000;
        try {
            App.getDaoSession().getClassHourDao().update(classHour);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settles unfinished rows left behind, for example after the app was killed, and does nothing
     * while a heartbeat loop runs so a live session is not touched.
     */
    public static void checkClassHourData() {
        if (isHeartbeatLooping()) {
            return;
        }
        long curTime = System.currentTimeMillis();

        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return;
        }

        boolean hasTimingRelatedDialog = false;
        List<ClassHour> list = App.getDaoSession().getClassHourDao().queryBuilder().where(ClassHourDao.Properties.UserId.eq(getUserId()))
                .list();
        List<ClassHour> finishededClassHours = new ArrayList<ClassHour>();//所有已结束的在线计时
        for (ClassHour classHour : list) {
            // The forTimeLimit counter row and rows that are already finished are left as they
            // are.
            if (!classHour.isForTimeLimit() && classHour.studyEndTime <= 0) {
                if (classHour.heartBeatTime > 0 && classHour.heartBeatTime >= UserInfoPrefs.getInstance().getValidTrainMin()) {//达到有效学时的才结束
                    // Time since the last counted minute; for example, begun at 10:00 with 50
                    // minutes counted and now 11:05 gives 900,000 ms.
                    long timePassedMs = curTime - classHour.studyBeginTime - classHour.heartBeatTime * 60 * 1000;
                    // Within Config.TIMING_HINT_END_TIMEOUT seconds and with no end photo URL, the
                    // user is asked to finish with a photo instead of the row being closed.
                    if (timePassedMs < Config.TIMING_HINT_END_TIMEOUT * 1000 && TextUtils.isEmpty(classHour.studyEndPhotoUrl)) {//未超时且缺少结束照片地址，提示用户拍照
                        TimingEvent event = new TimingEvent(TimingEvent.EventType.EndUnfinishedTiming);
                        event.classHour = classHour;
                        EventManager.sendEvent(event);
                        hasTimingRelatedDialog = true;
                    } else {//直接结束这次计时，不再提示拍照
                        endClassHour(classHour);
                        finishededClassHours.add(classHour);
                    }
                } else {
                    // Rows below the valid minimum are deleted outright.
                    App.getDaoSession().getClassHourDao().delete(classHour);
                }
            } else {
                finishededClassHours.add(classHour);
            }
        }
        // NoTimingRelatedDialogEvent is sent only when no row triggered an EndUnfinishedTiming
        // prompt in this pass.
        if (!hasTimingRelatedDialog) {
            //遍历完没有发现打开的在线计时对话框，再通知一下
            EventManager.sendEvent(new NoTimingRelatedDialogEvent());
        }
    }

    /**
     * A row is ready to upload when it has an end time and an end photo, either as a URL or as
     * bytes; rows ended without any end photo are never returned.
     */
    public static List<ClassHour> getAllFinishededClassHours() {
        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return new ArrayList<>();
        }
        List<ClassHour> list = App.getDaoSession().getClassHourDao().queryBuilder().where(ClassHourDao.Properties.ForTimeLimit.eq(false),
                ClassHourDao.Properties.UserId.eq(getUserId())).list();
        List<ClassHour> finishededClassHours = new ArrayList<ClassHour>();
        for (ClassHour classHour : list) {
            if (classHour.studyEndTime > 0 && (!TextUtils.isEmpty(classHour.studyEndPhotoUrl) || classHour.studyEndPhotoData != null)) {
                finishededClassHours.add(classHour);
            }
        }
        LogUtil.d(TAG, "getAllFinishededClassHours()::AllClassHours = " + list.size() + "; FinishededClassHours = " + finishededClassHours.size(), new Object[0]);
        return finishededClassHours;
    }

    /**
     * Throttles full upload runs to one per 120,000 ms (two minutes) since the last step began;
     * elapsedRealtime is monotonic, so wall-clock changes do not affect it.
     */
    public static void uploadAllFinishededClassHours(Context context) {
        LogUtil.d(TAG, "uploadAllFinishededClassHours()", new Object[0]);
        long now = SystemClock.elapsedRealtime();
        if ((now - sLastUploadTime) < 120000) {//SystemClock.elapsedRealtime()包括设备处于睡眠状态的时间
            return;
        }
        sLastUploadAllFinishededClassHoursCount = 0;
        continueUploadAllFinishededClassHours(context);
    }

    /**
     * Each pass re-reads the finished rows and moves only the first one forward one stage. Every
     * async success calls back here, so one row is worked through until it is deleted, then the
     * next; an empty list ends the run.
     */
    private static void continueUploadAllFinishededClassHours(Context context) {
        LogUtil.d(TAG, "continueUploadAllFinishededClassHours()", new Object[0]);
        List<ClassHour> finishededClassHours = getAllFinishededClassHours();
        if (finishededClassHours.isEmpty()) {
            onUploadFinished();
            return;
        }
        // Stamped before each async step, so a new run started while one is in progress is
        // throttled.
        sLastUploadTime = SystemClock.elapsedRealtime();
        uploadClassHour(context, finishededClassHours.get(0), true);
    }

    /**
     * Chooses the next stage from the row's state: begin photo (upload bytes if there is no URL,
     * otherwise resolve its id), then end photo the same way, then the record.
     */
    private static void uploadClassHour(Context context, final ClassHour classHour, final boolean uploadAll) {
        LogUtil.d(TAG, "uploadClassHour()::classHour:" + classHour, new Object[0]);
        if (classHour.studyBeginPhotoId <= 0) {//开始照片
            if (TextUtils.isEmpty(classHour.studyBeginPhotoUrl)) {
                uploadPictureDataToOSS(context, classHour, true, uploadAll);
            } else {
                getImageId(context, classHour, true, uploadAll);
            }
            return;
        }
        //结束照片
        if ((TextUtils.isEmpty(classHour.studyEndPhotoUrl) && classHour.studyEndPhotoData == null) || classHour.studyEndPhotoId > 0) {//所有照片上传完毕
            doUploadClassHour(context, classHour, uploadAll);
            return;
        }
        if (TextUtils.isEmpty(classHour.studyEndPhotoUrl)) {//结束有照片，但是还没上传，先上传照片
            uploadPictureDataToOSS(context, classHour, false, uploadAll);
        } else {
            getImageId(context, classHour, false, uploadAll);
        }
    }

    /**
     * Writes the chosen photo bytes to a file through ImageUtil.byte2file and uploads it to OSS.
     * The local file is deleted on success and on error.
     */
    private static void uploadPictureDataToOSS(final Context context, final ClassHour classHour, final boolean isBeginData, final boolean uploadAll) {
        LogUtil.d(TAG, "uploadPictureDataToOSS()", new Object[0]);
        String filePath;
        if (isBeginData) {
            filePath = ImageUtil.byte2file(classHour.studyBeginPhotoData);
            if (classHour.studyBeginPhotoData == null) {
                onUploadError(context, classHour, "数据错误，缺少文件数据");
                return;
            }
        } else {
            filePath = ImageUtil.byte2file(classHour.studyEndPhotoData);
            if (classHour.studyEndPhotoData == null) {
                onUploadError(context, classHour, "数据错误，缺少文件数据");
                return;
            }
        }
        final String finalFilePath = filePath;
        try {
            OSSUtil.uploadFileToOSS(context, filePath, new ErrorSubscriber<String>() {
                @Override
                protected void onError(ApiException ex) {
                    onUploadError(context, classHour, ex.msg);
                    FileUtil.deleteFile(new File(finalFilePath));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String url) {
                    // After the URL is stored the bytes are dropped, so the next pass takes the
                    // getImageId branch for this photo.
                    if (isBeginData) {
                        classHour.studyBeginPhotoUrl = url;
                        classHour.studyBeginPhotoData = null;
                    } else {
                        classHour.studyEndPhotoUrl = url;
                        classHour.studyEndPhotoData = null;
                    }
                    App.getDaoSession().getClassHourDao().update(classHour);
                    continueUploadAllFinishededClassHours(context);
                    FileUtil.deleteFile(new File(finalFilePath));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onUploadError(context, classHour, "上传照片数据失败：" + e.getMessage());
        }
    }

    /**
     * Exchanges a photo URL plus its time for a server image id; the begin photo uses
     * studyBeginTime, the end photo studyEndTime. The id is saved and the chain continues.
     */
    private static void getImageId(final Context context, final ClassHour classHour, final boolean isBeginData, final boolean uploadAll) {
        LogUtil.d(TAG, "getImageId()", new Object[0]);
        String url;
        long photoTime;
        if (isBeginData) {
            url = classHour.studyBeginPhotoUrl;
            photoTime = classHour.studyBeginTime;
        } else {
            url = classHour.studyEndPhotoUrl;
            photoTime = classHour.studyEndTime;
        }
        ServerApi.getImageId(url, photoTime, new ErrorSubscriber<UploadImageId>() {
            @Override
            protected void onError(ApiException ex) {
                onUploadError(context, classHour, ex.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UploadImageId uploadImageId) {
                if (isBeginData) {
                    classHour.studyBeginPhotoId = uploadImageId.image_id;
                } else {
                    classHour.studyEndPhotoId = uploadImageId.image_id;
                }
                App.getDaoSession().getClassHourDao().update(classHour);
                continueUploadAllFinishededClassHours(context);
            }
        });
    }

    /**
     * Process photos kept in AppPrefs under the row's _id are uploaded together, each to OSS and
     * then exchanged for an id. The shared counter gates the final record upload, and failed
     * photos carry image id 0. A null or empty list uploads the record at once.
     */
    public static void doUploadClassHour(final Context context, final ClassHour classHour, final boolean uploadAll) {
        processPhotoUploadNum = 0;
        final List<ProcessPhotoAndTime> list = AppPrefs.getInstance().getClassHourStudy(classHour._id);
        if (list == null || list.size() == 0) {
            UploadClasshourData(context, classHour, uploadAll,list);
        } else {
            for (ProcessPhotoAndTime entity : list) {

                OSSUtil.uploadFileToOSS(App.getInstance().getApplicationContext(), entity.getPhoto(), new ErrorSubscriber<String>() {
                    @Override
                    protected void onError(ApiException ex) {
                        entity.setTrainingPhotoImageId(0L);
                        processPhotoUploadNum++;
                        FileUtil.deleteFile(new File(entity.getPhoto()));
                        if (processPhotoUploadNum == list.size()) {
                            UploadClasshourData(context, classHour, uploadAll, list);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String url) {
                        // The stored process-photo list is cleared in AppPrefs, while this call
                        // keeps working from the list already in memory.
                        AppPrefs.getInstance().setClassHourStudy(classHour._id, null);
                        ServerApi.getImageId(url, entity.getPhotoTime(), new ErrorSubscriber<UploadImageId>() {
                            @Override
                            protected void onError(ApiException ex) {
                                entity.setTrainingPhotoImageId(0L);
                                processPhotoUploadNum++;
                                FileUtil.deleteFile(new File(entity.getPhoto()));
                                if (processPhotoUploadNum == list.size()) {
                                    UploadClasshourData(context, classHour, uploadAll, list);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(UploadImageId uploadImageId) {

                                processPhotoUploadNum++;
                                LogUtil.e(entity.toString());
                                entity.setTrainingPhotoImageId(uploadImageId.image_id);
                                FileUtil.deleteFile(new File(entity.getPhoto()));
                                if (processPhotoUploadNum == list.size()) {
                                    LogUtil.e("过程照片上传完成="+list.size());
                                    UploadClasshourData(context, classHour, uploadAll, list);
                                }
                            }
                        });
                    }
                });

            }
        }

    }

    /**
     * Sends the record together with its process photos. On success the row is deleted and
     * counted, and the chain goes on to the next row only when uploadAll is true.
     */
    private static void UploadClasshourData(final Context context, final ClassHour classHour, final boolean uploadAll, List<ProcessPhotoAndTime> list) {
        LogUtil.d(TAG, "doUploadClassHour()", new Object[0]);
        ServerApi.uploadClassHour(classHour, list, new ErrorSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                onUploadError(context, classHour, ex.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponseEmptyValue responseEmpty) {
                App.getDaoSession().getClassHourDao().delete(classHour);
                ++sLastUploadAllFinishededClassHoursCount;
                // When no finished rows remain the run ends; the toast is shown only if
                // ClassHourListActivity is not on screen.
                if (getAllFinishededClassHours().isEmpty()) {
                    onUploadFinished();
                    //结束后如果弹框不在显示弹出一个提示
                    try {
                        if (!ClassHourListActivity.sIsShowing) {
                            ToastUtil.showToast(context, "上传学时成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (uploadAll) {//上传下一个
                    continueUploadAllFinishededClassHours(context);
                }
            }
        });
    }

    /**
     * Resets both photo ids to 0 so a later attempt resolves them again from the kept URLs, lifts
     * the throttle, and reports failure. The chain stops here until the next
     * uploadAllFinishededClassHours.
     */
    private static void onUploadError(Context context, ClassHour classHour, String msg) {
        LogUtil.d(TAG, "onUploadError()::classHour = " + classHour, new Object[0]);
        classHour.studyBeginPhotoId = 0;
        classHour.studyEndPhotoId = 0;
        App.getDaoSession().getClassHourDao().update(classHour);
        sLastUploadTime = 0;
        UploadClassHourEvent event = new UploadClassHourEvent(UploadClassHourEvent.EventType.Fail);
        event.message = msg;
        EventManager.sendEvent(event);
        ToastUtil.showToast(context, "学时上传失败（" + msg + "），稍后会自动重新尝试上传");
    }

    private static void onUploadFinished() {
        sLastUploadTime = 0;
        EventManager.sendEvent(new UploadClassHourEvent(UploadClassHourEvent.EventType.Success));
    }

    /**
     * Returns 0 when no user info is stored, so rows are then saved and queried under user id 0.
     */
    private static long getUserId() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        return userInfo != null ? userInfo.user_id : 0;
    }

    /**
     * Server totals for the day, cleared at the start of each fetch so that isTimeout ignores them
     * until a fresh response arrives; access from getTrainValidTimeDay is synchronized on the
     * class.
     */
    public static TrainValidTimeDay sTrainValidTimeDay = null;
    public static boolean isTrainValidTimeDay = false;

    /**
     * The clear is synchronous and the fetch asynchronous, so until onNext runs isTimeout sees
     * null and uses only the local timing.
     */
    public static void getTrainValidTimeDay() {
        synchronized (ClassHourUtil.class) {
            isTrainValidTimeDay = false;
            sTrainValidTimeDay = null;
        }
        ServerApi.getTrainValidTimeDay(new ErrorSubscriber<TrainValidTimeDay>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e("ClassHourUtil","getTrainValidTimeDay Fail");
                EventManager.sendEvent(new TrainValidTimeDayEvent(TrainValidTimeDayEvent.EventType.Fail));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(TrainValidTimeDay trainValidTimeDay) {
                synchronized (ClassHourUtil.class) {
                    sTrainValidTimeDay = trainValidTimeDay;

                    Log.e("ClassHourUtil", "getTrainValidTimeDay Success");
                    EventManager.sendEvent(new TrainValidTimeDayEvent(TrainValidTimeDayEvent.EventType.Success));
                }
            }
        });
    }
    /**
     * Converts the latest unfinished row's counted minutes to milliseconds; returns 0 if there is
     * no row or the count is not positive.
     */
    public static long getPassedTimeMsSinceStartStudy() {
        ClassHour classHour = getLatestUnfinishedClassHour();
        if (classHour == null) return 0;

        if (classHour.heartBeatTime > 0) {
            return classHour.heartBeatTime * 60 * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Overwrites heartBeatTime with the caller's absolute minute count instead of adding to it. If
     * no row is found, timing is stopped and code 24 is posted.
     */
    public static boolean saveHearBeatTime(int hearTime) {
        ClassHour classHour = getLatestUnfinishedClassHour();
        if (classHour == null) {
            ToastUtil.showToast(App.getInstance(), "数据异常，停止计时！请重新开始");
            ClassHourUtil.onStudyEnd();
            stopHeartbeatLoop();
            isHeartbeat = false;
            EventBus.getDefault().post(new EventAction<Integer>(24));
            return false;
        } else {
            classHour.heartBeatTime = hearTime;
            App.getDaoSession().getClassHourDao().update(classHour);
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.HeartbeatRecord));
            LogUtil.d("homeFragment3", "记录计时心跳" + classHour, new Object[0]);
            return true;
        }
    }
    public static boolean isTimeout() {
        return isTimeout(0);
    }

    /**
     * The daily cap is the school's dailymaxstudytime in minutes, or TIME_LIMIT when that is not
     * positive. The result is a timeout if today's local timing alone reaches the cap, or adds up
     * to it with the server's day_theory minutes; for example, a 240-minute cap is 14,400,000 ms,
     * and 200 minutes plus 2,400,000 ms equals it, so the result is true.
     */
    public static boolean isTimeout(long todayRecordTiming) {
        long dailyMaxStudyTime = UserInfoPrefs.getInstance().getJP3SchoolInfo().getDailymaxstudytime();
        Log.e(TAG, "dailyMaxStudyTime = " + (dailyMaxStudyTime > 0 ? dailyMaxStudyTime : "TIME_LIMIT"));
        dailyMaxStudyTime = dailyMaxStudyTime > 0 ? dailyMaxStudyTime * 60 * 1000 : TIME_LIMIT;
        if (todayRecordTiming >= dailyMaxStudyTime) {
            return true;
        } else {
            Log.e(TAG, "sTrainValidTimeDay = " + (sTrainValidTimeDay != null ? sTrainValidTimeDay.day_theory : "null"));
            if (sTrainValidTimeDay != null && (sTrainValidTimeDay.day_theory * 60*1000 + todayRecordTiming >= dailyMaxStudyTime)) {
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * 获取用于统计累计学时的记录，没有则新建一条
     */
    public static ClassHour getClassHours4Count() {
        // Returns the first forTimeLimit row of the current user; if none exists, a new one is
        // inserted with that flag and user id, so one counter row serves all later calls.
        List<ClassHour> classHours = getAllClassHours();
        for (ClassHour ch : classHours) {
            if (ch.isForTimeLimit()) {
                Log.e("mInfo", "找到合适的对象，直接返回！");
                return ch;
            }
        }
        Log.e("mInfo", "插入新对象！");
        ClassHour classHour = new ClassHour();
        classHour.setUserId(getUserId());
        classHour.setForTimeLimit(true);
        App.getDaoSession().getClassHourDao().insert(classHour);
        return classHour;
    }

    /**
     * If the counter row was last modified on a day other than today (as DateUtils.isToday
     * decides), its cumulative timing and modify time are set to 0 and saved.
     */
    private static void reset(ClassHour ch) {
        long lastTime = ch.getLastModify();
        if (!DateUtils.isToday(lastTime)) {
            Log.e("mInfo", "最后一次修改的时间不是今天，把累计学时和最后一次修改时间重置为0！");
            ch.setLastModify(0L);
            ch.setCumulativeTiming(0L);
            App.getDaoSession().getClassHourDao().update(ch);
        } else {
            Log.e("mInfo", "不需要重置！");
        }
    }

    /**
     * Adds to the running total and stamps lastTime; no day rollover is done here.
     */
    public static void saveCumulativeTiming(long cumulativeTiming, long lastTime) {

        ClassHour classHours = getClassHours4Count();
        classHours.setLastModify(lastTime);
        classHours.setCumulativeTiming(classHours.getCumulativeTiming() + cumulativeTiming);
        App.getDaoSession().getClassHourDao().update(classHours);
    }

}
