package com.zalvino.student.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.push.MyMessageIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static com.zalvino.student.TestApp.clickRow;
import static com.zalvino.student.TestApp.until;
import static com.zalvino.student.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update, push messages and coming back from the background (the share to WeChat is in MineTest). */
@RunWith(HostRunner.class)
public class UpdatesTest {
    private static final String APK_URL = "http://www.update-host.example/apk/xsj-student-1.1.0.apk";

    @After
    public void serverAnnouncesItsDataVersionAgain() {
        ShadowPausedAsyncTask.reset();
        FileRoutes.setLatestVersionCode(2);
    }

    /** With a newer version on the update host the launch offers it; with none, nothing is offered. */
    @Test
    public void launchOffersUpdateOnlyWhenServerHasNewer() {
        Screens screens = signInNewUser("13700000801");
        waitFor(screens, () -> updateOffer() != null
                && Screens.texts(updateOffer().getWindow().getDecorView()).contains("发现新版本 1.1.0"));
        Dialog offer = updateOffer();
        List<String> texts = Screens.texts(offer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本 1.1.0"));
        assertTrue(texts.toString(), texts.contains("1. 题库更新 2. 修复已知问题"));
        Screens.find(offer.getWindow().getDecorView(), "以后再说").performClick(); // the offer may not be the latest dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        FileRoutes.setLatestVersionCode(1);
        int offers = updateOffers();
        screens = restart(screens);
        assertTrue(screens.current instanceof MainActivity);
        assertEquals(offers, updateOffers());
    }

    /**
     * A pushed update message is stored and offered; "立即更新" downloads the APK with a progress
     * dialog and hands the file to the installer. A message for a version not newer than the app is not offered.
     */
    @Test
    public void pushedUpdateIsOfferedAndDownloadedWithProgress() throws Exception {
        FileRoutes.setLatestVersionCode(1);
        signInNewUser("13700000802");
        int offers = updateOffers();
        push("{\"version\":1,\"msg_url\":\"" + APK_URL + "\",\"msg_content\":\"旧版本\",\"update_type\":1}");
        assertEquals(offers, updateOffers());

        push("{\"version\":2,\"msg_url\":\"" + APK_URL + "\",\"msg_content\":\"新版题库\",\"time\":1765000000000,\"update_type\":1}");
        assertEquals(2, AppPrefs.getInstance().getUpdateMessageData().getVersion());
        Dialog offer = updateOffer();
        assertNotNull("no update offered", offer);
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("新版题库"));
        List<Runnable> downloads = holdDownloads();
        Screens.find(offer.getWindow().getDecorView(), "立即更新").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(0, progress.getProgress());

        release(downloads);
        Intent install = awaitInstall();
        assertFalse(progress.isShowing());
        assertEquals(FileRoutes.apkBytes().length, progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(FileRoutes.apkBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** The update's "后台下载" moves the progress to a notification (on a channel), then the installer opens. */
    @Test
    public void backgroundDownloadShowsProgressNotification() throws Exception {
        FileRoutes.setLatestVersionCode(1);
        signInNewUser("13700000803");
        push("{\"version\":3,\"msg_url\":\"" + APK_URL + "\",\"msg_content\":\"后台也能下\",\"update_type\":1}");
        Dialog offer = updateOffer();
        List<Runnable> downloads = holdDownloads();
        Screens.find(offer.getWindow().getDecorView(), "立即更新").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        release(downloads);

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = null;
        for (int i = 0; i < 2000 && progress == null; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            progress = shown.isEmpty() ? null : shown.get(0);
        }
        assertNotNull("no progress notification", progress);
        assertNotNull(progress.getChannelId());
        assertNotNull(nm.getNotificationChannel(progress.getChannelId()));
        Intent install = awaitInstall();
        assertArrayEquals(FileRoutes.apkBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /**
     * Back in front after the server's ad interval the ad splash shows; sooner, it does not. The interval is the
     * server's setting (120 s in its data); the app measures it in wall-clock time, so the server says 2 s here.
     */
    @Test
    public void backInFrontAfterIntervalShowsAdSplash() throws InterruptedException {
        JsonObject settings = StubServer.get().store.seed.get("settings").getAsJsonObject();
        JsonElement interval = settings.get("ad_interval_seconds");
        settings.addProperty("ad_interval_seconds", 2);
        try {
            Screens screens = signInNewUser("13700000805");
            assertEquals(2, AppPrefs.getInstance().getInterval());
            Activity main = screens.current;

            background(screens, 1);
            screens.settle(10, 50, null);
            assertEquals(main, screens.current);

            background(screens, 3);
            screens.settle(10, 100, a -> a.getClass().getSimpleName().equals("SplashADActivity"));
            Activity ad = screens.current;
            assertEquals("SplashADActivity", ad.getClass().getSimpleName());
            screens.settle(20, 100, null);
            assertTrue(ad.isFinishing());
        } finally {
            settings.add("ad_interval_seconds", interval);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a new mobile in by SMS and picks C1 on the first-time setup screen; ends on the home tab. */
    private static Screens signInNewUser(String mobile) {
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> AccountRoutes.lastCode(mobile) != null && a.getClass().getSimpleName().equals("InputAuthCodeActivity"));
        TestApp.type(screens.current, R.id.acv_auth_code, AccountRoutes.lastCode(mobile));
        screens.click("登录");
        until(screens, a -> a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        clickRow(screens.current.getWindow().getDecorView(), "C1");
        screens.click("下一步");
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        // The screens that finished on the way are destroyed, as on a device (Robolectric leaves them created).
        Instrumentation in = new Instrumentation();
        for (Activity a : screens.started) {
            if (a.isFinishing() && STOPPED.add(a)) {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
                in.callActivityOnDestroy(a);
            }
        }
        return screens;
    }

    private static boolean isUpdateOffer(Dialog d) {
        return Screens.find(d.getWindow().getDecorView(), "立即更新") != null;
    }

    /** The update offer showing now, or null. */
    private static Dialog updateOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && isUpdateOffer(d)) {
                return d;
            }
        }
        return null;
    }

    private static int updateOffers() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += isUpdateOffer(d) ? 1 : 0;
        }
        return n;
    }

    /** The push channel hands a message to the app's push service (the stand-in SDK delivers none itself). */
    private static void push(String content) throws Exception {
        CPushMessage message = new CPushMessage();
        Field f = CPushMessage.class.getDeclaredField("content");
        f.setAccessible(true);
        f.set(message, content);
        MyMessageIntentService service = Robolectric.buildService(MyMessageIntentService.class).create().get();
        Method onMessage = MyMessageIntentService.class.getDeclaredMethod("onMessage", Context.class, CPushMessage.class);
        onMessage.setAccessible(true);
        onMessage.invoke(service, service, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the app's background tasks (the APK download) until release, so the test acts while it is pending. */
    private static List<Runnable> holdDownloads() {
        List<Runnable> held = Collections.synchronizedList(new ArrayList<Runnable>());
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    private static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.reset();
        synchronized (held) {
            for (Runnable r : held) {
                new Thread(r).start();
            }
        }
    }

    /** Lets the download run until the app hands the APK to the system installer; returns that intent. */
    private static Intent awaitInstall() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("the APK never reached the installer");
    }

    private static final Set<Activity> STOPPED = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());

    /** The user leaves the app for seconds and comes back to the screen in front (Robolectric runs no lifecycle itself). */
    private static void background(Screens screens, int seconds) throws InterruptedException {
        Instrumentation in = new Instrumentation();
        for (Activity a : screens.started) {
            if (!a.isDestroyed() && STOPPED.add(a)) {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
            }
            if (a.isFinishing() && !a.isDestroyed()) {
                in.callActivityOnDestroy(a);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(seconds * 1000L);
        Activity front = screens.current;
        STOPPED.remove(front);
        in.callActivityOnRestart(front);
        in.callActivityOnStart(front);
        in.callActivityOnResume(front);
    }

    /** Starts the launcher screen again with the stored data, as a restart of the app; the old screens are gone. */
    private static Screens restart(Screens old) {
        Instrumentation in = new Instrumentation();
        for (Activity a : old.started) {
            if (!a.isDestroyed()) {
                if (STOPPED.add(a)) {
                    in.callActivityOnPause(a);
                    in.callActivityOnStop(a);
                }
                in.callActivityOnDestroy(a);
            }
        }
        SplashActivity.sFirstShow = true;
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        return screens;
    }
}
