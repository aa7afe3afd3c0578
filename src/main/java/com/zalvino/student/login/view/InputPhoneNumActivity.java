/*
 * Lets a student start login either with a phone number or with WeChat. Next checks that the
 * number is 11 digits, asks the server whether the number exists and has a linked WeChat account,
 * then calls checkIsJP3Student to open the WeChat authorization, password or SMS code screen. The
 * WeChat button sends a WeChat auth request; the answer comes back as a WXLoginEvent, and
 * onWXLoginEvent hands its code to wxDirectLogin, which opens the main screen on success. The
 * activity registers for events in onResume and unregisters in onPause only when isGotoWeChat is
 * set, so it still gets events while the WeChat app is in front.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.CountryCodeActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.wxapi.WXUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to CountryCodeActivity; onActivityResult matches on it to know the
     * result carries a country code.
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY_CODE = 4097;

    /**
     * Sets a static reload flag on MainActivity before starting this screen, so MainActivity can
     * read it later.
     */
    public static void intentTo(Context context) {
        MainActivity.isReLoadTheoryActivation = true;
        Intent intent = new Intent(context, InputPhoneNumActivity.class);
        context.startActivity(intent);
    }

    private TextView tv_country_code;
    private EditText et_phone_num;

    private LinearLayout ll_next;
    private TextView btn_next;
    private LinearLayout ll_wechat;
    /**
     * Set in initView from a package check for the WeChat app.
     */
    private boolean haveWeChat = false;

    /**
     * Set just before WechatAuthActivity opens so that the next onPause unregisters this activity
     * from events and resets the flag; onResume registers it again on return.
     */
    private boolean isGotoWeChat = false;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast instead of exiting.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_num);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left over from a flow that moved to another screen or app,
        // such as the WeChat request that shows one before leaving.
        dismissProgressDialogRightOff();
        EventManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isGotoWeChat) {
            EventManager.unregister(this);
            isGotoWeChat = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }


    private void initView() {
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        findViewById(R.id.btn_country_code).setOnClickListener(this);
        findViewById(R.id.tv_user_customer_layout).setOnClickListener(this);

        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);

        // Checks whether the WeChat app package is installed on the device.
        haveWeChat = AppUtil.isAvailable(this, "com.tencent.mm");

        // Fills in the stored phone number so a returning user doesn't have to type it again.
        String savedPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
        if (!TextUtils.isEmpty(savedPhoneNum))
            et_phone_num.setText(savedPhoneNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_country_code:
                CountryCodeActivity.intentToForResult(this, REQUEST_CODE_SELECT_COUNTRY_CODE);
                break;
            case R.id.btn_next: {
                String phoneNum = et_phone_num.getText().toString();
                // matches() needs the whole string to fit, so exactly 11 digits pass: a 10-digit
                // entry or one with spaces or a plus sign is rejected, whatever country code is
                // selected.
                String phoneNumRegex = "\\d{11}";
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(this, "请填写手机号码");
                    return;
                } else if (!phoneNum.matches(phoneNumRegex)) {
                    ToastUtil.showToast(this, "输入的手机号格式不正确");
                    return;
                }
                showProgressDialog("正在验证...");
                checkMobileExist(phoneNum);
                // Disabled so repeated taps don't start parallel checks; every callback path in
                // checkMobileExist and checkIsJP3Student turns it back on.
                btn_next.setClickable(false);
            }
            break;
            case R.id.ll_wechat: {
                // The dialog stays up while WeChat handles the request; onWXLoginEvent or onResume
                // dismisses it.
                showProgressDialog();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "sampleapp_Android_app_login";
                if (Constants.sWxApi == null) return;
                // WeChat sends the result back as a WXLoginEvent. This activity is still
                // registered then, because isGotoWeChat is not set on this path and onPause
                // therefore keeps the subscription.
                Constants.sWxApi.sendReq(req);
            }
            break;
            case R.id.tv_user_customer_layout: {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and results without data, so the shown country code only changes
        // on a real selection.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_SELECT_COUNTRY_CODE:
                String countryCode = data.getStringExtra("intent_extra_country_code");
                // Passes "86" as the default text in case the returned extra is empty.
                TextViewUtils.setTextOrDefault(tv_country_code, countryCode, "86");
        }
    }

    /**
     * First step of the Next flow. An existing number with a linked WeChat account, on a device
     * with WeChat installed, goes to WechatAuthActivity along with the student flag. Every other
     * case, including a failed request, goes on to checkIsJP3Student.
     */
    private void checkMobileExist(final String phoneNum) {
        ServerApi.checkMobileExist(phoneNum, new SimpleErrorSubscriber<IsMobileExist>(this) {
            @Override
            public void onNext(IsMobileExist responseCheckMobileExist) {
                if (responseCheckMobileExist == null) {
                    btn_next.setClickable(true);
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(InputPhoneNumActivity.this, "获取到数据异常");
                    return;
                }
                if (responseCheckMobileExist.mobile_exist) {
                    if (WXUtil.isWeChatAppInstalled(InputPhoneNumActivity.this)
                            && responseCheckMobileExist.wechat_exist) {
                        // The student check's result only sets the flag passed to
                        // WechatAuthActivity; an error still opens it, with the flag false.
                        ServerApi.checkIsJP3Student(phoneNum, new ApiExceptionSubscriber<IsJP3Student>() {
                            @Override
                            protected void onError(ApiException ex) {
                                btn_next.setClickable(true);
                                dismissProgressDialogRightOff();
                                isGotoWeChat = true;
                                WechatAuthActivity.intentTo(InputPhoneNumActivity.this, phoneNum, false);
                            }

                            @Override
                            public void onNext(IsJP3Student isJP3Student) {
                                btn_next.setClickable(true);
                                dismissProgressDialogRightOff();
                                isGotoWeChat = true;
                                WechatAuthActivity.intentTo(InputPhoneNumActivity.this, phoneNum,
                                        isJP3Student != null && isJP3Student.is_jp3_student == 1);
                            }
                        });
                    } else {
                        checkIsJP3Student(phoneNum);
                    }
                } else {
                    checkIsJP3Student(phoneNum);
                }
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                // Lets the base subscriber handle the error first, then carries on with the
                // student check so the user is still routed somewhere.
                checkIsJP3Student(phoneNum);
            }
        });
    }

    /**
     * Sends students (is_jp3_student == 1) to the password screen and everyone else to the SMS
     * code screen. A request error is treated as a new user, while a null response only shows a
     * toast and stays here.
     */
    private void checkIsJP3Student(final String phoneNum) {
        ServerApi.checkIsJP3Student(phoneNum, new ApiExceptionSubscriber<IsJP3Student>() {
            @Override
            protected void onError(ApiException ex) {
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();
                //新用户：发送验证码
                InputAuthCodeActivity.intentTo(InputPhoneNumActivity.this, phoneNum);
            }

            @Override
            public void onNext(IsJP3Student isJP3Student) {
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();
                if (isJP3Student == null) {
                    ToastUtil.showToast(InputPhoneNumActivity.this, "获取到数据异常。");
                    return;
                }
                if (isJP3Student.is_jp3_student == 1) {
                    InputPasswordActivity.intentTo(InputPhoneNumActivity.this, phoneNum);
                } else {
                    //新用户：发送验证码
                    InputAuthCodeActivity.intentTo(InputPhoneNumActivity.this, phoneNum);
                }
            }
        });
    }


    /**
     * 微信授权后回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        // Handles the three result types from WeChat auth: a granted code is saved and used to log
        // in, and a cancel or a denial shows a toast and removes the progress dialog.
        switch (event.eventType) {
            case OK:
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                wxDirectLogin(event.code);
                break;
            case USER_CANCEL:
                ToastUtil.showToast(this, "微信授权已取消");
                dismissProgressDialogRightOff();
                break;
            case AUTH_DENIED:
                ToastUtil.showToast(this, "微信授权失败：拒绝授权");
                dismissProgressDialogRightOff();
                break;
        }
    }

    /**
     * Logs in with the WeChat auth code alone. On success it opens MainActivity, saves the auto
     * WeChat login flag and closes this screen.
     */
    private void wxDirectLogin(final String code) {
        ServerApi.wxDirectLoginV2(code, new SimpleErrorSubscriber<UserInfo>() {

            @Override
            protected void onError(ApiException ex) {
                // A server message containing the not-found phrase means no account is linked to
                // this WeChat account, so the user is sent back to phone login rather than shown
                // the raw message.
                if (ex.msg.contains("不存在")) {
                    ToastUtil.showToast(InputPhoneNumActivity.this, "请用手机号登录");
                } else {
                    ToastUtil.showToast(InputPhoneNumActivity.this, ex.msg);
                }
                dismissProgressDialogRightOff();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                dismissProgressDialogRightOff();
                // 直接进入 MainActivity
                MainActivity.intentTo(InputPhoneNumActivity.this);
                UserInfoPrefs.getInstance().saveAutoWXLogin(true);
                InputPhoneNumActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double press to exit: with a press at 10000 ms the difference from 0 is over 2000,
            // so the toast shows and exitTime becomes 10000. A press at 11500 ms (1500 later)
            // exits, but one at 12500 ms only shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
            // Back events are consumed here, so the default back handling never runs on this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
