package com.zalvino.student.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.Store;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.TeachingOutlineVideoDetailActivity;
import com.zalvino.student.misc.view.TeachingOutlineVideoListActivity;
import com.zalvino.student.misc.view.VideoStudyDetailActivity;
import com.zalvino.student.misc.view.VideoStudyListActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.dialogText;
import static com.zalvino.student.TestApp.passwordSignIn;
import static com.zalvino.student.TestApp.top;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = TestApp.PictureCamera.class)
public class VideoStudyTest {

    @Before
    public void frontCamera() {
        TestApp.frontCamera();
    }

    /** The home's video study opens the teaching outline; the guide lists its pictures. */
    @Test
    public void outlineAndGuideOpenFromHome() {
        Screens screens = signIn("13740000001");
        Activity main = screens.current;
        main.findViewById(R.id.ry_video_study).performClick();
        await(screens, a -> a instanceof TeachingOutlineActivity && texts(a).contains("2.1.交通信号灯"));
        List<String> outline = Screens.texts(screens.current.getWindow().getDecorView());
        assertTrue(outline.toString(), outline.contains("1.1.驾驶证申领流程"));
        assertTrue(outline.contains("2.1.交通信号灯"));

        screens.current = main;
        main.findViewById(R.id.tv_hour_tips).performClick();
        await(screens, a -> a instanceof NewStudentGuideActivity);
        RecyclerView images = screens.current.findViewById(R.id.rv_data);
        assertTrue(images.getAdapter().getItemCount() > 1);
    }

    /**
     * A section's list opens its two videos; left before half way a video does not count, played to the end
     * (the second from the related list) both reach the server as watched and the outline shows the section done.
     */
    @Test
    public void sectionVideosPlayedToTheEndCountAsWatched() {
        Screens screens = signIn("13770000001");
        screens.current.findViewById(R.id.ry_video_study).performClick();
        await(screens, a -> a instanceof TeachingOutlineActivity);
        tap(screens, "1.2.安全驾驶综合");
        await(screens, a -> a instanceof TeachingOutlineVideoListActivity && texts(a).contains("伤员救护常识"));
        assertTrue(texts(screens.current).containsAll(asList("安全驾驶综合", "恶劣天气安全驾驶")));

        tap(screens, "恶劣天气安全驾驶");
        await(screens, a -> a instanceof TeachingOutlineVideoDetailActivity && texts(a).contains("伤员救护常识"));
        tap(screens, "点击播放");
        idle(3);
        back(screens);
        idle(2);
        assertTrue(watchedIds("13770000001").isEmpty());

        tap(screens, "恶劣天气安全驾驶");
        await(screens, a -> a instanceof TeachingOutlineVideoDetailActivity && texts(a).contains("伤员救护常识"));
        Activity first = screens.current;
        tap(screens, "点击播放");
        idle(11);
        await(screens, a -> watchedIds("13770000001").contains(7007L));
        tap(screens, "伤员救护常识");
        await(screens, a -> a != first && a instanceof TeachingOutlineVideoDetailActivity && texts(a).contains("恶劣天气安全驾驶"));
        tap(screens, "点击播放");
        idle(11);
        await(screens, a -> watchedIds("13770000001").contains(7008L));
        assertEquals(asList(7007L, 7008L), watchedIds("13770000001"));

        back(screens);
        back(screens);
        assertTrue(screens.current instanceof TeachingOutlineActivity);
        idle(4);
        assertEquals(100, ring(screens, "1.2.安全驾驶综合"));
        assertEquals(0, ring(screens, "1.1.驾驶证申领流程"));
    }

