package com.zalvino.student.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.stub.server.StubServer;
import com.zalvino.stub.server.Store;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.app.App;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import com.zalvino.stub.host.HostRunner;

import java.util.List;

import static com.zalvino.student.TestApp.clickRow;
import static com.zalvino.student.TestApp.coverOrEnd;
import static com.zalvino.student.TestApp.dialogText;
import static com.zalvino.student.TestApp.destroyFinished;
import static com.zalvino.student.TestApp.end;
import static com.zalvino.student.TestApp.name;
import static com.zalvino.student.TestApp.toasts;
import static com.zalvino.student.TestApp.until;
import static com.zalvino.student.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign-in: launch, SMS code, password, WeChat, staying signed in, sign-out, first setup. */
@RunWith(HostRunner.class)
public class SignInTest {

    /** The consent dialog keeps the app on the splash until the user agrees; a fresh install then asks for a phone. */
    @Test
    public void freshInstallLandsOnPhoneScreen() {
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        screens.settle(10, 100, null);
        assertTrue(screens.click("暂不使用"));
        assertTrue(toasts().contains("您需要同意才可以使用象司机~"));
        assertNotNull(screens.dialog());
        assertTrue(screens.click("同意"));
        screens.settle();
        assertEquals("InputPhoneNumActivity", name(screens.current));
    }

    @Test
    public void smsCodeSignsInAndOpensMain() {
        Screens screens = signIn("13800000001");
        assertTrue(screens.current.getClass().getSimpleName(), screens.current instanceof MainActivity);
        assertEquals("13800000001", UserInfoPrefs.getInstance().getUserInfo().mobile);
    }

