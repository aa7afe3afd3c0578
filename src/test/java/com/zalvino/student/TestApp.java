package com.zalvino.student;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.stub.server.Store;
import com.zalvino.stub.server.StubServer;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does and signs in through its screens, for the tests.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Launches from SplashActivity on a fresh install, agrees to the consent dialog and settles. */
    public static Screens launch() {
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        screens.settle(10, 100, null);
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the consent, even under a late dialog of the last test
            View agree = d.isShowing() ? Screens.find(d.getWindow().getDecorView(), "同意") : null;
            if (agree != null) {
                agree.performClick();
            }
        }
        screens.settle();
        return screens;
    }

    /** Launches and signs in with an SMS code (the code the server's stand-in gateway sent); settles after it. */
    public static Screens signIn(String mobile) {
        AccountRoutes.resetSmsGateway(); // a fresh day for the gateway's daily limit
        Screens screens = launch();
        type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        screens.settle(600, 600, a -> a.getClass().getSimpleName().equals("InputAuthCodeActivity")
                && AccountRoutes.lastCode(mobile) != null);
        String code = AccountRoutes.lastCode(mobile);
        assertNotNull("no SMS code sent to " + mobile, code);
        type(screens.current, R.id.acv_auth_code, code);
        assertTrue(screens.click("登录"));
        screens.settle(600, 600, a -> a instanceof MainActivity || a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        screens.settle();
        return screens;
    }

    /** Signs a new user in by SMS, picks licence C1 on the first-time screen and puts off the exam-date question. */
    public static Screens signInC1(String mobile) {
        FileRoutes.setLatestVersionCode(1);
        Screens screens = signIn(mobile);
        clickRow(screens.current, "C1");
        assertTrue(screens.click("下一步"));
        screens.settle(30, 600, a -> a instanceof MainActivity);
        screens.settle();
        putOffExamDate();
        return screens;
    }

    /** Types text into the EditText with this id, or the first EditText inside that view. */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof EditText ? (EditText) view : firstEdit(view);
        assertNotNull("no text field " + activity.getResources().getResourceEntryName(id), edit);
        edit.setText(text);
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Signs in with the password and picks licence C1; settles on the home tab (see below). */
    public static Screens passwordSignIn(String mobile, String password) {
        return passwordSignIn(mobile, password, "C1");
    }

    /**
     * Signs in with the password and picks the licence type; settles on the home tab. The screens that finished on the
     * way are left to the caller's destroyFinished (tests differ in the lifecycle they run on them).
     */
    public static Screens passwordSignIn(String mobile, String password, String licence) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens screens = launch();
        type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("InputPasswordActivity"));
        type(screens.current, R.id.et_password, password);
        screens.current.findViewById(R.id.btn_next).performClick();
        screens.settle(30, 600, a -> a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        if (screens.current.getClass().getSimpleName().equals("SelectTrainTypeActivity")) { // not on a second sign-in
            ((View) Screens.find(screens.current.getWindow().getDecorView(), licence).getParent()).performClick();
            assertTrue(screens.click("下一步"));
            await(screens, Activity::isFinishing);
        }
        screens.current = top(screens);
        screens.settle();
        return screens;
    }

    /**
     * On the licence screen: picks C1, waits for the home tab and declines its prompt. From then on frames come only as
     * settle advances the clock: an endless animation (the training screen's record strip) would otherwise keep the
     * looper's idle() busy for ever.
     */
    public static Screens licenceC1ToHome(Screens s) {
        View c1 = Screens.find(s.current.getWindow().getDecorView(), "C1");
        while (!c1.hasOnClickListeners()) {
            c1 = (View) c1.getParent();
        }
        c1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.click("下一步");
        await(s, a -> a instanceof MainActivity && !a.isFinishing()); // signing in can take a while
        s.settle(30, 600, a -> a instanceof MainActivity && !a.isFinishing());
        s.settle();
        s.click("暂不授权");
        ShadowChoreographer.setPaused(true);
        return s;
    }

    /** Adds the front camera the photo screens open (its pictures come from PictureCamera). */
    public static void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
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

    /** Lets the app run, background threads in real time, until the screen shown matches (at most 30 s). */
    public static void await(Screens screens, Predicate<Activity> until) {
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

    /** Settles until the screen in front matches (each settle also stops after 3 s with nothing new: a slow answer). */
    public static void until(Screens screens, Predicate<Activity> done) {
        for (int i = 0; i < 10 && !(screens.current != null && done.test(screens.current)); i++) {
            screens.settle(30, 600, done);
        }
        assertTrue("not reached: " + screens.current, done.test(screens.current));
    }

    /** Settles until cond holds (a server answer can take longer than one settle waits on a busy machine). */
    public static void waitFor(Screens screens, BooleanSupplier cond) {
        for (int i = 0; i < 10 && !cond.getAsBoolean(); i++) {
            screens.settle(20, 300, null);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The texts of the dialog showing now, joined by " | ", or null when none shows. */
    public static String dialogText(Screens screens) {
        Dialog d = screens.dialog();
        return d == null ? null : String.join(" | ", Screens.texts(d.getWindow().getDecorView()));
    }

    /** The last screen started that is still open. */
    public static Activity top(Screens screens) {
        for (int i = screens.started.size() - 1; i >= 0; i--) {
            if (!screens.started.get(i).isFinishing()) {
                return screens.started.get(i);
            }
        }
        return null;
    }

    /** Runs the rest of the lifecycle of the screens that finished (Robolectric leaves them created), as Android does. */
    public static void destroyFinished(Screens screens) {
        for (Activity a : screens.started) {
            if (a.isFinishing() && !a.isDestroyed()) {
                end(a);
            }
        }
    }

    private static final Set<Activity> STOPPED = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());

    /** As Android does when another app comes in front: finished screens are destroyed, covered ones stopped. */
    public static void coverOrEnd(Screens screens) {
        destroyFinished(screens);
        for (Activity a : screens.started) {
            if (a != screens.current && !a.isDestroyed() && STOPPED.add(a)) {
                new Instrumentation().callActivityOnPause(a);
                new Instrumentation().callActivityOnStop(a);
            }
        }
    }

    /** Pauses, stops and destroys a screen the way Android does when it finishes or the process ends. */
    public static void end(Activity a) {
        Instrumentation in = new Instrumentation();
        if (STOPPED.add(a)) {
            in.callActivityOnPause(a);
            in.callActivityOnStop(a);
        }
        in.callActivityOnDestroy(a);
    }

    /** Clicks the view showing text (in the dialog on top first) or the nearest parent with a click listener; settles. */
    public static void tap(Screens screens, String text) {
        Dialog dialog = screens.dialog();
        View v = dialog != null ? Screens.find(dialog.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = Screens.find(screens.current.getWindow().getDecorView(), text);
        }
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        System.out.println("  [点击] " + text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screens.settle(10, 200, null);
    }

    /** Clicks the view with this id in the current screen and settles. */
    public static void clickId(Screens screens, int id) {
        screens.current.findViewById(id).performClick();
        screens.settle(10, 200, null);
    }

    public static void clickRow(Activity activity, String text) {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the list row (the RecyclerView's item view) showing text. */
    public static void clickRow(View root, String text) {
        View v = Screens.find(root, text);
        assertNotNull("no row " + text, v);
        ViewParent p = v.getParent();
        while (!(p instanceof RecyclerView)) {
            v = (View) p;
            p = v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the current screen, printed with the latest toast. */
    public static String texts(Screens screens) {
        String t = String.join(" | ", Screens.texts(screens.current.getWindow().getDecorView()));
        System.out.println("-- " + screens.current.getClass().getSimpleName() + ": " + t + "   toast: " + toast());
        return t;
    }

    /**
     * On the study-privilege screen: pays by WeChat with the billing stand-in set to paid (by test code alone); the
     * server marks the order paid only after the app took the payment, and the screen's poll confirms it and closes.
     */
    public static void payPrivilege(Screens s, String mobile) {
        Activity privilege = s.current;
        Pingpp.sPaidForTest = true;
        try {
            privilege.findViewById(R.id.ry_shop).performClick();
            assertTrue(s.click("微信支付"));
            s.settle(600, 600, a -> ShadowToast.getLatestToast() != null && "支付成功！".equals(toast()));
        } finally {
            Pingpp.sPaidForTest = false;
        }
        List<JsonObject> orders = StubServer.get().store.userForMobile(mobile).list("s.orders");
        try {
            Method pay = Class.forName("com.zalvino.stub.server.ShopRoutes").getDeclaredMethod("payOrder", StubServer.class, long.class);
            pay.setAccessible(true);
            pay.invoke(null, StubServer.get(), orders.get(orders.size() - 1).get("id").getAsLong());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        s.settle(600, 600, a -> privilege.isFinishing());
        assertTrue(privilege.isFinishing());
    }

    /** The text of the latest toast (the app's toast layout), or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.tv_text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every toast shown so far. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.addAll(t.getView() != null ? Screens.texts(t.getView()) : new ArrayList<String>());
        }
        return out;
    }

    /** Puts off the exam-date question (选择考试科目) the main screen asks a user with no exam date. */
    public static void putOffExamDate() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && Screens.find(root, "选择考试科目") != null) {
                Screens.find(root, "取消").performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * The WeChat app's answer, sent the way WeChat sends it (MMessageActV2 to this app's .wxapi.WXEntryActivity, with
     * the token extra its SDK checks); the app then handles it.
     */
    public static void wechatAnswers(Screens screens, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        Activity before = screens.current;
        assertTrue(MMessageActV2.send(app, args));
        screens.settle(20, 300, null);
        if (screens.current.isFinishing()) {
            screens.current = before;
        }
    }

    public static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    /** Opens a copy of the shown screen and recreates it as a rotation does (destroyed, not finishing); returns the new one. */
    public static <T extends Activity> T recreated(Class<T> cls, Activity shown) {
        Robolectric.buildActivity(cls, shown.getIntent()).setup().pause().stop().destroy();
        return Robolectric.buildActivity(cls, shown.getIntent()).setup().get();
    }

    public static Store.User user(String mobile) {
        return StubServer.get().store.usersByMobile.get(mobile);
    }

    public static JsonObject lastLog(String mobile) {
        List<JsonObject> logs = user(mobile).list("log");
        return logs.get(logs.size() - 1);
    }

    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From now on, records each request the app hands the WeChat SDK (which still gets it). */
    public static List<BaseReq> recordShares() throws Exception {
        final List<BaseReq> sent = new ArrayList<>();
        Field f = WechatShareManager.class.getDeclaredField("iwxapi");
        f.setAccessible(true);
        final IWXAPI real = (IWXAPI) f.get(WechatShareManager.getInstance());
        f.set(WechatShareManager.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        return sent;
    }
}
