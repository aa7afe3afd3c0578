/*
 * Screen where the user enters an SMS verification code for the phone number passed in the launch
 * intent. Opening it requests a code at once, subject to a daily request limit. A successful
 * request shows a tip, starts a 60-second resend countdown on the request button and bumps the
 * daily counter. A code arriving through the event bus is spread one character per box into the
 * code view. Tapping next logs in with the number and the entered code and opens the main screen
 * on success; leaving by back or destroy cancels the countdown.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.AuthCodeView;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.receiver.SMSBroadcastReceiver;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入验证码界面
 *
 */

public class InputAuthCodeActivity extends BaseActivity implements View.OnClickListener, SMSBroadcastReceiver.OnReceiveSMSListener {
    /**
     * Extra key that intentTo writes the phone number under and onCreate reads it back from.
     */
    public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";//传到这个界面的手机号

    private String mPhoneNum;//手机号
    private TextView btn_next;//下一步
    TextView btn_request_auth_code;//请求验证码按钮
    TextView tv_tip;//请求验证码提示语
    private AuthCodeView acv_auth_code;//验证码输入View

    private SMSBroadcastReceiver smsBroadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * Created lazily on the first successful request and reused by later ones; it stays null until
     * then, which is why every stop checks for null first.
     */
    private CountDownTimer countDownTimer;

    /**
     * 跳转
     */
    public static void intentTo(Context context, String phoneNum) {
        Intent intent = new Intent(context, InputAuthCodeActivity.class);
        intent.putExtra(INTENT_PHONE_NUMBER, phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_auth_code);
        // Registered here so onEventComing receives events; onDestroy unregisters it.
        EventManager.register(this);
        StatusBarUtil.setStatusBarColor(InputAuthCodeActivity.this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
        }
        initView();
    }


    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_request_auth_code = (TextView) findViewById(R.id.btn_request_auth_code);
        btn_request_auth_code.setOnClickListener(this);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        acv_auth_code = (AuthCodeView) findViewById(R.id.acv_auth_code);

        // Simulates a tap so a code is requested as soon as the screen opens, through the same
        // limit check as a manual tap.
        btn_request_auth_code.performClick();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the countdown is then stopped and the phone-number screen
        // started again, so back leads to number entry.
        super.onBackPressed();
        stopCountDownTimer();
        InputPhoneNumActivity.intentTo(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
        stopCountDownTimer();
    }

    //直接跳到应用详情设置页面
    public void openAppSettingManager() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up open the system app-details page for this package through a package: URI;
        // older versions launch the settings app's installed-app details screen directly, passing
        // the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_request_auth_code:
                requestSendAuthCode();
                break;
            case R.id.btn_next:
                String authCode = acv_auth_code.getAuthCode();
                onLogin(authCode);
                break;
        }
    }


    /**
     * 点击获取验证码
     */
    private void requestSendAuthCode() {
        // Checked before any network call; at the limit only a toast is shown and the button state
        // is left as it is.
        if (AppPrefs.getInstance().isReachAuthCodeRequestLimit()) {//如果达到次数，toast提示，否则请求网络
            ToastUtil.showToast(this, "今天您获取验证码次数太多了，请改天再试");
            return;
        }
        ServerApi.requestSendAuthCode(mPhoneNum, new ErrorSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(InputAuthCodeActivity.this, ex.msg);
                // Clearing the tip keeps the screen from saying a code was sent when the request
                // failed.
                tv_tip.setText("");//请求失败了置空提示语
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponseEmptyValue responseEmpty) {
                tv_tip.setText("我们刚刚向您的手机发送了验证码");
                startCountDownTimer();
                // The daily counter grows only on success, so failed requests do not count toward
                // the limit.
                AppPrefs.getInstance().increaseRequestAuthCodeTimesToday();
            }
        });
    }


    /**
     * 开启60s倒计时
     */
    private void startCountDownTimer() {
        if (countDownTimer == null) {
            // 60300 ms in total with 1 s ticks; the extra 300 ms keeps l/1000 at 60 on the first
            // tick even if a few milliseconds have already passed. For example, l = 60290 shows
            // 60s and l = 1290 shows 1s.
            countDownTimer = new CountDownTimer(60 * 1000 + 300, 1000) {//多留300ms
                @Override
                public void onTick(long l) {
                    LogUtil.i(InputAuthCodeActivity.class.getSimpleName(), l + "ms后可重新获取验证码");
                    // Disabled for the whole countdown so no new request can start until onFinish
                    // re-enables it.
                    btn_request_auth_code.setEnabled(false);
                    String text = "重新发送(" + l / 1000 + "s)";
                    btn_request_auth_code.setText(text);
                    btn_request_auth_code.setTextColor(Color.parseColor("#898EA5"));
                }

                @Override
                public void onFinish() {
                    btn_request_auth_code.setEnabled(true);
                    btn_request_auth_code.setText("重新发送");
                    btn_request_auth_code.setTextColor(Color.parseColor("#6156F4"));
                }
            };
        }
        // start() on the reused timer begins a fresh 60-second run.
        countDownTimer.start();
    }

    /**
     * 关闭倒计时器
     */
    private void stopCountDownTimer() {
        if (countDownTimer != null) {
            // cancel() does not call onFinish, so the button keeps whatever state the last tick
            // gave it.
            countDownTimer.cancel();
        }
    }

    /**
     * 登录
     *
     * @param authCode 验证码
     */
    private void onLogin(String authCode) {
        // Made unclickable while the progress dialog shows so a second tap cannot start a parallel
        // login; both callbacks make it clickable again.
        btn_next.setClickable(false);
        showProgressDialog();
        ServerApi.login(mPhoneNum, authCode, new ErrorSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException ex) {
                btn_next.setClickable(true);
                dismissProgressDialog();
                ToastUtil.showToast(InputAuthCodeActivity.this, ex.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                btn_next.setClickable(true);
                dismissProgressDialog();
                MainActivity.intentTo(InputAuthCodeActivity.this);
                // Cancelled before finishing so the ticks stop updating this screen's views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Finishing means back from the main screen does not return to code entry.
                finish();
            }
        });
    }

    @Override
    public void onReceived(String str) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction eventAction) {
        switch (eventAction.code) {
            // The payload is taken to be a String and split into one-character strings, e.g.
            // "4821" becomes ["4","8","2","1"], which setCodeData fills into the boxes.
            case 5:// 收到验证码，逐位填入输入框
                String str = (String) eventAction.data;
                List<String> codeList = new ArrayList<>();
                for (int i = 0; i < str.length(); i++) {
                    codeList.add(str.substring(i, i + 1));
                }
                acv_auth_code.setCodeData(codeList);
                break;
        }
    }
}
