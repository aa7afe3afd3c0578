/*
 * Exercises class-hour timing end to end: sign in, start timing with a face photo, advance the
 * main looper's clock instead of waiting, stop with a second photo, and then check the stub's
 * uploaded record, the local unfinished records through ClassHourUtil and the study-hour screens.
 * A camera shadow and the front-camera setup apply to every test. One test seeds class hours
 * straight into the stub store and clears its sessions. This drives the app's re-sign-in, first
 * with the saved password and then through a password dialog. Another pauses and resumes
 * activities by hand to check that timing survives going to the background.
 */
package com.zalvino.student.timing;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.misc.view.JourneyActivityV2;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.view.NewClassHourListActivity;
import com.zalvino.student.timing.view.TimingRulesActivity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;

import com.google.gson.JsonObject;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.time.Duration;
import java.util.List;
import org.junit.runner.RunWith;

import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.destroyFinished;
import static com.zalvino.student.TestApp.passwordSignIn;
import static com.zalvino.student.TestApp.toasts;
import static com.zalvino.student.TestApp.top;
import static com.zalvino.student.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = TestApp.PictureCamera.class)
public class TimingTest {

    /**
     * Runs before each test so that the face screen opens the front camera under the PictureCamera
     * shadow.
     */
    @Before
    public void frontCamera() {
        TestApp.frontCamera();
    }

