package com.zalvino.student.clue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.Pingpp;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import android.content.Intent;

import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.training.view.TrainingStartActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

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
        FileRoutes.setLatestVersionCode(1);
        Screens s = TestApp.signIn(mobile);
        tap(s, "C1");
        s.click("下一步");
        s.settle(30, 600, a -> a instanceof MainActivity && !a.isFinishing());
        s.settle();
        s.click("暂不授权");
        // from here frames come only as settle advances the clock: an endless animation (the training screen's record
        // strip) would otherwise keep the looper's idle() busy for ever
        ShadowChoreographer.setPaused(true);
        return s;
    }

    /** The text of the toast shown last (ToastUtil's own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString();
    }

    /** Clicks the nearest ancestor of the view showing text that has a click listener. */
    private static void tap(Screens s, String text) {
        View v = Screens.find(s.current.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a phone-sized area so its rows exist. */
    private static RecyclerView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    /** Clicks the view showing text in the popup window shown last. */
    private static boolean clickInPopup(String text) {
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
        return StubServer.get().store.userForMobile(mobile).list("s.orders");
    }

    /** The billing service marks the order paid (ShopRoutes' hook for tests). */
    private static void payOnServer(long orderId) throws Exception {
        Method pay = Class.forName("com.zalvino.stub.server.ShopRoutes").getDeclaredMethod("payOrder", StubServer.class, long.class);
        pay.setAccessible(true);
        pay.invoke(null, StubServer.get(), orderId);
    }

    /** Opens the privilege screen from the home entry and pays with the chosen type; returns the order count. */
    private static void buy(Screens s, String payType) {
        s.current.findViewById(R.id.ry_shop).performClick();
        assertTrue(payType, s.click(payType));
    }

    @Test
    public void privilegePurchaseIsNotPaidAndStaysLocked() {
        String mobile = "13730001001";
        Screens s = home(mobile);
        s.current.findViewById(R.id.rl_learnv2).performClick();
        s.settle(20, 200, a -> a instanceof StudyPrivilegeActivity);
        assertNull(Screens.find(s.current.getWindow().getDecorView(), "去完成"));
        buy(s, "微信支付");
        s.settle(20, 100, null);
        assertEquals("已取消支付", toast());
        buy(s, "支付宝支付");
        s.settle(20, 100, null);
        assertEquals("已取消支付", toast());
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
        Activity main = s.current;
        main.findViewById(R.id.btn_current_skill_info).performClick();
        s.settle(20, 200, a -> a.getClass().getSimpleName().equals("CurrentSkillInfoActivity"));
        s.settle(10, 50, null);
        s.current.finish();
        s.current = main;
        main.findViewById(R.id.tv_how_play).performClick();
        s.settle(3, 10, null);
        assertNotNull(s.dialog());
        s.dialog().dismiss();
        main.findViewById(R.id.ll_training).performClick();
        s.click("暂不授权");
        s.settle(20, 200, a -> a instanceof TrainingStartActivity2);
        s.settle(5, 20, null);
        Activity start = s.current;
        assertTrue(s.click("自选技能"));
        s.settle(20, 200, a -> a instanceof CustomSkillActivity);
        s.settle(10, 50, null);
        Activity custom = s.current;
        laidOut(custom.findViewById(R.id.rv_skills)).getChildAt(1).performClick();
        s.settle(3, 10, null);
        custom.findViewById(R.id.btn_confirm).performClick();
        assertTrue(custom.isFinishing());
        assertEquals(-100, shadowOf(custom).getResultCode());
        shadowOf(start).receiveResult(new Intent(start, CustomSkillActivity.class), -100, shadowOf(custom).getResultIntent());
        s.current = start;
        s.settle(10, 50, null);
    }
}
