package com.zalvino.student.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.clickRow;
import static com.zalvino.student.TestApp.destroyFinished;
import static com.zalvino.student.TestApp.name;
import static com.zalvino.student.TestApp.putOffExamDate;
import static com.zalvino.student.TestApp.recordShares;
import static com.zalvino.student.TestApp.waitFor;
import static com.zalvino.student.TestApp.signInC1;
import static com.zalvino.student.TestApp.toasts;
import static com.zalvino.student.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MineTest {

    /** The mine tab shows the user's header, exp and licence from the server; its entries open their screens. */
    @Test
    public void mineShowsUserDataAndEntriesOpen() {
        Screens screens = openMine(signInC1("13710000101"));
        List<String> mine = mineTexts(screens);
        assertTrue(mine.toString(), mine.contains("账号  13710000101"));
        assertTrue(mine.toString(), mine.contains("经验值：20"));
        assertTrue(mine.toString(), mine.contains("小车(C1)题库"));
        assertEquals("C1", user("13710000101").vehicleType);

        assertEquals("AboutActivity", openAndBack(screens, "关于我们"));
        assertEquals("SettingsActivity", openAndBack(screens, "设置"));
        assertEquals("NewClassHourListActivity", openAndBack(screens, "学时统计"));
        assertEquals("CurrentSkillInfoActivity", openAndBack(screens, "我的技能"));
        // No privilege and no clue access bought: the clue entry offers the privilege instead.
        assertEquals("StudyPrivilegeActivity", openAndBack(screens, "考试线索"));
    }

    /** The profile binds the user's WeChat (the WeChat app answers) and shows its nickname; a cancel binds nothing. */
    @Test
    public void profileBindsWechat() {
        String mobile = "13710000102";
        Screens screens = openMine(signInC1(mobile));
        tap(screens, "个人信息");
        screens.settle(10, 100, null);
        assertEquals("UserInfoActivity", name(screens.current));
        assertNotNull(Screens.find(screens.current.getWindow().getDecorView(), mobile));

        tap(screens, "刷新信息");
        wechatAnswers(screens, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertNull(user(mobile).records.get("wechat_openid"));

        tap(screens, "刷新信息");
        wechatAnswers(screens, BaseResp.ErrCode.ERR_OK, AccountRoutes.wechatCode(mobile));
        assertTrue(toasts().contains("更新个人信息完成"));
        assertNotNull(user(mobile).records.get("wechat_openid"));
        assertEquals(1, UserInfoPrefs.getInstance().getUserInfo().expands.wechat_auth);
    }

    /** A driving-school account changes its password (a wrong old one is refused) and changes it back. */
    @Test
    public void settingsChangesPassword() {
        String mobile = "13900000002";
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        screens.settle(30, 300, a -> name(a).equals("InputPasswordActivity"));
        TestApp.type(screens.current, R.id.et_password, "xw888888");
        screens.click("登录");
        await(screens, a -> a instanceof MainActivity && !a.isFinishing() || name(a).equals("SelectTrainTypeActivity")); // signing in can take a while
        screens.settle(30, 600, a -> a instanceof MainActivity && !a.isFinishing() || name(a).equals("SelectTrainTypeActivity"));
        if (name(screens.current).equals("SelectTrainTypeActivity")) {
            tap(screens, "C1");
            screens.click("下一步");
            await(screens, a -> a instanceof MainActivity); // signing in can take a while
            screens.settle(30, 600, a -> a instanceof MainActivity);
        }
        screens.settle();
        openMine(screens);
        tap(screens, "设置");
        screens.settle(10, 100, null);
        try {
            tap(screens, "修改密码");
            screens.settle(10, 100, null);
            assertFalse(changePassword(screens, "xw000000", "abc12345"));
            assertTrue(toasts().contains("旧密码错误，请重新输入"));

            assertTrue(changePassword(screens, "xw888888", "abc12345"));
            assertEquals(md5("abc12345"), jp3Account(mobile).get("password_md5").getAsString());
            assertEquals("abc12345", UserInfoPrefs.getInstance().getPassword());

            tap(screens, "修改密码");
            screens.settle(10, 100, null);
            assertTrue(changePassword(screens, "abc12345", "xw888888"));
            assertEquals(md5("xw888888"), jp3Account(mobile).get("password_md5").getAsString());
        } finally {
            jp3Account(mobile).remove("password_md5");
        }
    }

    /** Switching the licence type re-syncs the banks; feedback goes with a picture; the cache clears; sub-screens open. */
    @Test
    public void settingsLicenceFeedbackAndCache() throws IOException {
        String mobile = "13710000103";
        Screens screens = openMine(signInC1(mobile));
        try (FileOutputStream out = new FileOutputStream(new File(screens.current.getCacheDir(), "cached.bin"))) {
            out.write(new byte[4096]);
        }
        tap(screens, "设置");
        screens.settle(10, 100, null);
        Activity settings = screens.current;
        assertFalse(Screens.texts(settings.getWindow().getDecorView()).contains("0K"));

        tap(screens, "切换题库/车型");
        screens.settle(10, 100, null);
        ((RecyclerView) screens.current.findViewById(R.id.rv_train_type)).scrollToPosition(LicenseType.D.ordinal());
        screens.settle(3, 10, null);
        tap(screens, "D");
        screens.click("确定");
        assertTrue(screens.click("确定"));
        screens.settle(40, 400, null);
        screens.current = settings;
        assertEquals("D", user(mobile).vehicleType);
        assertEquals("D", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        // The motorcycle bank comes down (in real time): its one exam lesson replaces the car chapters.
        waitFor(screens, () -> {
            List<String> lessons = new ArrayList<>();
            for (ExamLesson lesson : DaoManager.getInstance().getExamLessonsBySubject(1)) {
                lessons.add(lesson.name);
            }
            return lessons.equals(java.util.Collections.singletonList("全部题目"));
        });

        tap(screens, "意见反馈");
        screens.settle(10, 100, null);
        Activity feedback = screens.current;
        screens.click("提交");
        assertTrue(toasts().contains("请输入遇到的问题或建议"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "feedback.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        feedback.findViewById(R.id.iv_picture).performClick();
        screens.settle(10, 100, null);
        TestApp.type(feedback, R.id.et_content, "题库图片加载慢");
        screens.click("提交");
        assertTrue(screens.click("确定"));
        screens.settle(30, 300, null);
        assertEquals(1, user(mobile).list("feedback").size());
        JsonObject sent = user(mobile).list("feedback").get(0);
        assertEquals("题库图片加载慢", sent.get("content").getAsString());
        String key = URI.create(sent.get("image").getAsString()).getPath();
        assertTrue(key, FileRoutes.objectPaths().stream().anyMatch(p -> p.endsWith(key)));
        screens.current = settings;

        tap(screens, "清除缓存");
        assertTrue(screens.click("确定"));
        screens.settle(5, 50, null);
        assertTrue(toasts().contains("缓存清除成功"));
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).toString(), Screens.texts(settings.getWindow().getDecorView()).contains("0K"));

        assertEquals("SoundSettingsActivity", openAndBack(screens, "声音设置"));
        assertEquals("NotificationSettingsActivity", openAndBack(screens, "通知设置"));
    }

    /**
     * Without the study privilege the cheats entry offers it; bought (paid by test code), the book downloads
     * from the server and two chapters open on their pages.
     */
    @Test
    public void cheatsBookOpensTwoChapters() {
        Screens screens = openMine(signInC1("13710000104"));
        Activity main = screens.current;
        tap(screens, "训练秘籍");
        screens.settle(20, 200, a -> name(a).equals("StudyPrivilegeActivity"));
        assertEquals("StudyPrivilegeActivity", name(screens.current));
        TestApp.payPrivilege(screens, "13710000104");
        screens.current = main;
        tap(screens, "训练秘籍");
        screens.settle(20, 200, a -> name(a).equals("TrainCheatsActiviy"));
        assertEquals("TrainCheatsActiviy", name(screens.current));
        Activity book = screens.current;
        for (String chapter : new String[]{"科目一秘籍", "科目四秘籍"}) {
            tap(screens, chapter);
            screens.settle(10, 100, null);
            assertEquals("TrainCheatsDetailPageActiviy", name(screens.current));
            assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains(chapter));
            screens.current.finish();
            screens.current = book;
            screens.settle(5, 50, null);
        }
        // The download's event is consumed: a new main screen doesn't reopen the book by itself.
        int started = screens.started.size();
        restartMain(screens);
        for (Activity a : screens.started.subList(started, screens.started.size())) {
            assertFalse(name(a).equals("TrainCheatsActiviy"));
        }
    }

    /** An exam date recorded from settings; once it has passed, the main screen asks and a pass opens the pass screen. */
    @Test
    public void examPreparationReachesPassScreen() throws Exception {
        String mobile = "13710000105";
        Screens screens = openMine(signInC1(mobile));
        tap(screens, "设置");
        screens.settle(10, 100, null);
        tap(screens, "备考设置");
        assertTrue(screens.click("科目四"));
        screens.settle(5, 50, null);
        // Back from the time choice returns to the subject choice.
        assertTrue(screens.click("返回"));
        screens.settle(5, 50, null);
        assertTrue(screens.click("科目一"));
        screens.settle(5, 50, null);
        assertTrue(screens.click("5天内"));
        screens.settle(20, 200, null);
        List<JsonObject> prepared = user(mobile).list("p.prepare");
        assertEquals(1, prepared.size());
        assertEquals(1, prepared.get(0).get("exam_subject").getAsInt());
        assertEquals(1, prepared.get(0).get("exam_status").getAsInt());

        // The exam date passes (the device clock can't be moved for the app: the booked exam is moved back a week
        // on the server), then the app comes back to its main screen and fetches it.
        JsonObject booked = prepared.get(0);
        booked.addProperty("end_time", booked.get("end_time").getAsLong() - TimeUnit.DAYS.toMillis(7));
        restartMain(screens);
        assertTrue(DaoManager.getInstance().getPrepareExamMsg(1).getEnd_time() < System.currentTimeMillis());
        assertNotNull(screens.dialog());
        tapInDialog(screens, "通过");
        screens.settle(20, 200, a -> name(a).equals("ExamPassActivity"));
        assertEquals("ExamPassActivity", name(screens.current));
        assertTrue(Screens.texts(screens.current.getWindow().getDecorView()).contains("我通过科目一考试了"));
        assertEquals(2, user(mobile).list("p.prepare").get(0).get("exam_status").getAsInt());

        // The pass card is shared as a picture to the scene picked
        List<BaseReq> sent = recordShares();
        screens.current.findViewById(R.id.tv_share).performClick();
        screens.settle(5, 50, null);
        clickRow(screens.dialog().getWindow().getDecorView(), "微信好友");
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    // ---------------------------------------------------------------- helpers

    /** Puts off the exam-date question the main screen asks, then opens the mine tab. */
    private static Screens openMine(Screens screens) {
        putOffExamDate();
        screens.current.findViewById(R.id.rb_mine).performClick();
        screens.settle(10, 100, null);
        return screens;
    }

    private static List<String> mineTexts(Screens screens) {
        return Screens.texts(screens.current.findViewById(R.id.lay_fragment_container));
    }

    /** Opens the entry showing text, returns the name of the screen it opened and goes back. */
    private static String openAndBack(Screens screens, String text) {
        Activity from = screens.current;
        tap(screens, text);
        screens.settle(10, 100, null);
        String opened = name(screens.current);
        if (screens.current != from) {
            screens.current.finish();
            screens.current = from;
            screens.settle(5, 50, null);
        }
        return opened;
    }

    /** Ends every screen (as Android does when the app is left) and starts the main screen again. */
    private static void restartMain(Screens screens) {
        for (Activity a : screens.started) {
            a.finish();
        }
        destroyFinished(screens);
        screens.start(MainActivity.class, new Intent());
        screens.settle(10, 100, null);
    }

    /** Types into the three fields and confirms; true when the screen closed (the change went through). */
    private static boolean changePassword(Screens screens, String old, String fresh) {
        Activity activity = screens.current;
        TestApp.type(activity, R.id.et_old_password, old);
        TestApp.type(activity, R.id.et_new_password_1, fresh);
        TestApp.type(activity, R.id.et_new_password_2, fresh);
        screens.click("确定");
        screens.settle(20, 200, null);
        if (activity.isFinishing()) {
            screens.current = screens.started.get(screens.started.indexOf(activity) - 1);
            return true;
        }
        return false;
    }

    /** Clicks the nearest clickable view holding text (a list row whose label has no listener of its own). */
    private static void tap(Screens screens, String text) {
        View v = Screens.find(screens.current.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest clickable view holding text in the dialog on top. */
    private static void tapInDialog(Screens screens, String text) {
        View v = Screens.find(screens.dialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat app's answer to SendAuth.Req, sent to this app's WXEntryActivity the way WeChat sends it. */
    private static void wechatAnswers(Screens screens, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "test";
        destroyFinished(screens);
        TestApp.wechatAnswers(screens, resp);
    }

    private static JsonObject jp3Account(String mobile) {
        return StubServer.get().store.jp3Account(mobile);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
