package com.zalvino.student.timing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.JourneyActivityV2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;

import com.google.gson.JsonObject;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = TimingTest.PictureCamera.class)
public class TimingTest {

    @Before
    public void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** TM1-TM3 (TM4 header): a school student times two minutes with photos; the class hour uploads and the study-hour tab shows it. */
    @Test
    public void timedStudyUploadsClassHourAndShowsInStudyHourTab() {
        Screens screens = passwordSignIn("13900000001", "123456");
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(screens.click("开始计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        assertEquals(1, ClassHourUtil.getAllUnfinishedClassHours().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        screens.settle(5, 50, null);
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains("2分钟"));
        assertTrue(screens.click("结束计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        List<JsonObject> hours = StubServer.get().store.usersByMobile.get("13900000001").list("st.class_hours");
        await(screens, a -> !hours.isEmpty());
        screens.settle();
        assertEquals(1, hours.size());
        assertEquals(1, hours.get(0).get("part").getAsInt());
        assertEquals(2, hours.get(0).get("duration").getAsLong());
        assertEquals(2, hours.get(0).getAsJsonArray("images").size());
        assertTrue(ClassHourUtil.getAllUnfinishedClassHours().isEmpty());
        assertTrue(screens.click("学时"));
        screens.settle();
        assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains("2分钟  (0.03学时)"));
        // TM4 (part): the journey's header shows the uploaded minutes (its timeline list stays empty here, see report)
        assertTrue(screens.click("学时旅程"));
        screens.settle();
        assertTrue(screens.current instanceof JourneyActivityV2);
        assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains("远程教学: 2分钟(0.033333335学时)"));
    }

    /** TM1: stopping before the school's minimum minutes discards the record after the warning. */
    @Test
    public void stopBelowMinimumDiscardsRecord() {
        Screens screens = passwordSignIn("13900000002", "xw888888");
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(screens.click("开始计时"));
        await(screens, a -> a instanceof FaceRecognitionActivity);
        takePhoto(screens);
        assertEquals(1, ClassHourUtil.getAllUnfinishedClassHours().size());
        screens.current.findViewById(R.id.btn_timing).performClick();
        screens.settle();
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains("您本次培训时间不足1分钟，学时将不做统计。是否确认继续结束培训？"));
        assertTrue(screens.click("结束计时"));
        screens.settle();
        assertTrue(ClassHourUtil.getAllUnfinishedClassHours().isEmpty());
        assertFalse(ClassHourUtil.isHeartbeatLooping());
    }

    /** On the face screen: waits for the camera, takes the picture and hands the result back to the screen below. */
    private static void takePhoto(Screens screens) {
        Activity face = screens.current;
        await(screens, a -> a.findViewById(R.id.btn_take).getVisibility() == View.VISIBLE);
        face.findViewById(R.id.btn_take).performClick();
        await(screens, a -> a.isFinishing());
        Activity caller = top(screens);
        shadowOf(caller).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        screens.current = caller;
        screens.settle();
        destroyFinished(screens);
    }

    /** The camera: a front camera whose pictures are a small JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private static Screens passwordSignIn(String mobile, String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("InputPasswordActivity"));
        TestApp.type(screens.current, R.id.et_password, password);
        screens.current.findViewById(R.id.btn_next).performClick();
        screens.settle(30, 600, a -> a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        ((android.view.View) Screens.find(screens.current.getWindow().getDecorView(), "C1").getParent()).performClick();
        assertTrue(screens.click("下一步"));
        await(screens, a -> a.isFinishing());
        screens.current = top(screens);
        screens.settle();
        destroyFinished(screens);
        return screens;
    }

    /** Ends the screens that finished, as the system does (Robolectric leaves them created). */
    private static void destroyFinished(Screens screens) {
        for (Activity a : screens.started) {
            if (a.isFinishing() && !a.isDestroyed()) {
                new Instrumentation().callActivityOnDestroy(a);
            }
        }
    }

    /** Lets the app run, background threads in real time, until the screen shown matches (at most 30 s). */
    private static void await(Screens screens, java.util.function.Predicate<Activity> until) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!until.test(screens.current) && System.nanoTime() < end) {
            Thread.interrupted();
            screens.settle(1, 1, null);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.interrupted();
            }
        }
    }

    /** The last screen started that is still open. */
    private static Activity top(Screens screens) {
        for (int i = screens.started.size() - 1; i >= 0; i--) {
            if (!screens.started.get(i).isFinishing()) {
                return screens.started.get(i);
            }
        }
        return null;
    }
}