    /** A new mobile: a malformed number and a wrong code are refused; the right code signs the new user up. */
    @Test
    public void smsCodeSignsUpNewMobileAfterMistakes() {
        String mobile = "13700000201";
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, "1370000020");
        screens.click("下一步");
        assertTrue(toasts().contains("输入的手机号格式不正确"));
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> name(a).equals("InputAuthCodeActivity") && AccountRoutes.lastCode(mobile) != null);
        assertEquals(1, AccountRoutes.codesSentToday(mobile));
        String code = AccountRoutes.lastCode(mobile);
        TestApp.type(screens.current, R.id.acv_auth_code, code.equals("1234") ? "4321" : "1234");
        screens.click("登录");
        waitFor(screens, () -> toasts().contains("验证码填写错误"));
        assertEquals("InputAuthCodeActivity", name(screens.current));

        TestApp.type(screens.current, R.id.acv_auth_code, code);
        screens.click("登录");
        until(screens, a -> name(a).equals("SelectTrainTypeActivity"));
        // A new user has no licence type yet: Main hands over to the first-time setup.
        assertEquals("SelectTrainTypeActivity", name(screens.current));
        assertEquals(mobile, UserInfoPrefs.getInstance().getUserInfo().mobile);
        assertEquals(mobile, UserInfoPrefs.getInstance().getUserPhoneNum());
        assertNotNull(server().usersByMobile.get(mobile).token);

        // one back press only warns: the user who stays is still signed in
        screens.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toasts().contains("再按一次退出程序"));
        String secret = UserInfoPrefs.getInstance().getLoginSecret();
        assertFalse(secret.isEmpty());
        // saved again, the same secret is stored as other text (a new random IV each time) and still reads back
        SharedPreferences prefs = (SharedPreferences) TestApp.field(UserInfoPrefs.getInstance(), "prefs");
        String stored = prefs.getString("prefs_login_secret", null);
        UserInfoPrefs.getInstance().saveLoginSecret(secret);
        assertNotEquals(stored, prefs.getString("prefs_login_secret", null));
        assertEquals(secret, UserInfoPrefs.getInstance().getLoginSecret());
    }

    /** A driving-school account signs in with its password (RSA on the way); a wrong one says 密码错误. */
    @Test
    public void passwordSignsInDrivingSchoolAccount() {
        String mobile = "13900000001";
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> name(a).equals("InputPasswordActivity"));
        TestApp.type(screens.current, R.id.et_password, "654321");
        screens.click("登录");
        waitFor(screens, () -> toasts().contains("密码错误"));
        assertEquals("InputPasswordActivity", name(screens.current));

        TestApp.type(screens.current, R.id.et_password, "123456");
        screens.click("登录");
        until(screens, a -> a instanceof MainActivity);
        assertTrue(screens.started.stream().anyMatch(a -> a instanceof MainActivity));
        assertEquals(mobile, UserInfoPrefs.getInstance().getUserInfo().mobile);
        assertEquals("123456", UserInfoPrefs.getInstance().getPassword());
        assertTrue(server().usersByMobile.get(mobile).jp3Student);
        assertEquals(0, AccountRoutes.codesSentToday(mobile));
    }

    /** The phone screen's WeChat button: cancel, an unbound WeChat account, then the bound one. */
    @Test
    public void wechatDirectSignIn() {
        Screens screens = TestApp.launch();
        clickId(screens.current, R.id.ll_wechat);
        wechatAnswers(screens, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        waitFor(screens, () -> toasts().contains("微信授权已取消"));
        assertEquals("InputPhoneNumActivity", name(screens.current));

        clickId(screens.current, R.id.ll_wechat);
        wechatAnswers(screens, BaseResp.ErrCode.ERR_OK, AccountRoutes.wechatCode("13700000401"));
        waitFor(screens, () -> toasts().contains("请用手机号登录"));
        assertEquals("InputPhoneNumActivity", name(screens.current));

        clickId(screens.current, R.id.ll_wechat);
        wechatAnswers(screens, BaseResp.ErrCode.ERR_OK, AccountRoutes.wechatCode("13800000001"));
        until(screens, a -> a instanceof MainActivity);
        assertEquals("13800000001", UserInfoPrefs.getInstance().getUserInfo().mobile);
        assertTrue(UserInfoPrefs.getInstance().isAutoWXLogin());
    }

    /** WeChat sign-in through WechatAuthActivity (a bound mobile with WeChat installed): a denial falls back to the code screen; OK binds. */
    @Test
    public void wechatAuthScreenBindsOrFallsBack() {
        installWeChat();
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, "13800000001");
        screens.click("下一步");
        until(screens, a -> name(a).equals("WechatAuthActivity"));
        screens.click("微信授权");
        wechatAnswers(screens, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        until(screens, a -> name(a).equals("InputAuthCodeActivity"));
        assertTrue(toasts().contains("微信授权失败：拒绝授权"));
        assertEquals("InputAuthCodeActivity", name(screens.current));

        // Another mobile whose account has WeChat bound signs in on the auth screen with that WeChat.
        String mobile = "13700000402";
        server().userForMobile(mobile).records.put("wechat_openid", "openid-" + mobile);
        screens.click("返回");
        screens.settle(10, 100, a -> name(a).equals("InputPhoneNumActivity"));
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> name(a).equals("WechatAuthActivity"));
        screens.click("微信授权");
        wechatAnswers(screens, BaseResp.ErrCode.ERR_OK, AccountRoutes.wechatCode(mobile));
        until(screens, a -> name(a).equals("SelectTrainTypeActivity"));
        assertEquals(mobile, UserInfoPrefs.getInstance().getUserInfo().mobile);
        assertEquals(0, AccountRoutes.codesSentToday(mobile));
    }

    /** A restart signs in again with the stored secret; an expired token is renewed, a revoked one replaced. */
    @Test
    public void storedLoginSurvivesRestartAndTokenTrouble() {
        String mobile = "13700000501";
        Screens screens = signInNewUser(mobile, "C1");
        String firstToken = server().usersByMobile.get(mobile).token;

        screens = restart(screens);
        assertTrue(screens.current instanceof MainActivity);
        assertFalse(screens.started.stream().anyMatch(a -> name(a).startsWith("Input")));
        assertNotEquals(firstToken, server().usersByMobile.get(mobile).token);
        assertEquals(1, AccountRoutes.codesSentToday(mobile));

        AccountRoutes.expireToken(mobile);
        screens.click("我的");
        waitFor(screens, () -> toasts().contains("登录续期已完成"));
        assertFalse(server().expiredTokens.contains(server().usersByMobile.get(mobile).token));

        String before = server().usersByMobile.get(mobile).token;
        AccountRoutes.revokeTokens(mobile);
        screens.click("首页");
        screens.click("我的");
        Store.User user = server().usersByMobile.get(mobile);
        waitFor(screens, () -> user.token != null && !before.equals(user.token));
        assertTrue(server().usersByToken.containsKey(user.token));
    }

    /** Settings → sign out clears the stored login; signing in again keeps the user's licence type (C2). */
    @Test
    public void signOutClearsLoginAndSignInAgainKeepsLicence() {
        String mobile = "13700000601";
        Screens screens = signInNewUser(mobile, "C2");
        screens.click("我的");
        screens.settle(10, 100, null);
        screens.click("设置");
        screens.settle(10, 100, a -> name(a).equals("SettingsActivity"));
        screens.click("退出登录");
        screens.settle(5, 50, null);
        assertTrue(screens.click("取消"));
        assertNotNull(UserInfoPrefs.getInstance().getUserInfo());

        screens.click("退出登录");
        screens.settle(5, 50, null);
        screens.click("确定退出");
        screens.settle(10, 100, null);
        assertEquals("InputPhoneNumActivity", name(screens.current));
        assertNull(UserInfoPrefs.getInstance().getUserInfo());
        assertEquals("", UserInfoPrefs.getInstance().getLoginSecret());

        // Signing in again on the same device: the licence type the server holds is the user's own.
        destroyFinished(screens);
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> name(a).equals("InputAuthCodeActivity") && AccountRoutes.codesSentToday(mobile) == 2);
        TestApp.type(screens.current, R.id.acv_auth_code, AccountRoutes.lastCode(mobile));
        screens.click("登录");
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        assertTrue(screens.current instanceof MainActivity);
        assertEquals(LicenseType.C2, UserInfoPrefs.getInstance().getCurrUserTrainType());
    }

    /**
     * A new user must pick a licence type; then tag, subject and exam date are uploaded (Mine's setup entry) and
     * the skill-init quiz of that subject runs to its result.
     */
    @Test
    public void firstSetupStoresLicenceTagExamDateAndSkillQuiz() {
        String mobile = "13700000701";
        Screens screens = signIn(mobile);
        assertEquals("SelectTrainTypeActivity", name(screens.current));
        screens.click("下一步");
        assertTrue(toasts().contains("请先选择车型"));
        pickRowAndNext(screens, "C2", "下一步");
        until(screens, a -> a instanceof MainActivity);
        assertEquals("C2", server().usersByMobile.get(mobile).vehicleType);
        assertEquals(LicenseType.C2, UserInfoPrefs.getInstance().getCurrUserTrainType());

        Activity home = screens.current;
        screens.click("我的");
        screens.settle(10, 100, null);
        screens.click("测试：选择标签");
        screens.settle(10, 100, a -> name(a).equals("SelectUserTagActivity"));
        screens.click("下一步");
        assertTrue(toasts().contains("请先选择标签"));
        pickRowAndNext(screens, "学生", "下一步");
        assertEquals("SelectSubjectAndExamTimeActivity", name(screens.current));
        screens.click("科目四");
        pickRowAndNext(screens, "一周后", "下一步");
        until(screens, a -> name(a).equals("TrainingInitializeActivity"));
        List<com.google.gson.JsonObject> init = server().usersByMobile.get(mobile).list("init_data");
        assertEquals(1, init.size());
        assertEquals("学生", init.get(0).get("tag").getAsString());
        assertEquals(4, init.get(0).get("subject").getAsInt());

        // one pick a group (the first option) until the result dialog; clicks during a group's animation are ignored
        Activity quiz = screens.current;
        assertEquals("正在初始化科目四技能进度", Screens.text(quiz, com.zalvino.xsj.R.id.tv_title));
        for (int i = 0; i < 60 && !String.valueOf(dialogText(screens)).contains("科目四技能初始化成功！"); i++) {
            if (quiz.findViewById(R.id.lay_options).isShown()) {
                clickId(quiz, R.id.lay_option_1);
            }
            screens.settle(5, 20, null);
        }
        waitFor(screens, () -> String.valueOf(dialogText(screens)).contains("科目四技能初始化成功！")); // the upload takes real time
        List<com.google.gson.JsonObject> records = server().usersByMobile.get(mobile).list("train_record");
        com.google.gson.JsonObject record = records.get(records.size() - 1);
        assertEquals(3, record.get("type").getAsInt());
        int right = 0;
        for (com.google.gson.JsonElement t : record.getAsJsonArray("topic_list")) {
            right += t.getAsJsonObject().get("right").getAsInt() == 1 ? 1 : 0;
        }
        int progress = 0;
        for (com.google.gson.JsonElement skill : record.getAsJsonArray("skills")) {
            progress += skill.getAsJsonObject().get("progress").getAsInt();
        }
        assertEquals(record.getAsJsonArray("topic_list").size(), record.get("count").getAsInt());
        assertEquals(10 * right, progress);
        screens.dialog().findViewById(R.id.btn_ok).performClick();
        backOnMain(screens, home);
    }

    /** The skill-init quiz given up (confirmed) goes through the enter-home page to the main screen, unsent. */
    @Test
    public void skippedSkillQuizEntersHomeThroughEnterHomePage() {
        Screens screens = TestApp.signInC1("13700000702");
        Activity home = screens.current;
        screens.click("我的");
        screens.settle(10, 100, null);
        screens.click("测试：选择标签");
        screens.settle(10, 100, a -> name(a).equals("SelectUserTagActivity"));
        pickRowAndNext(screens, "白领", "下一步");
        screens.click("科目一");
        pickRowAndNext(screens, "3天后", "下一步");
        until(screens, a -> name(a).equals("TrainingInitializeActivity"));
        screens.click("跳过");
        assertEquals("科目一技能尚未初始化成功，现在放弃将会以默认技能状态进入学习。 | 继续初始化 | 仍要放弃", dialogText(screens));
        screens.click("仍要放弃");
        until(screens, a -> name(a).equals("EnterHomeActivity"));
        screens.click("进入首页");
        backOnMain(screens, home);
        assertTrue(server().usersByMobile.get("13700000702").list("train_record").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The setup started from Mine ends on the one main screen, whose home tab shows its content. */
    private static void backOnMain(Screens screens, Activity home) {
        until(screens, a -> a == home);
        home.findViewById(R.id.rb_home).performClick();
        screens.settle(); // the main screen's calls end in this test
        assertTrue(Screens.texts(home.findViewById(R.id.lay_fragment_container)).toString().contains("考试能力评估"));
    }

    /** Signs a new mobile in by SMS and picks its licence type on the first-time setup screen. */
    static Screens signInNewUser(String mobile, String licence) {
        Screens screens = signIn(mobile);
        assertEquals("SelectTrainTypeActivity", name(screens.current));
        pickRowAndNext(screens, licence, "下一步");
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        return screens;
    }

    /** TestApp.signIn, waiting for the SMS code to be sent before reading it (the screen shows before the answer). */
    static Screens signIn(String mobile) {
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        screens.click("下一步");
        until(screens, a -> AccountRoutes.lastCode(mobile) != null && name(a).equals("InputAuthCodeActivity"));
        TestApp.type(screens.current, R.id.acv_auth_code, AccountRoutes.lastCode(mobile));
        screens.click("登录");
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        return screens;
    }

    /** Starts the launcher screen again in the same process, as a restart of the app with its stored data. */
    static Screens restart(Screens old) {
        for (Activity a : old.started) {
            if (!a.isDestroyed()) {
                end(a);
            }
        }
        SplashActivity.sFirstShow = true;
        App.loginSecret = UserInfoPrefs.getInstance().getLoginSecret();
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(screens, a -> a instanceof MainActivity);
        screens.settle();
        return screens;
    }

    /** Clicks the list row showing text (its item view), then the button next, and settles. */
    static void pickRowAndNext(Screens screens, String text, String next) {
        clickRow(screens.current, text);
        screens.click(next);
        screens.settle();
    }

    static void clickId(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static Store server() {
        return StubServer.get().store;
    }

    /** Makes the WeChat app look installed (the package only: the SDK's signature check still fails, as without it). */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The WeChat app's answer to SendAuth.Req, sent the way WeChat sends it (MMessageActV2 to this app's
     * .wxapi.WXEntryActivity, with the token extra its SDK checks); the app then handles it.
     */
    static void wechatAnswers(Screens screens, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "test";
        coverOrEnd(screens);
        TestApp.wechatAnswers(screens, resp);
    }

}
