/*
 * Drives the app through Robolectric with HostRunner, against the in-process stub server. It
 * covers four flows: a study-privilege purchase left unpaid, skill info and a custom skill pick,
 * clue access bought with experience, and the clue browser once the privilege is paid. Every test
 * starts with home(), which resets the SMS gateway, signs a new number in and picks C1 until the
 * home tab is current. Steps click views on Screens.current and wait with Screens.settle;
 * assertions read toasts, shown dialogs, popup windows, recycler adapters, UserInfoPrefs and the
 * stub server's per-user store looked up by mobile. When a screen is finished or a result is
 * delivered by hand, the tests set Screens.current back themselves.
 */
package com.zalvino.student.clue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.clue.view.ClueTopicListActivity;
import com.zalvino.student.clue.view.ClueVideoDetailActivity;
import com.zalvino.student.clue.view.HowToGetExpDialog;
import com.zalvino.student.game.view.FullyTrainingActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.TipDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import android.content.Intent;

import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.training.view.TrainingStartActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static com.zalvino.student.TestApp.licenceC1ToHome;
import static com.zalvino.student.TestApp.recreated;
import static com.zalvino.student.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ClueAndPrivilegeTest {
    /** Signs a new user in, picks licence C1 and answers the home prompts; the home tab shows. */
    private static Screens home(String mobile) {
        // Fixes the latest version code the stub server reports before signIn launches the app.
        FileRoutes.setLatestVersionCode(1);
        Screens s = signIn(mobile);
        return licenceC1ToHome(s);
    }

    /** TestApp.signIn, waiting for the sign-in screen however long the start takes on a loaded machine. */
    private static Screens signIn(String mobile) {
        // Cleared first so that AccountRoutes.lastCode(mobile) can only be the code this sign-in
        // asks for; the wait on the auth-code screen relies on it staying null until then.
        AccountRoutes.resetSmsGateway();
        Screens s = TestApp.launch();
        // The class is matched by simple name, and this wait is bounded far higher than the later
        // ones because the screens before phone input can take long to come up on a loaded
        // machine.
        s.settle(600, 1200, a -> a.getClass().getSimpleName().equals("InputPhoneNumActivity"));
        TestApp.type(s.current, R.id.et_phone_num, mobile);
        assertTrue(s.click("下一步"));
        // Waits for the code as well as the screen, because the code is read and typed right
        // after, so it must already be on the gateway.
        s.settle(600, 600, a -> a.getClass().getSimpleName().equals("InputAuthCodeActivity") && AccountRoutes.lastCode(mobile) != null);
        TestApp.type(s.current, R.id.acv_auth_code, AccountRoutes.lastCode(mobile));
        assertTrue(s.click("登录"));
        s.settle(600, 600, a -> a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        // The no-argument settle lets pending work finish; the caller is left on the train-type
        // screen, which licenceC1ToHome goes on from.
        s.settle();
        return s;
    }

    /** The dialog of this class shown last and showing now, or null. */
    private static Dialog showing(Class<? extends Dialog> cls) {
        // Robolectric keeps every dialog ever shown, dismissed ones included. Walking from the end
        // returns the newest match whose isShowing is still true, e.g. after BuyClueDialog has
        // been shown twice and is open, the second one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks the nearest ancestor of the view showing text that has a click listener. */
    private static void tap(Screens s, String text) {
        View v = Screens.find(s.current.getWindow().getDecorView(), text);
        // Text is often found on an inner view while the click listener sits on a row around it,
        // so this climbs parents. At the window root the parent is not a View, v becomes null and
        // the assertion fails with the text as its message.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text, v);
        v.performClick();
        // Runs the work the click posted to the main looper before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a phone-sized area so its rows exist. */
    private static RecyclerView laidOut(View list) {
        // Measured EXACTLY at 1080 by 1920 and laid out at that size so the RecyclerView creates
        // and attaches rows and getChildAt returns them; the cast below requires the view to be a
        // RecyclerView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    /** Clicks the row, which must open a screen of that class, and closes it again. */
    private static void opensAndBack(Screens s, View row, Class<?> opens) {
        // The screen to return to: after the opened one is finished, Screens.current is set back
        // to it by hand so later steps act on the list again.
        Activity from = s.current;
        row.performClick();
        s.settle(20, 200, opens::isInstance);
        assertTrue(opens.isInstance(s.current));
        s.current.finish();
        s.current = from;
    }

    /** Clicks the view showing text in the popup window shown last. */
    private static boolean clickInPopup(String text) {
        // Popup windows are tracked by the application shadow, not the activity. A null or
        // dismissed popup, or one without the text, gives false rather than throwing, so callers
        // assert the result.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p != null && p.isShowing() ? Screens.find(p.getContentView(), text) : null;
        if (v == null) {
            return false;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static List<JsonObject> orders(String mobile) {
        // Orders live in the stub server's store under the user's s.orders list, and each entry
        // carries a numeric status.
        return StubServer.get().store.userForMobile(mobile).list("s.orders");
    }

    /** Opens the privilege screen from the home entry and pays with the chosen type; returns the order count. */
    private static void buy(Screens s, String payType) {
        // ry_shop opens the payment choice on the privilege screen; payType is the option's label
        // and also serves as the assertion message.
        s.current.findViewById(R.id.ry_shop).performClick();
        assertTrue(payType, s.click(payType));
    }

    @Test
    public void privilegePurchaseIsNotPaidAndStaysLocked() {
        String mobile = "13730001001";
        Screens s = home(mobile);
        // rl_learnv2 on the home tab opens the privilege screen, which shows no 去完成 entry before
        // any purchase.
        s.current.findViewById(R.id.rl_learnv2).performClick();
        s.settle(20, 200, a -> a instanceof StudyPrivilegeActivity);
        assertNull(Screens.find(s.current.getWindow().getDecorView(), "去完成"));
        buy(s, "微信支付");
        // Both payments come back cancelled, each leaving the toast 已取消支付.
        s.settle(20, 100, null);
        assertEquals("已取消支付", toast());
        buy(s, "支付宝支付");
        s.settle(20, 100, null);
        assertEquals("已取消支付", toast());
        // Two attempts leave two orders on the server, each still at status 1, while the local
        // privilege flag stays false and the privilege screen stays open.
        assertEquals(2, orders(mobile).size());
        for (JsonObject o : orders(mobile)) {
            assertEquals(1, o.get("status").getAsInt());
        }
        assertFalse(UserInfoPrefs.getInstance().getStudyPrivilegeState());
        assertTrue(s.current instanceof StudyPrivilegeActivity);
    }

    @Test
    public void skillInfoHowToPlayAndACustomSkillPick() {
        Screens s = home("13730001003");
        // Kept because s.current moves to each opened screen; after one is finished, s.current is
        // pointed back at the home tab by hand.
        Activity main = s.current;
        main.findViewById(R.id.btn_current_skill_info).performClick();
        s.settle(20, 200, a -> a.getClass().getSimpleName().equals("CurrentSkillInfoActivity"));
        assertEquals("CurrentSkillInfoActivity", s.current.getClass().getSimpleName());
        s.settle(10, 50, null);
        s.current.finish();
        s.current = main;
        main.findViewById(R.id.tv_how_play).performClick();
        s.settle(3, 10, null);
        assertNotNull(s.dialog());
        s.dialog().dismiss();
        main.findViewById(R.id.ll_training).performClick();
        // Dismisses a permission prompt if one shows; the click's result is not asserted, so the
        // step also passes without the prompt.
        s.click("暂不授权");
        s.settle(20, 200, a -> a instanceof TrainingStartActivity2);
        s.settle(5, 20, null);
        Activity start = s.current;
        assertTrue(s.click("自选技能"));
        s.settle(20, 200, a -> a instanceof CustomSkillActivity);
        s.settle(10, 50, null);
        Activity custom = s.current;
        // Picks the second row, index 1, once the list is laid out; confirming then finishes the
        // screen with result code -100.
        laidOut(custom.findViewById(R.id.rv_skills)).getChildAt(1).performClick();
        s.settle(3, 10, null);
        custom.findViewById(R.id.btn_confirm).performClick();
        assertTrue(custom.isFinishing());
        assertEquals(-100, shadowOf(custom).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself, so the start
        // screen receives the code and intent here as if returning from CustomSkillActivity.
        shadowOf(start).receiveResult(new Intent(start, CustomSkillActivity.class), -100, shadowOf(custom).getResultIntent());
        s.current = start;
        s.settle(10, 50, null);
    }

    /** The experience the user has spent on the server. */
    private static long expSpent(String mobile) {
        JsonObject wallet = (JsonObject) StubServer.get().store.userForMobile(mobile).records.get("s.wallet");
        // A user with no wallet record, or a wallet without exp_spent, counts as having spent 0,
        // which is what the refused purchase must leave.
        return wallet == null || !wallet.has("exp_spent") ? 0 : wallet.get("exp_spent").getAsLong();
    }

    /**
     * The game hub, reached from the training tip the home screen gives on a first start or on coming back after more
     * than 3 hours (MainActivity.showTipDialog); clue access bought there with experience: refused while the user is short of it
     * (nothing spent), bought once a practice has earned enough (the server spends it and the clues open).
     */
    @Test
    public void gameHubFromTheTipAndClueAccessBoughtWithExp() {
        String mobile = "13790000001";
        Screens s = home(mobile);
        // The training tip is the TipDialog showing on the home tab right after sign-in; its OK
        // button leads to the game hub.
        Dialog tip = showing(TipDialog.class);
        assertNotNull(tip);
        assertTrue(Screens.texts(tip.getWindow().getDecorView()).contains("你当前科目一技能还能更进一步，智能推荐你到科目一游戏关卡进行训练。"));
        tip.findViewById(R.id.btn_ok).performClick();
        s.settle(20, 200, a -> a instanceof FullyTrainingActivity);
        Activity hub = s.current;
        assertTrue(hub instanceof FullyTrainingActivity);

        hub.findViewById(R.id.btn_clue).performClick();
        // The offer costs 50 experience, and a new user has 20 per the assertion message below, so
        // confirming opens BuyClueFailedDialog instead of the clues.
        s.settle(20, 200, a -> showing(BuyClueDialog.class) != null);
        Dialog buy = showing(BuyClueDialog.class);
        assertTrue(Screens.texts(buy.getWindow().getDecorView()).contains("花费50经验值，可解锁线索1天"));
        buy.findViewById(R.id.btn_ok).performClick();
        s.settle(20, 200, a -> showing(BuyClueFailedDialog.class) != null);
        Dialog failed = showing(BuyClueFailedDialog.class);
        assertNotNull("20 exp buys no 50 exp access", failed);
        assertEquals(0, expSpent(mobile));
        failed.findViewById(R.id.btn_how_to_get_exp).performClick();
        assertNotNull(showing(HowToGetExpDialog.class));
        showing(HowToGetExpDialog.class).dismiss();

        // a practice on the server's record earns 40 more
        JsonObject log = new JsonObject();
        // A C1 practice log with exp 40 is written straight into the server's log list; 20 + 40 =
        // 60 covers the 50-point offer.
        log.addProperty("id", StubServer.get().store.nextId());
        log.addProperty("type", 1);
        log.addProperty("part", 1);
        log.addProperty("train_type", "C1");
        log.addProperty("count", 8);
        log.addProperty("right_count", 8);
        log.addProperty("exp", 40);
        log.addProperty("create_time", System.currentTimeMillis());
        StubServer.get().store.userForMobile(mobile).list("log").add(log);
        // The second attempt succeeds: ClueActivity opens, the server records 50 spent and the
        // clue permission in UserInfoPrefs becomes available.
        hub.findViewById(R.id.btn_clue).performClick();
        s.settle(20, 200, a -> showing(BuyClueDialog.class) != null);
        showing(BuyClueDialog.class).findViewById(R.id.btn_ok).performClick();
        s.settle(20, 200, a -> a instanceof ClueActivity);
        assertTrue(s.current instanceof ClueActivity);
        assertEquals(50, expSpent(mobile));
        assertTrue(UserInfoPrefs.getInstance().getCluePermission().available);
    }

    /**
     * C1 with the privilege paid: the billing stand-in answers paid (test only), the server's order is paid, the
     * privilege screen's poll confirms it and closes; the clue browser then lists every clue of each subject, with
     * their topics and videos opening.
     */
    @Test
    public void paidPrivilegeOpensEveryClueOfBothSubjects() {
        String mobile = "13790000002";
        Screens s = home(mobile);
        Activity main = s.current;
        main.findViewById(R.id.rl_learnv2).performClick();
        s.settle(20, 200, a -> a instanceof StudyPrivilegeActivity);
        // TestApp.payPrivilege completes the purchase for this mobile; afterwards the local
        // privilege flag must be true.
        TestApp.payPrivilege(s, mobile);
        assertTrue(UserInfoPrefs.getInstance().getStudyPrivilegeState());

        // The privilege screen closes once the payment is confirmed, so s.current is pointed back
        // at the home screen before it is used.
        s.current = main;
        main.findViewById(R.id.ll_home_clue).performClick();
        s.settle(20, 200, a -> a instanceof ClueActivity);
        Activity clues = s.current;
        RecyclerView topics = (RecyclerView) clues.findViewById(R.id.rv_topics);
        // rv_videos is looked up through a different R class from the other ids.
        RecyclerView videos = (RecyclerView) clues.findViewById(com.zalvino.xsj.R.id.rv_videos);
        // Both lists fill asynchronously. The wait ends once the subject's 9 topics and 3 videos
        // are in, and the clue list then holds 4 items.
        s.settle(600, 600, a -> topics.getAdapter().getItemCount() == 9 && videos.getAdapter().getItemCount() == 3);
        assertEquals(9, topics.getAdapter().getItemCount());
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) clues.findViewById(R.id.rv_clues)).getAdapter().getItemCount());
        opensAndBack(s, laidOut(topics).getChildAt(1), ClueTopicListActivity.class);
        // recreated (a rotation), the topic list still finds its topics
        assertFalse(recreated(ClueTopicListActivity.class, s.started.get(s.started.size() - 1)).isFinishing());
        // The video tab is opened before its list is laid out and its first row clicked.
        clues.findViewById(R.id.tv_tab_videos).performClick();
        opensAndBack(s, laidOut(videos).getChildAt(0), ClueVideoDetailActivity.class);

        clues.findViewById(R.id.btn_select_subject).performClick();
        // Picks 科目四 in the subject popup; false here means no showing popup had that text.
        assertTrue(clickInPopup("科目四"));
        View clueList = clues.findViewById(R.id.rv_clues);
        // Waits until a subject-4 clue appears. The subject-1 clue must then be gone, while the
        // topic and video counts settle again at 9 and 3.
        s.settle(600, 600, a -> Screens.find(laidOut(clueList), "安全行车常识要点") != null);
        assertNull(Screens.find(clueList, "驾驶证和机动车管理要点"));
        s.settle(600, 600, a -> topics.getAdapter().getItemCount() == 9 && videos.getAdapter().getItemCount() == 3);
        assertEquals(9, topics.getAdapter().getItemCount());
        assertEquals(3, videos.getAdapter().getItemCount());
    }
}
