/*
 * Drives the car-feel, skill and discover tabs end to end against StubServer and checks both the
 * screens' texts and the records the store keeps. Each test seeds the user's wallet or logs in the
 * store, signs in by SMS through TestApp, then taps and settles. The helpers find views by id or
 * text, climb to clickable parents, and use reflection on the training screen and its wheel
 * widget. As the assertions read them, wallet slot 301 holds bought coins, 311 won coins, 321
 * redeemed coins and 303 medals.
 */
package com.zalvino.student.carfeel;

import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.skill.adapter.TrainSkillOptionSelectedAdapter;
import com.zalvino.student.carfeel.widgets.WheelView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.zalvino.student.TestApp.clickId;
import static com.zalvino.student.TestApp.tap;
import static com.zalvino.student.TestApp.texts;
import static com.zalvino.student.TestApp.toast;
import static com.zalvino.student.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every test runs on a 360 by 1280 dp screen, so layouts and the texts read from them are the same
 * from run to run.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class CarFeelTest {

    /** Signs in a new user (licence C1) by SMS, with coins bought earlier (slot 301), and settles on the home tab. */
    private static Screens signIn(String mobile, int coins) {
        // The user is set up in the store before signing in, so the app's first requests already
        // see licence C1 and this balance.
        com.zalvino.stub.server.Store.User user = StubServer.get().store.userForMobile(mobile);
        user.vehicleType = "C1";
        JsonObject wallet = new JsonObject();
        // Only slot 301 gets the coins. The other slots start at zero, so later assertions compare
        // against known values; for example, signIn(mobile, 50) starts with 301 at 50.
        wallet.addProperty("301", coins);
        wallet.addProperty("311", 0);
        wallet.addProperty("321", 0);
        wallet.addProperty("303", 0);
        user.records.put("s.wallet", wallet);
        return TestApp.signIn(mobile);
    }

    private static String name(Screens screens) {
        return screens.current.getClass().getSimpleName();
    }

    /** The shown view with id under root (the main screen holds every tab's views). */
    private static View shownById(View root, int id) {
        // Both the id and isShown must match, because the main screen keeps every tab's views and
        // a hidden tab can hold the same id. The depth-first search returns the first shown match.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = shownById(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the car-feel header's avatar (no text) and lands on the personal centre. */
    private static void openPersonalCentre(Screens screens) {
        // The avatar has no text, so it is found by id among the shown views rather than through
        // Screens.find.
        shownById(screens.current.getWindow().getDecorView(), R.id.iv_pic).performClick();
        screens.settle(10, 200, null);
        assertEquals("CarFeelPersionalActivity", name(screens));
    }

    /** The screen on top finished: the one below comes back to the front (paused when the other opened, resumed now). */
    private static void back(Screens screens) {
        // top gives the last started screen that is not finishing. Pausing, then resuming, puts it
        // through that pair of calls before settle lets the work it starts run.
        screens.current = top(screens);
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(screens.current);
        in.callActivityOnResume(screens.current);
        screens.settle(10, 200, null);
    }

    private static JsonObject wallet(String mobile) {
        // Returns the JsonObject kept in the store itself, so adding to it, as
        // medalsRedeemForCoins does, changes the server's data directly.
        return (JsonObject) StubServer.get().store.userForMobile(mobile).records.get("s.wallet");
    }

    /** The right answers of the seeded car-feel choice topics. */
    private static final String[] RIGHT = {"减速停车", "松油门轻踩刹车", "后视镜"};

    /**
     * Lets a car-feel run play to its end (the next screen). With answer, picks the right option of each choice
     * topic and turns the wheel into the asked range, the way a user drags it.
     */
    private static void runTask(Screens screens, boolean answer) throws Exception {
        android.app.Activity task = screens.current;
        assertEquals("TrainTaskActivity", task.getClass().getSimpleName());
        // The loop ends when the front screen is no longer the task screen, or after 900 short
        // settles.
        for (int i = 0; i < 900 && screens.current == task; i++) {
            screens.settle(1, 1, null);
            // Without answer nothing is picked, so every topic goes unanswered; the first run in
            // carFeelRunsFailThenPassAndSpendCoins expects 4 wrong and 0 right.
            if (!answer) {
                continue;
            }
            View select = task.findViewById(R.id.train_select);
            for (String right : RIGHT) {
                // Options are looked for only while the choice panel shows, and all three right
                // texts are tried on each pass, because topics come one after another.
                View option = select.isShown() ? Screens.find(select, right) : null;
                if (option != null) {
                    // Climbs from the text view to the nearest ancestor with a click listener, the
                    // view a real tap would hit.
                    while (!option.hasOnClickListeners()) {
                        option = (View) option.getParent();
                    }
                    option.performClick();
                }
            }
            if (task.findViewById(R.id.ry_wheel).isShown()) {
                // The range comes from the activity through reflection, and the midpoint always
                // lies inside it; for example, min 30 and max 60 give 45f.
                int min = (Integer) task.getClass().getMethod("getCurrentMin").invoke(task);
                int max = (Integer) task.getClass().getMethod("getCurrentMax").invoke(task);
                WheelView wheel = task.findViewById(R.id.train_wheel);
                // The listener sits in a private field. Calling setOnDegreesListener and then
                // onClickUpListener stands for dragging the wheel to that angle and letting go.
                Field f = WheelView.class.getDeclaredField("OnDegreesListener");
                f.setAccessible(true);
                WheelView.OnDegreesListener drag = (WheelView.OnDegreesListener) f.get(wheel);
                drag.setOnDegreesListener((min + max) / 2f);
                drag.onClickUpListener();
            }
        }
    }

    @Test
    public void carFeelRunsFailThenPassAndSpendCoins() throws Exception {
        Screens screens = signIn("13750000001", 50);
        clickId(screens, R.id.rb_car_feel);
        assertTrue(texts(screens).contains("路口通行 0学分"));
        tap(screens, "开始任务");
        assertEquals("TaskStartActivity", screens.current.getClass().getSimpleName());
        tap(screens, "开始任务");
        // Each run's start costs 10 coins, so 50 becomes 40.
        assertEquals("本次任务学习已扣除10象币", toast());
        assertEquals(40, wallet("13750000001").get("301").getAsInt());
        runTask(screens, false);
        assertEquals("TaskResultActivity", screens.current.getClass().getSimpleName());
        // waitFor retries, because the result texts arrive with a server answer that can come
        // after one settle.
        TestApp.waitFor(screens, () -> texts(screens).contains("答错4题,答对0题"));

        tap(screens, "再来一次");
        screens.settle(10, 200, null);
        runTask(screens, true);
        assertEquals("TaskSuccessResultActivity", screens.current.getClass().getSimpleName());
        TestApp.waitFor(screens, () -> texts(screens).contains("闯关成功") && texts(screens).contains("每个交互点需要在2~4s时间内完成"));
        // two tickets of 10 coins; the pass won 3 coins (slot 311) and a medal
        JsonObject wallet = wallet("13750000001");
        // Two 10-coin tickets taken from the starting 50 leave 30.
        assertEquals(30, wallet.get("301").getAsInt());
        assertEquals(3, wallet.get("311").getAsInt());
        assertEquals(1, wallet.get("303").getAsInt());
        // The store keeps one record per run in order: the unanswered run failed and the answered
        // one passed.
        List<JsonObject> runs = StubServer.get().store.userForMobile("13750000001").list("s.carfeel");
        assertEquals(2, runs.size());
        assertEquals(false, runs.get(0).get("pass").getAsBoolean());
        assertEquals(true, runs.get(1).get("pass").getAsBoolean());
    }

    @Test
    public void noCoinsSendsToRechargeWhichIsNotPaid() {
        Screens screens = signIn("13750000002", 0);
        clickId(screens, R.id.rb_car_feel);
        tap(screens, "开始任务");
        tap(screens, "开始任务");
        assertEquals("余额不足 | 您的象币余额不足，请充值再继续使用 | 取消 | 去充值", TestApp.dialogText(screens));
        tap(screens, "去充值");
        screens.settle();
        String invest = texts(screens);
        assertTrue(invest, invest.contains("60象币") && invest.contains("130象币") && invest.contains("350象币"));
        tap(screens, "使用勋章兑换");
        assertEquals("您的免充值勋章还未满足5枚哦~", toast());
        tap(screens, "130象币");
        assertEquals("选择支付方式 | 微信支付 | 支付宝支付 | 取消", TestApp.dialogText(screens));
        // The payment is not completed: the order is stored with 130 coins and status 1, but slot
        // 301 stays at 0.
        tap(screens, "微信支付");
        screens.settle();
        assertEquals("已取消支付", toast());
        List<JsonObject> orders = StubServer.get().store.userForMobile("13750000002").list("s.orders");
        assertEquals(1, orders.size());
        assertEquals(130, orders.get(0).get("coins").getAsInt());
        assertEquals(1, orders.get(0).get("status").getAsInt());
        assertEquals(0, wallet("13750000002").get("301").getAsInt());
    }

    @Test
    public void skillTabOpensSkillVideos() {
        Screens screens = signIn("13750000003", 50);
        clickId(screens, R.id.rb_skill);
        screens.settle();
        String home = texts(screens);
        assertTrue(home, home.contains("路口通行") && home.contains("车距与停车"));
        tap(screens, "路口通行");
        screens.settle();
        assertEquals("SkillVideoListActivity", screens.current.getClass().getSimpleName());
        assertTrue(texts(screens).contains("路口判断"));
        tap(screens, "路口判断");
        screens.settle();
        assertEquals("TrainSkillActivity", screens.current.getClass().getSimpleName());
        assertEquals("温馨提示 | 确定 | 取消 | 确定开始找巧点操作之后,每30秒消耗1个象币", TestApp.dialogText(screens));
        tap(screens, "确定");
        tap(screens, "开始");
        // the video plays on the player's clock; its quiz is left unanswered
        screens.settle(300, 300, a -> Screens.texts(a.getWindow().getDecorView()).toString().contains("学习结束"));
        assertTrue(texts(screens).contains("巧点“路口判断”学习结束"));
        List<JsonObject> results = StubServer.get().store.userForMobile("13750000003").list("s.skill_results");
        assertEquals(1, results.size());
        // The run is recorded as not passed ("0"), since the quiz was left unanswered.
        assertEquals("8211", results.get(0).get("module_id").getAsString());
        assertEquals("0", results.get(0).get("pass").getAsString());

        // a wrong pick shows the picked option's error mark
        TrainSkillOptionSelectedAdapter options = new TrainSkillOptionSelectedAdapter(screens.current, Collections.singletonList(new SkillJsonDataEntity.TopicsBean.OptionsBean()), 0);
        options.setSelectPosition(0, false);
        // The FrameLayout serves only as the parent the row is created under.
        RecyclerView.ViewHolder row = options.onCreateViewHolder(new FrameLayout(screens.current), 0);
        options.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_option_state).getVisibility());
    }

    /** The header's skill title changes the skill; the avatar opens the personal centre with coins, medals and credits. */
    @Test
    public void changeSkillAndPersonalCentre() {
        Screens screens = signIn("13610000001", 50);
        clickId(screens, R.id.rb_car_feel);
        tap(screens, "路口通行 0学分");
        assertEquals("ChangeSkillActivity", name(screens));
        String skills = texts(screens);
        assertTrue(skills, skills.contains("路口通行 | 总学分10分,已修0学分 | 路口通行车感训练 | 车距与停车 | 总学分10分,已修0学分 | 车距与停车车感训练"));
        tap(screens, "车距与停车");
        // The skill screen finishes after the pick, and back brings the main screen to the front
        // again.
        back(screens);
        String home = texts(screens);
        // The new skill's items are listed, and an item of the earlier skill is gone.
        assertTrue(home, home.contains("车距与停车 0学分") && home.contains("跟车距离") && home.contains("倒车入库") && !home.contains("路口判断"));

        openPersonalCentre(screens);
        String me = texts(screens);
        assertTrue(me, me.contains("路口通行车感训练 | 上报 | 路口通行 | 0/10学分") && me.contains("车距与停车车感训练 | 上报 | 车距与停车 | 0/10学分"));
        assertTrue(me, me.contains("50个 | 0枚"));
    }

    /** Five medals won earlier redeem for the coins the screen promises; the coin account shows them; fewer than five are refused. */
    @Test
    public void medalsRedeemForCoins() {
        Screens screens = signIn("13610000002", 0);
        // The medals are added after sign-in, straight into the stored wallet; the personal centre
        // reads them when it opens.
        wallet("13610000002").addProperty("303", 5);
        clickId(screens, R.id.rb_car_feel);
        openPersonalCentre(screens);
        assertTrue(texts(screens).contains("0个 | 5枚"));
        tap(screens, "查看勋章");
        assertEquals("InvestXcoinActivity", name(screens));
        // Five medals promise 1000 coins.
        assertTrue(texts(screens).contains("本次可获得1000象币"));
        tap(screens, "使用勋章兑换");
        back(screens);
        assertEquals("CarFeelPersionalActivity", name(screens));
        assertTrue(texts(screens).contains("1000个 | 0枚"));
        // Redeeming clears slot 303 and credits slot 321 with the promised 1000.
        assertEquals(0, wallet("13610000002").get("303").getAsInt());
        assertEquals(1000, wallet("13610000002").get("321").getAsInt());

        tap(screens, "查看象币");
        assertEquals("XcoinAccountActivity", name(screens));
        assertTrue(texts(screens).contains("我的象币 | 返回 | 1000 | 充值"));
        tap(screens, "充值");
        // With no medals left, nothing is promised and the exchange is refused without changing
        // slot 321.
        assertTrue(texts(screens).contains("本次可获得0象币"));
        tap(screens, "使用勋章兑换");
        assertEquals("您的免充值勋章还未满足5枚哦~", toast());
        assertEquals("InvestXcoinActivity", name(screens));
        assertEquals(1000, wallet("13610000002").get("321").getAsInt());
    }

    /** Item counts of the discover lists (rv_data) under root, in layout order. */
    private static void lists(View root, List<Integer> counts) {
        // Counts only RecyclerViews with id rv_data, without looking inside them, in depth-first
        // layout order.
        if (root instanceof RecyclerView && root.getId() == R.id.rv_data) {
            counts.add(((RecyclerView) root).getAdapter().getItemCount());
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                lists(((android.view.ViewGroup) root).getChildAt(i), counts);
            }
        }
    }

    /**
     * Only type, count and create_time vary. The fixed values (8 right, 60000 ms, 5 exp) give the
     * detail text "耗时1'0\"，答对8".
     */
    private static JsonObject log(int type, int count, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("train_type", "C1");
        log.addProperty("part", 1);
        log.addProperty("type", type);
        log.addProperty("count", count);
        log.addProperty("right_count", 8);
        log.addProperty("time", 60000);
        log.addProperty("exp", 5);
        log.addProperty("create_time", time);
        return log;
    }

    @Test
    public void discoverTabListsActivityLog() {
        Screens screens = signIn("13750000004", 0);
        List<JsonObject> logs = StubServer.get().store.userForMobile("13750000004").list("log");
        // The entries go straight into the store's list after sign-in and are loaded when the
        // discover tab opens; the type 2 entry is one minute older.
        logs.add(log(2, 10, System.currentTimeMillis() - 60000));
        logs.add(log(1, 20, System.currentTimeMillis()));
        clickId(screens, R.id.rb_discover);
        screens.settle();
        // 互动 lists the match (type 2) entries only, 拿结果 every entry
        assertTrue(texts(screens).contains("成功"));
        tap(screens, "拿结果");
        screens.settle();
        List<Integer> counts = new java.util.ArrayList<>();
        lists(screens.current.getWindow().getDecorView(), counts);
        // The first rv_data list shows only the type 2 entry and the second shows both, so the
        // counts are [1, 2].
        assertEquals("[1, 2]", counts.toString());
        tap(screens, "成功");
        screens.settle();
        assertEquals("MyActivityDetailActivity", screens.current.getClass().getSimpleName());
        // The type 2 entry's 60000 ms shows as 1'0", with 8 right out of its count of 10.
        assertTrue(texts(screens).contains("我挑战对手成功，耗时1'0\"，答对8，总题数10。"));
    }
}