    /**
     * A student of a strict video-study school starts timing; the timed outline opens. "继续学习" first opens the
     * subject's first video; a section video then plays to the end while the timer runs; the server holds its
     * progress and watched mark, the outline shows 100%, and "继续学习" reopens that video; ended early, the session
     * is dropped. Left untouched, the screen asks whether the student is still there only after 15 minutes.
     */
    @Test
    public void timedVideoStudyRunsAndContinues() {
        Screens screens = passwordSignIn("13770000901", "123456");
        destroyFinished(screens);
        // The school's strict video-study config comes after the JP3 sign-in home starts. Main's own JP3 calls can
        // race it (their 553 signs in again and drops the config request); then it is loaded as home loads it.
        await(screens, a -> App.isOnVideoStudy);
        if (!App.isOnVideoStudy) {
            JP3Api.loadJP3Info((FragmentActivity) screens.current);
            await(screens, a -> App.isOnVideoStudy);
        }
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(screens.click("开始计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        await(screens, a -> a instanceof VideoStudyOutlineActivity && texts(a).contains("1.2.安全驾驶综合"));
        Activity outline = screens.current;
        assertTrue(texts(outline).containsAll(asList("科目一", "1.1.驾驶证申领流程", "0%")));

        outline.findViewById(R.id.tv_restart_study).performClick();
        await(screens, a -> a instanceof VideoStudyDetailActivity && texts(a).contains("驾驶证申领流程"));
        assertTrue(texts(screens.current).contains("驾驶证申领流程"));
        back(screens);

        tap(screens, "1.2.安全驾驶综合");
        await(screens, a -> a instanceof VideoStudyListActivity && texts(a).contains("伤员救护常识"));
        tap(screens, "恶劣天气安全驾驶");
        await(screens, a -> a instanceof VideoStudyDetailActivity && texts(a).contains("恶劣天气安全驾驶"));
        idle(12);
        assertTrue(texts(screens.current).toString(), startsWith(texts(screens.current), "正在计时"));
        Store.User user = StubServer.get().store.usersByMobile.get("13770000901");
        await(screens, a -> watchedIds("13770000901").contains(7007L) && progress(user, "7007") == 100);

        back(screens);
        back(screens);
        assertTrue(screens.current == outline);
        screens.settle();
        assertTrue(texts(outline).toString(), texts(outline).contains("100%"));
        assertTrue(startsWith(texts(outline), "计时 00:0"));
        outline.findViewById(R.id.tv_restart_study).performClick();
        await(screens, a -> a instanceof VideoStudyDetailActivity && texts(a).contains("恶劣天气安全驾驶"));

        // Ended before the school's minimum minutes of watching: the record is dropped and the video screens close.
        // Left untouched over the end dialog, the screen asks only when checkTime (15) minutes pass, not each minute.
        tap(screens, "结束学习");
        Dialog end = screens.dialog();
        idle(61);
        assertSame(end, screens.dialog());
        idle(15 * 60);
        assertTrue(dialogText(screens), String.valueOf(dialogText(screens)).contains("您已15分钟没有操作，是否继续学习？"));
        assertTrue(screens.click("继续"));
        Screens.find(end.getWindow().getDecorView(), "结束计时").performClick();
        screens.settle(5, 50, null);
        assertTrue(outline.isFinishing() && screens.current.isFinishing());
        assertTrue(ClassHourUtil.getAllUnfinishedClassHours().isEmpty());
    }

    /** The video ids the server holds as watched (resource stats) for this user, in order. */
    private static List<Long> watchedIds(String mobile) {
        List<Long> out = new ArrayList<>();
        JsonObject stats = (JsonObject) StubServer.get().store.usersByMobile.get(mobile).records.get("p.stats");
        if (stats != null && stats.has("video_ids")) {
            for (JsonElement e : stats.getAsJsonArray("video_ids")) {
                out.add(e.getAsLong());
            }
        }
        out.sort(null);
        return out;
    }

    /** The progress (percent) the server holds for a video of this user, -1 when none. */
    private static int progress(Store.User user, String videoId) {
        for (JsonObject p : new ArrayList<>(user.list("p.video_progress"))) {
            if (videoId.equals(p.get("VideoId").getAsString())) {
                return p.get("Progress").getAsInt();
            }
        }
        return -1;
    }

    /** The watched ring of the outline row titled text. */
    private static int ring(Screens screens, String text) {
        View v = Screens.find(screens.current.getWindow().getDecorView(), text);
        while (v.findViewById(R.id.rpv_progress) == null) {
            v = (View) v.getParent();
        }
        return ((RingPercentView) v.findViewById(R.id.rpv_progress)).getFirstProgress();
    }

    private static boolean startsWith(List<String> texts, String prefix) {
        for (String t : texts) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row or view showing text: the nearest view around it that listens to clicks. */
    private static void tap(Screens screens, String text) {
        View v = Screens.find(screens.current.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + texts(screens.current), v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        screens.settle(3, 30, null);
    }

    /** Lets the main looper (and the player's clock) run for seconds. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Presses back on the current screen and comes back to the one below, as the system does. */
    private static void back(Screens screens) {
        screens.current.onBackPressed();
        screens.settle(3, 30, null);
        screens.current = top(screens);
        destroyFinished(screens);
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(screens.current);
        in.callActivityOnResume(screens.current);
        screens.settle(5, 50, null);
    }

    /** Signs in by SMS and picks the C1 licence type the new user is asked for. */
    private static Screens signIn(String mobile) {
        Screens screens = TestApp.signIn(mobile);
        ((View) Screens.find(screens.current.getWindow().getDecorView(), "C1").getParent()).performClick();
        assertTrue(screens.click("下一步"));
        screens.settle(30, 600, Activity::isFinishing);
        screens.current = top(screens);
        screens.settle();
        destroyFinished(screens);
        return screens;
    }

    /** On the face screen: takes the picture and hands the result back to the screen below. */
    private static void takePhoto(Screens screens) {
        Activity face = screens.current;
        await(screens, a -> a.findViewById(R.id.btn_take).getVisibility() == View.VISIBLE);
        face.findViewById(R.id.btn_take).performClick();
        await(screens, Activity::isFinishing);
        Activity caller = top(screens);
        shadowOf(caller).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        screens.current = caller;
        screens.settle(5, 50, null);
        destroyFinished(screens);
    }

    /** Ends the screens that finished, as the system does (Robolectric leaves them created). */
    private static void destroyFinished(Screens screens) {
        for (Activity a : screens.started) {
            if (a.isFinishing() && !a.isDestroyed()) {
                new Instrumentation().callActivityOnDestroy(a);
            }
        }
    }
}
