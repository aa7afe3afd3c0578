/*
 * Drives the student app under Robolectric, with a custom runner, against an in-process stub
 * server, and checks each user flow twice: on screen (toasts, visible texts, which activity is in
 * front) and in the JSON records the stub keeps per user under keys such as "j3.reserves",
 * "j3.theory", "j3.evals", "j3.rates" and "j3.qr". Shared helpers sign in, open the reservation
 * screens and book a coach slot. Screens holds the activity the taps act on. Whenever a confirm
 * closes a screen, the tests re-point screens.current through top(screens), so the next taps reach
 * the activity really in front. Reflection reaches a private stub-server hook, the scan activity's
 * decode hook and the window manager's view list for popups.
 */
package com.zalvino.student.reservation;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.QRCodeScanActivity;
import com.zalvino.student.misc.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.clickId;
import static com.zalvino.student.TestApp.signInC1;
import static com.zalvino.student.TestApp.tap;
import static com.zalvino.student.TestApp.texts;
import static com.zalvino.student.TestApp.toast;
import static com.zalvino.student.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ReservationTest {

    /** Signs in a driving-school account (licence C1) with its password and settles on the home tab. */
    private static Screens signInJp3(String mobile, String password) {
        // The stored account's vehicleType is set before the app launches, so the profile the app
        // loads after sign-in already carries C1.
        StubServer.get().store.userForMobile(mobile).vehicleType = "C1";
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        // The password screen is matched by its simple class name because its class is not
        // referenced here; settle returns once that screen is current.
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("InputPasswordActivity"));
        TestApp.type(screens.current, R.id.et_password, password);
        assertTrue(screens.click("登录"));
        await(screens, a -> a instanceof MainActivity); // signing in can take a while
        screens.settle(30, 600, a -> a instanceof MainActivity);
        // A final plain settle lets the home tab finish its pending work before the caller starts
        // tapping.
        screens.settle();
        return screens;
    }

    /**
     * Returns the stub's list stored for that user under the key; tests read it after a UI action
     * to see what the app sent.
     */
    private static List<JsonObject> records(String mobile, String key) {
        return StubServer.get().store.userForMobile(mobile).list(key);
    }

    /**
     * Builds the two-digit day label the date strip shows, e.g. offset 1 on the 5th gives "06". On
     * the 31st, Calendar.add rolls into the next month, giving "01".
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return String.format("%02d", day.get(Calendar.DAY_OF_MONTH));
    }

    /** Mine → 预约练车. */
    private static void openReservations(Screens screens) {
        clickId(screens, R.id.rb_mine);
        clickId(screens, R.id.btn_training_reserve);
    }

    /** On the coach list: books the coach's slot of tomorrow (subjectId: the subject radio to pick, 0 when preset). */
    private static void bookCoach(Screens screens, String coach, String slot, int subjectId) {
        tap(screens, coach);
        tap(screens, day(1));
        tap(screens, slot);
        // A subjectId of 0 skips the radio, for coaches whose subject is already fixed, as in
        // finishedBookingIsEvaluatedAndReadBack.
        if (subjectId != 0) {
            clickId(screens, subjectId);
        }
        tap(screens, "立即预约");
        tap(screens, "确定");
        // The confirm leaves the booking screen no longer current, so the next taps must target
        // whatever top(screens) reports.
        screens.current = top(screens);
    }

    @Test
    public void coachReservationBooksAndCancelFreesTheSlot() {
        Screens screens = signInJp3("13900000001", "123456");
        openReservations(screens);
        // no subject chosen yet: the coach teaches subjects 2 and 3
        tap(screens, "张教练");
        tap(screens, day(1));
        tap(screens, "08:00 - 09:00");
        // With the slot chosen but no subject picked, the submit bar is not visible, because this
        // coach offers two subjects.
        assertTrue(screens.current.findViewById(R.id.train_reserve_submit_lay).getVisibility() != View.VISIBLE);
        clickId(screens, R.id.rb_subject2);
        // The time balance appears only once a subject radio is checked.
        assertTrue(texts(screens).contains("您当前学时余额：240分钟"));
        tap(screens, "立即预约");
        tap(screens, "确定");
        assertEquals("预约成功", toast());
        screens.current = top(screens);
        bookCoach(screens, "张教练", "09:00 - 11:00", R.id.rb_subject3);
        // Bookings are stored in the order they were made: the subject 2 slot first (class 61001),
        // then the subject 3 slot (61002).
        List<JsonObject> reserves = records("13900000001", "j3.reserves");
        assertEquals(2, reserves.size());
        assertEquals("61001", reserves.get(0).get("classid").getAsString());
        assertEquals("61002", reserves.get(1).get("classid").getAsString());

        clickId(screens, R.id.iv_my_reservation);
        String mine = texts(screens);
        assertTrue(mine, mine.contains("08:00 - 09:00") && mine.contains("09:00 - 11:00") && mine.contains("待培训"));
        // The first cancel button on the list belongs to the earlier booking, which is why record
        // 0 is the one whose orderstatus changes.
        tap(screens, "取消预约");
        tap(screens, "确定");
        assertEquals("取消预约成功", toast());
        assertTrue(texts(screens).contains("学员已取消"));
        assertEquals("XYQX", records("13900000001", "j3.reserves").get(0).get("orderstatus").getAsString());

        // the freed slot (1 seat) is open again to the other student
        screens.current.finish();
        // Finishing the my-reservation screen returns to the coach list; re-opening tomorrow shows
        // the freed one-seat slot with nobody booked.
        screens.current = top(screens);
        tap(screens, "张教练");
        tap(screens, day(1));
        assertTrue(texts(screens).contains("已约0人，共1个名额"));
    }

    @Test
    public void theoryReservationBooksAndCancels() {
        Screens screens = signInJp3("13900000002", "xw888888");
        openReservations(screens);
        clickId(screens, R.id.tv_sim_training);
        tap(screens, "一号理论教室");
        tap(screens, day(1));
        tap(screens, "09:00 - 11:00");
        // the room gives subjects 1 and 4: none picked yet
        tap(screens, "立即预约");
        assertEquals("请选择预约科目", toast());
        clickId(screens, R.id.rb_subject1);
        tap(screens, "09:00 - 11:00");
        tap(screens, "立即预约");
        tap(screens, "确定");
        assertEquals("预约成功", toast());
        screens.current = top(screens);
        tap(screens, "一号理论教室");
        // The second booking picks subject 4 first, then the day after tomorrow, so it lands on a
        // different date from the first.
        clickId(screens, R.id.rb_subject4);
        tap(screens, day(2));
        tap(screens, "14:00 - 16:00");
        tap(screens, "立即预约");
        tap(screens, "确定");
        screens.current = top(screens);
        List<JsonObject> theory = records("13900000002", "j3.theory");
        assertEquals(2, theory.size());
        assertEquals("71001", theory.get(0).get("course_id").getAsString());
        assertEquals("71002", theory.get(1).get("course_id").getAsString());

        clickId(screens, R.id.iv_my_reservation);
        clickId(screens, R.id.tv_sim_training);
        String mine = texts(screens);
        assertTrue(mine, mine.contains("科目一 法规精讲") && mine.contains("科目四 安全文明驾驶"));
        tap(screens, "取消预约");
        tap(screens, "确定");
        assertEquals("学员取消预约成功", toast());
        // the newest booking is listed first
        assertEquals(3, records("13900000002", "j3.theory").get(1).get("status").getAsInt());
        // The older subject 1 booking, at index 0, keeps status 1 because only the newest was
        // cancelled.
        assertEquals(1, records("13900000002", "j3.theory").get(0).get("status").getAsInt());
        // The cancelled label arrives after the list reloads, so settle polls every activity's
        // window until the text shows.
        screens.settle(100, 100, a -> String.join(" ", Screens.texts(a.getWindow().getDecorView())).contains("已取消"));
        assertTrue(texts(screens).contains("已取消"));
    }

    @Test
    public void finishedBookingIsEvaluatedAndReadBack() throws Exception {
        Screens screens = signInJp3("13900000002", "xw888888");
        openReservations(screens);
        bookCoach(screens, "刘教练", "10:00 - 11:00", 0);
        List<JsonObject> reserves = records("13900000002", "j3.reserves");
        // The booking just made is the last stored record; its id feeds the stub hook.
        String orderId = reserves.get(reserves.size() - 1).get("id").getAsString();
        // finishReserve is a private static stub method reached by reflection; it returns true
        // once the order is moved to the finished state, which the UI alone cannot reach.
        Method finish = Class.forName("com.zalvino.stub.server.Jp3Routes").getDeclaredMethod("finishReserve", StubServer.class, String.class);
        finish.setAccessible(true);
        assertTrue((Boolean) finish.invoke(null, StubServer.get(), orderId));

        clickId(screens, R.id.iv_my_reservation);
        assertTrue(texts(screens).contains("已完成"));
        tap(screens, "去评价");
        assertTrue(texts(screens).contains("科目二"));
        tap(screens, "提交评价");
        // Submitting without an overall star is refused; the other ratings and the text are not
        // checked before this.
        assertEquals("您还未给整体评价打分呢~", toast());
        clickId(screens, R.id.iv_evaluate_star4);
        clickId(screens, R.id.iv_service_attibude_star5);
        clickId(screens, R.id.tv_train_result_star3);
        TestApp.type(screens.current, R.id.ed_info, "教练很耐心");
        tap(screens, "提交评价");
        List<JsonObject> evals = records("13900000002", "j3.evals");
        assertEquals(1, evals.size());
        assertEquals("教练很耐心", evals.get(0).get("content").getAsString());
        // The fourth overall star is stored as global_level 4.
        assertEquals(4, evals.get(0).get("global_level").getAsInt());

        // After submitting, the evaluation screen is gone; the next top is finished as well, so
        // that the screen holding the my-reservation button is current again.
        screens.current = top(screens);
        screens.current.finish();
        screens.current = top(screens);
        clickId(screens, R.id.iv_my_reservation);
        tap(screens, "查看评价");
        String shown = texts(screens);
        assertEquals("EeserveEvaluateDetaiShowlActivity", screens.current.getClass().getSimpleName());
        assertTrue(shown, shown.contains("教练很耐心"));
    }

    @Test
    public void coachAndSchoolEvaluatedFromMine() {
        Screens screens = signInJp3("13900000001", "123456");
        clickId(screens, R.id.rb_mine);
        clickId(screens, R.id.btn_evaluate);
        tap(screens, "评价教练");
        screens.settle(10, 200, null);
        texts(screens);
        assertTrue(texts(screens).contains("张教练"));
        clickId(screens, R.id.iv_evaluate_star3);
        clickId(screens, R.id.tv_push_commit);
        assertEquals("评价成功~", toast());
        screens.current = top(screens);
        clickId(screens, R.id.btn_evaluate);
        tap(screens, "评价驾校");
        // The school form is submitted without any star tapped, and it is still accepted.
        assertTrue(texts(screens).contains("象网驾校"));
        clickId(screens, R.id.tv_push_commit);
        assertEquals("评价成功~", toast());
        List<JsonObject> rates = records("13900000001", "j3.rates");
        assertEquals(2, rates.size());
        // Rates are stored in submit order: the coach target first, then the school.
        assertEquals("601", rates.get(0).get("target").getAsString());
        assertEquals("501", rates.get(1).get("target").getAsString());
    }

    /** Texts of the popup windows shown now (they are not dialogs). */
    private static List<String> popupTexts() throws Exception {
        // Popup windows are not tracked as dialogs, so the hidden WindowManagerGlobal singleton is
        // read by reflection. Each root view in its private mViews list whose class name marks a
        // popup contributes its texts. The result is empty when no popup is showing.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Object v : (List<?>) views.get(instance)) {
            if (v.getClass().getName().contains("PopupDecorView") || v.getClass().getName().contains("PopupWindow")) {
                out.addAll(Screens.texts((View) v));
            }
        }
        return out;
    }

    /** What the camera would decode: fed through the scan base class's hook. */
    private static void scan(Screens screens, String text) throws Exception {
        // onDecoded is declared on QRCodeScanActivity, so screens.current must be an instance of
        // it or of a subclass; calling it stands in for a camera decode.
        Method decoded = QRCodeScanActivity.class.getDeclaredMethod("onDecoded", String.class);
        decoded.setAccessible(true);
        decoded.invoke(screens.current, text);
        screens.settle(10, 200, null);
    }

    @Test
    public void scannedCodesLogInOpenLinksAndShowText() throws Exception {
        Screens screens = signInJp3("13900000001", "123456");
        tap(screens, "扫一扫"); // camera refused: no scan, the dialog points to the settings
        // Without the camera permission, the scan opens a dialog instead of the scanner, and the
        // main screen stays in front.
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).toString().contains("拒绝授予"));
        screens.dialog().dismiss();
        assertEquals("MainActivity", screens.current.getClass().getSimpleName());
        // With VIBRATE and CAMERA granted on the application shadow, the same tap opens the scan
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        tap(screens, "扫一扫");
        assertEquals("XWQRCodeScanActivity", screens.current.getClass().getSimpleName());
        // This code is handled as a scan login: its result appears in a popup, and the stub stores
        // exactly one "j3.qr" record.
        scan(screens, "10||860000000000001");
        List<String> popup = popupTexts();
        assertTrue(popup.toString(), popup.contains("扫码登录成功") && popup.contains("李学员") && popup.contains("驾驶模拟器"));
        assertEquals(1, records("13900000001", "j3.qr").size());
        screens.current.finish();
        screens.current = top(screens);

        tap(screens, "扫一扫");
        // A URL code opens a web view activity that loads exactly the scanned address.
        scan(screens, "https://m.duolunxc.example/sim?id=1");
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("DuolunWebViewActivity"));
        assertEquals("DuolunWebViewActivity", screens.current.getClass().getSimpleName());
        assertEquals("https://m.duolunxc.example/sim?id=1", shadowOf((WebView) findWebView(screens.current.getWindow().getDecorView())).getLastLoadedUrl());
        screens.current.finish();
        screens.current = top(screens);
        tap(screens, "扫一扫");
        // Text that is neither of those is shown as is on the result screen.
        scan(screens, "象网驾校 欢迎你");
        assertEquals("QRCodeScanResultActivity", screens.current.getClass().getSimpleName());
        assertTrue(texts(screens).contains("象网驾校 欢迎你"));
    }

    /** A student with no ID card on record (not a school account) gets the scanned simulator page too. */
    @Test
    public void scannedSimulatorLinkOpensWithoutIdCard() throws Exception {
        // This account is signed in through TestApp's signInC1 rather than signInJp3, and the same
        // URL scan still reaches the web page.
        Screens screens = signInC1("13740000021");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        tap(screens, "扫一扫");
        scan(screens, "https://m.duolunxc.example/sim?id=2");
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("DuolunWebViewActivity"));
        assertEquals("DuolunWebViewActivity", screens.current.getClass().getSimpleName());
        assertEquals("https://m.duolunxc.example/sim?id=2", shadowOf((WebView) findWebView(screens.current.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The first text view under root whose text carries links. */
    private static TextView linked(View root) {
        // A TextView matches only when its text is Spanned and holds at least one ClickableSpan
        // over its full length. The search is depth-first and returns the first match, or null.
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned
                && ((Spanned) ((TextView) root).getText()).getSpans(0, ((TextView) root).getText().length(), ClickableSpan.class).length > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = linked(((ViewGroup) root).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void consentDialogLinksOpenPolicyAndAgreement() {
        // The splash activity is started with a launcher intent, and the consent dialog it shows
        // carries the two links.
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER));
        screens.settle(10, 100, null);
        TextView msg = linked(screens.dialog().getWindow().getDecorView());
        // Both links are found as ClickableSpans on the dialog message; clicking each span in turn
        // opens the web screen, whose loaded URL is then collected.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        List<String> urls = new ArrayList<>();
        for (ClickableSpan link : links) {
            link.onClick(msg);
            screens.settle(10, 100, null);
            assertEquals("ShopStudyOrderWebActivity", screens.current.getClass().getSimpleName());
            urls.add(shadowOf((WebView) screens.current.findViewById(R.id.webview_info)).getLastLoadedUrl());
        }
        // The URLs follow the order getSpans returns the spans: the policy link first, then the
        // agreement link.
        assertEquals("[http://app.example/policy.html, http://app.example/protocol.html]", urls.toString());
    }
}