    /** Signs a school student in by password and starts timing from home, with the start photo. */
    private static Screens startTiming(String mobile) {
        Screens screens = passwordSignIn(mobile, "123456");
        destroyFinished(screens);
        // The timing button opens a dialog; its start action leads to the face screen, whose photo
        // starts the record.
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(screens.click("开始计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        return screens;
    }

    /** A school student times two minutes with photos; the class hour uploads and the study-hour tab shows it. */
    @Test
    public void timedStudyUploadsClassHourAndShowsInStudyHourTab() {
        Screens screens = startTiming("13900000001");
        // Right after the start photo, exactly one local record is unfinished.
        assertEquals(1, ClassHourUtil.getAllUnfinishedClassHours().size());
        // idleFor moves the main looper's clock two minutes at once, firing the timing callbacks
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        screens.settle(5, 50, null);
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains("2分钟"));
        assertTrue(screens.click("结束计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        // Three more looper minutes after the stop photo give the upload time to run; hours is
        // then polled until the record shows up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        List<JsonObject> hours = StubServer.get().store.usersByMobile.get("13900000001").list("st.class_hours");
        await(screens, a -> !hours.isEmpty());
        screens.settle();
        assertEquals(1, hours.size());
        assertEquals(1, hours.get(0).get("part").getAsInt());
        // duration is stored in minutes, and the two images are the start and stop photos.
        assertEquals(2, hours.get(0).get("duration").getAsLong());
        assertEquals(2, hours.get(0).getAsJsonArray("images").size());
        assertTrue(ClassHourUtil.getAllUnfinishedClassHours().isEmpty());
        assertTrue(screens.click("学时"));
        screens.settle();
        // Hours are minutes over 60: 2 / 60 = 0.0333 shows as 0.03 with two decimals.
        assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains("2分钟  (0.03学时)"));
        // The journey's header shows the uploaded minutes
        assertTrue(screens.click("学时旅程"));
        screens.settle();
        assertTrue(screens.current instanceof JourneyActivityV2);
        // The journey header prints the unrounded float: 2 / 60f gives 0.033333335.
        assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains("远程教学: 2分钟(0.033333335学时)"));
    }

    /** The timing rules: stopping before the school's minimum minutes discards the record after the warning. */
    @Test
    public void stopBelowMinimumDiscardsRecord() {
        Screens screens = passwordSignIn("13900000002", "xw888888");
        destroyFinished(screens);
        // The main activity is kept so it can be made current again after the rules screen is
        // finished.
        Activity main = screens.current;
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        // the rules the dialog links to name the school's minimum
        assertTrue(screens.click("查看计时规则"));
        screens.settle(10, 100, null);
        assertTrue(screens.current instanceof TimingRulesActivity);
        assertTrue(String.join(" ", texts(screens.current)).contains("2. 单次学习时长不少于1分钟才计为有效学时。"));
        screens.current.finish();
        screens.current = main;
        destroyFinished(screens);
        assertTrue(screens.click("开始计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        assertEquals(1, ClassHourUtil.getAllUnfinishedClassHours().size());
        // Stopping at once, with under a minute timed, shows the warning instead of asking for an
        // end photo.
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains("您本次培训时间不足1分钟，学时将不做统计。是否确认继续结束培训？"));
        assertTrue(screens.click("结束计时"));
        screens.settle();
        assertTrue(ClassHourUtil.getAllUnfinishedClassHours().isEmpty());
        // After confirming, the record is dropped locally and the heartbeat loop stops.
        assertFalse(ClassHourUtil.isHeartbeatLooping());
    }

    /**
     * Mine's class-hour list shows the server's minutes and its journey the class hours as cards; a lost JP3
     * session (553) signs in again with the saved password, a password changed elsewhere is asked for.
     * The screen is a phone's height: the journey's fixed study-hour header fills Robolectric's 470 dp one.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void classHourListAndJourneyTimeline() {
        String mobile = "13600000001";
        Screens screens = passwordSignIn(mobile, "123456");
        destroyFinished(screens);
        List<JsonObject> hours = StubServer.get().store.usersByMobile.get(mobile).list("st.class_hours");
        // Today at 09:00 local time; the second seeded hour starts one hour later, at 10:00.
        long nine = todayAt(9);
        // Type 3 with 45 minutes shows as remote teaching, and type 1 with 30 minutes as classroom
        // training. Together they make 75 minutes, and 75 / 60 = 1.25 hours.
        hours.add(classHour(3, nine, 45));
        hours.add(classHour(1, nine + 3600000L, 30));
        screens.current.findViewById(R.id.rb_mine).performClick();
        screens.settle(10, 100, null);
        assertTrue(screens.click("学时统计"));
        screens.settle();
        assertTrue(screens.current instanceof NewClassHourListActivity);
        assertTrue(texts(screens.current).contains("75分钟  (1.25学时)"));

        StubServer.get().store.jp3Sessions.clear();
        assertTrue(screens.click("学时旅程"));
        screens.settle();
        assertTrue(screens.current instanceof JourneyActivityV2);
        List<String> journey = texts(screens.current);
        assertTrue(journey.toString(), journey.contains("集中课堂培训") && journey.contains("30分钟(0.50学时)"));
        assertTrue(journey.contains(period(nine + 3600000L, 30)));
        assertFalse(journey.contains("终审")); // this route shows the audit only for issupervisiontime (0 here)
        // the older card below it
        ((RecyclerView) screens.current.findViewById(R.id.rv_data)).scrollBy(0, 1000);
        screens.settle(5, 50, null);
        journey = texts(screens.current);
        assertTrue(journey.toString(), journey.contains("远程教学") && journey.contains("45分钟(0.75学时)"));
        assertTrue(journey.contains(period(nine, 45)));
        assertTrue(StubServer.get().store.jp3Sessions.containsValue(mobile));

        // the password was changed elsewhere: the saved one fails, the dialog asks; empty is refused
        StubServer.get().store.jp3Account(mobile).addProperty("password", "654321");
        StubServer.get().store.jp3Sessions.clear();
        screens.current.finish();
        destroyFinished(screens);
        screens.current = top(screens);
        assertTrue(screens.click("学时旅程"));
        screens.settle();
        assertTrue(toasts().contains("登录密码错误，请重新验证"));
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains(mobile));
        assertTrue(screens.click("验证"));
        assertTrue(toasts().contains("密码不能为空"));
        // An empty password is refused, and the verify dialog stays open.
        assertTrue(screens.dialog() != null && Screens.find(screens.dialog().getWindow().getDecorView(), "登录验证") != null);
        // each subject's page asks with its own dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Screens.find(d.getWindow().getDecorView(), "登录验证") != null) {
                ((EditText) d.findViewById(R.id.tev_password)).setText("654321");
                Screens.find(d.getWindow().getDecorView(), "验证").performClick();
                screens.settle();
            }
        }
        // Once a verify succeeds, the new password is saved in the user prefs.
        assertEquals("654321", UserInfoPrefs.getInstance().getPassword());
        assertTrue(texts(screens.current).toString(), texts(screens.current).contains("30分钟(0.50学时)"));

        // from the study-hour tab the school's isviewcounttime shows each card's audit: stage, time, minutes accepted
        screens.current.finish();
        destroyFinished(screens);
        top(screens).finish();
        destroyFinished(screens);
        screens.current = top(screens);
        assertTrue(screens.click("学时"));
        waitFor(screens, () -> texts(screens.current).contains("75分钟  (1.25学时)"));
        assertTrue(screens.click("学时旅程"));
        waitFor(screens, () -> screens.current instanceof JourneyActivityV2 && texts(screens.current).contains("终审"));
        // The card's audit row reads stage, audit time, accepted minutes; the audit time is the
        // class hour's submit time.
        assertEquals(Arrays.asList("终审", audited(nine + 3600000L, 30), "30分钟"), auditRow(screens, nine + 3600000L, 30));
        ((RecyclerView) screens.current.findViewById(R.id.rv_data)).scrollBy(0, 1000);
        screens.settle(5, 50, null);
        assertEquals(Arrays.asList("终审", audited(nine, 45), "45分钟"), auditRow(screens, nine, 45));
    }

    /** The audit time a journey card shows for a class hour uploaded at its end. */
    private static String audited(long start, long minutes) {
        // The audit time is the class hour's end: a 10:00 start plus 30 minutes formats with time
        // 10:30:00, after two spaces.
        return new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.CHINA).format(start + minutes * 60000L);
    }

    /** A journey card's audit row (stage, time, minutes accepted), found by its audit time, or the screen's texts. */
    private static List<String> auditRow(Screens screens, long start, long minutes) {
        List<String> texts = texts(screens.current);
        int i = texts.indexOf(audited(start, minutes));
        // Returns the entry before the audit time, the time and the entry after it. When the time
        // is missing (-1), or sits first or last, it returns all texts instead, so a failed
        // assertEquals shows the whole screen.
        return i < 1 || i + 2 > texts.size() ? texts : texts.subList(i - 1, i + 2);
    }

    /** Back in front, the running timing goes on; the minutes away are not counted. */
    @Test
    public void timingResumesBackInFront() {
        Screens screens = startTiming("13600000002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        screens.settle(5, 50, null);
        // heartBeatTime is 1 after one minute in front.
        assertEquals(1, ClassHourUtil.getLatestUnfinishedClassHour().heartBeatTime);

        Instrumentation in = new Instrumentation();
        // Every started activity that is still alive is paused and stopped, in start order, which
        // puts the whole app in the background.
        for (Activity a : screens.started) {
            if (!a.isDestroyed()) {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
            }
        }
        // In the background the app-wide heartbeat flag is off, so the 90 seconds that follow are
        // spent away.
        assertFalse(App.isHeartbeatLooping);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Only the current activity is brought back, through restart, start and resume in that
        // order.
        in.callActivityOnRestart(screens.current);
        in.callActivityOnStart(screens.current);
        in.callActivityOnResume(screens.current);
        screens.settle(5, 50, null);
        assertTrue(App.isHeartbeatLooping && ClassHourUtil.isHeartbeatLooping());
        assertTrue(toasts().contains("象司机为你继续计时"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        screens.settle(5, 50, null);
        assertEquals(2, ClassHourUtil.getLatestUnfinishedClassHour().heartBeatTime);
        // The "00:0" prefix matches a running clock that is still under ten minutes.
        assertTrue(String.join(" ", texts(screens.current)).contains("正在计时 00:0"));
        // the class-hour list opens while timing (the running record is not offered for repair)
        screens.current.findViewById(R.id.rb_mine).performClick();
        screens.settle(10, 100, null);
        assertTrue(screens.click("学时统计"));
        screens.settle(10, 100, null);
        assertTrue(screens.current instanceof NewClassHourListActivity);
        // The class-hour list opens while the record is still running, and it shows no
        // photo-anomaly warning for it.
        assertFalse(String.join(" ", texts(screens.current)).contains("照片有异常"));
    }

    /**
     * Builds a stub class-hour record in the shape the server stores: a fresh id from the store,
     * part 1, the given type, start_time, a submit_time equal to the start plus the minutes, and
     * the duration in minutes.
     */
    private static JsonObject classHour(int type, long start, long minutes) {
        JsonObject h = new JsonObject();
        h.addProperty("id", StubServer.get().store.nextId());
        h.addProperty("part", 1);
        h.addProperty("type", type);
        h.addProperty("start_time", start);
        h.addProperty("submit_time", start + minutes * 60000L);
        h.addProperty("duration", minutes);
        return h;
    }

    /**
     * Today at the given hour, with minutes, seconds and milliseconds zeroed, as epoch
     * milliseconds.
     */
    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Formats the journey card's period, e.g. a 10:00 start and 30 minutes give the date with
     * 10:00, then " - 10:30". Only the end's time is printed, even when the end falls on the next
     * day.
     */
    private static String period(long start, long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(start) + " - "
                + new SimpleDateFormat("HH:mm", Locale.CHINA).format(start + minutes * 60000L);
    }

    /** On the face screen: waits for the camera, takes the picture and hands the result back to the screen below. */
    private static void takePhoto(Screens screens) {
        Activity face = screens.current;
        // The take button becomes visible only once the camera is ready, so the click waits for
        // it.
        await(screens, a -> a.findViewById(R.id.btn_take).getVisibility() == View.VISIBLE);
        face.findViewById(R.id.btn_take).performClick();
        await(screens, a -> a.isFinishing());
        Activity caller = top(screens);
        // The face screen's result code and intent are handed to the screen below explicitly
        // through receiveResult, which then becomes current.
        shadowOf(caller).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        screens.current = caller;
        screens.settle();
        destroyFinished(screens);
    }
}
