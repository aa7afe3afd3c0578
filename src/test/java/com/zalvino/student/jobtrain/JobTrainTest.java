package com.zalvino.student.jobtrain;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.Store;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity;
import com.zalvino.student.jobtrain.activity.JobTrainVideoListActivity;
import com.zalvino.student.jobtrain.activity.JobTrainVideoStudyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.passwordSignIn;
import static com.zalvino.student.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = TestApp.PictureCamera.class)
public class JobTrainTest {

    @Before
    public void frontCamera() {
        TestApp.frontCamera();
    }

    /**
     * An A2 student whose school sells job training starts with a photo, watches two videos to the end (their
     * seconds reach the server), then ends with a photo; the session uploads as a job-training class hour.
     */
    @Test
    public void jobTrainingWatchesTwoVideosAndUploadsTheSession() {
        Screens screens = passwordSignIn("13900000001", "123456", "A2");
        destroyFinished(screens);
        buy(screens);
        JobTrainVideoListActivity list = startTraining(screens);
        assertTrue(texts(list).containsAll(Arrays.asList("1.道路运输法规", "道路运输条例", "从业资格管理", "2.安全驾驶与应急处置", "继续学习")));

        watch(screens, list, "道路运输条例", 40);
        // too early to end: the back button warns that under a minute is not counted; the user stays
        list.findViewById(R.id.btn_back).performClick();
        screens.settle();
        assertTrue(texts(screens.dialog().getWindow().getDecorView()).contains("您本次培训时间不足1分钟，学时将不做统计。是否确认继续结束练习？"));
        assertTrue(screens.click("取消"));
        watch(screens, list, "从业资格管理", 30);
        assertEquals(40, watched("7501"));
        assertEquals(30, watched("7502"));
        await(screens, a -> texts(a).contains("已看视频时长：1分钟/2分钟"));
        assertTrue(texts(list).contains("100%"));

        assertTrue(screens.click("签退"));
        screens.settle();
        assertTrue(texts(screens.dialog().getWindow().getDecorView()).contains("1分钟"));
        assertTrue(screens.click("拍照结束练习"));
        await(screens, a -> a instanceof JobTrainFaceRecognitionActivity);
        List<JsonObject> hours = user().list("st.class_hours");
        takePhoto(screens, a -> !hours.isEmpty());
        screens.settle();
        assertEquals(1, hours.size());
        assertEquals(1, hours.get(0).get("content_type").getAsInt());
        assertEquals(1, hours.get(0).get("part").getAsInt());
        assertEquals(1, hours.get(0).get("duration").getAsLong());
        assertEquals(2, hours.get(0).getAsJsonArray("images").size());
        assertTrue(DaoManager.getInstance().allJobTrainData().isEmpty());
    }

    /**
     * A video left half-way counts the seconds played (the list shows them once uploaded); a session under
     * the school's minimum is dropped on exit and nothing is uploaded.
     */
    @Test
    public void partlyWatchedVideoCountsItsSecondsAndShortSessionIsDropped() {
        if (user() != null) {
            user().records.remove("st.jobtrain_bought"); // the other test's purchase
        }
        Screens screens = passwordSignIn("13900000001", "123456", "A2");
        destroyFinished(screens);
        // not bought: no job-training entry; bought, it shows
        assertEquals(View.GONE, screens.current.findViewById(R.id.ry_work_train).getVisibility());
        buy(screens);
        JobTrainVideoListActivity list = startTraining(screens);
        watch(screens, list, "从业资格管理", 15);
        await(screens, a -> watched("7502") > 0);
        long seconds = watched("7502");
        assertTrue("seconds " + seconds, seconds > 10 && seconds < 30);
        await(screens, a -> texts(a).contains((int) (seconds / 30.0 * 100) + "%"));

        list.findViewById(R.id.btn_back).performClick();
        screens.settle();
        assertTrue(screens.click("结束练习"));
        screens.settle();
        assertTrue(list.isFinishing());
        destroyFinished(screens);
        assertNull(DaoManager.getInstance().getJobTrainData(list.getCurrentId()));
        assertTrue(user().list("st.class_hours").isEmpty());
    }

    /** From the home tab: the job-training entry, its rules, the start photo; returns the course list. */
    private static JobTrainVideoListActivity startTraining(Screens screens) {
        user().records.remove("st.job_videos"); // the other test's videos and hours
        user().records.remove("st.class_hours");
        View entry = screens.current.findViewById(R.id.ry_work_train);
        await(screens, a -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        screens.settle();
        assertTrue(texts(screens.dialog().getWindow().getDecorView()).contains("培训规则"));
        assertTrue(screens.click("拍照开始培训"));
        await(screens, a -> a instanceof JobTrainFaceRecognitionActivity);
        takePhoto(screens, a -> a instanceof JobTrainVideoListActivity);
        await(screens, a -> texts(a).contains("已看视频时长：0分钟/2分钟"));
        return (JobTrainVideoListActivity) screens.current;
    }

    /** Seconds of this video the server holds for the user (part 1, A2). */
    private static long watched(String videoId) {
        JsonObject all = (JsonObject) user().records.get("st.job_videos");
        JsonObject part = all == null ? null : all.getAsJsonObject("1_A2");
        return part != null && part.has(videoId) ? part.get(videoId).getAsLong() : 0;
    }

    /** On the list: opens the section's video, lets it play that long (to its end if longer), and comes back. */
    private static void watch(Screens screens, JobTrainVideoListActivity list, String section, int seconds) {
        View row = Screens.find(list.getWindow().getDecorView(), section);
        while (!(row.getParent() instanceof android.widget.ExpandableListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(screens, a -> a instanceof JobTrainVideoStudyDetailActivity && texts(a).contains(section));
        Activity detail = screens.current;
        assertTrue(detail instanceof JobTrainVideoStudyDetailActivity && texts(detail).contains(section));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 3));
        screens.settle(10, 100, null);
        detail.findViewById(R.id.btn_back).performClick();
        screens.current = list;
        destroyFinished(screens);
        new Instrumentation().callActivityOnResume(list);
        screens.settle();
    }

    /** The user buys job training (sold outside the app; only test code records the sale); the home tab asks again. */
    private static void buy(Screens screens) {
        user().records.put("st.jobtrain_bought", true);
        new Instrumentation().callActivityOnPause(screens.current);
        new Instrumentation().callActivityOnResume(screens.current);
    }

    private static Store.User user() {
        return StubServer.get().store.usersByMobile.get("13900000001");
    }

    /** On the photo screen: waits for the camera, takes the picture, and lets the app go on until done. */
    private static void takePhoto(Screens screens, Predicate<Activity> done) {
        await(screens, a -> a.findViewById(R.id.btn_take).getVisibility() == View.VISIBLE);
        screens.current.findViewById(R.id.btn_take).performClick();
        await(screens, done);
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
