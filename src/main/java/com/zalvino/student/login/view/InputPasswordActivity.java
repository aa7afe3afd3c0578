/*
 * Password screen with two modes chosen by whether the launch intent carries a phone number. With
 * a number, next logs in with the number and password through loginByJP3, saves the password
 * locally on success and opens the main screen. In that mode forget-password hands the same number
 * to the auth-code screen. Without a number, forget-password is hidden, next only saves the
 * entered password and closes, and back does not reopen the phone-number screen. An icon toggles
 * the field between masked and plain text.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 输入密码界面
 *
 */

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same key value as InputAuthCodeActivity's extra; intentTo writes it and onCreate reads it.
     */
    public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
    private String mPhoneNum;//手机号
    private EditText et_password;///输入密码框
    private TextView bt_next;//下一步
    private ImageView iv_psd_state;// 切换密码可见
    /**
     * Starts false; each icon tap flips it and updates both the field's transformation and the
     * icon.
     */
    private boolean mPasswordVisible = false;


    /**
     * 跳转
     */
    public static void intentTo(Context context, String phoneNum) {
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra(INTENT_PHONE_NUMBER, phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        StatusBarUtil.setStatusBarColor(InputPasswordActivity.this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
        }
        initView();
    }


    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        bt_next = (TextView) findViewById(R.id.btn_next);
        bt_next.setOnClickListener(this);
        View btn_forget_password = findViewById(R.id.btn_forget_password);
        btn_forget_password.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_psd_state = (ImageView) findViewById(R.id.iv_psd_state);
        iv_psd_state.setOnClickListener(this);

        if (TextUtils.isEmpty(mPhoneNum)) {
            // 传入手机号码为空时隐藏忘记密码
            btn_forget_password.setVisibility(View.GONE);
        }

        // Sets the icon from the initial flag so it matches before the first toggle.
        iv_psd_state.setImageResource(mPasswordVisible ? R.drawable.ic_login_show : R.drawable.ic_login_hide);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen; the phone-number screen is restarted only when a number was
        // passed in, that is, in login mode.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            InputPhoneNumActivity.intentTo(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back://返回键
                onBackPressed();
                break;

            case R.id.btn_forget_password://忘记密码按钮
                InputAuthCodeActivity.intentTo(this, mPhoneNum);
                // Finished so that back from the auth-code screen, which starts the phone-number
                // screen itself, does not land here.
                finish();
                break;

            case R.id.btn_next://下一步
                final String password = et_password.getText().toString();
                // An empty field only shows a toast and leaves the button and dialog untouched.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, "请输入密码");
                    break;
                }
                showProgressDialog();
                bt_next.setClickable(false);

                // An empty number means save-only mode: the password is stored without any server
                // call and the screen closes.
                if (TextUtils.isEmpty(mPhoneNum)) {
                    // 传入手机号码为空时只保存密码
                    UserInfoPrefs.getInstance().savePassword(password);
                    // Dialog and button are restored before finishing, the same as in the login
                    // callbacks.
                    dismissProgressDialogRightOff();
                    bt_next.setClickable(true);
                    finish();
                } else {
                    // 登录操作
                    login(password);
                }

                break;

            case R.id.iv_psd_state:// 切换密码可见
                mPasswordVisible = !mPasswordVisible;
                if (mPasswordVisible) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_psd_state.setImageResource(mPasswordVisible ? R.drawable.ic_login_show : R.drawable.ic_login_hide);

                // Moves the cursor to the end after the switch; skipped for empty text, where
                // there is nothing to move past.
                if (!TextUtils.isEmpty(et_password.getText().toString())) {
                    et_password.setSelection(et_password.getText().length());
                }
                break;

        }
    }

    private void login(final String password) {
        ServerApi.loginByJP3(mPhoneNum, password, new ApiExceptionSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException ex) {
                // Error code 110313 gets the wrong-password message and every other error gets a
                // generic retry message; either way the dialog and button are restored.
                if (ex.code == 110313) {
                    ToastUtil.showToast(InputPasswordActivity.this, "密码错误");
                } else {
                    ToastUtil.showToast(InputPasswordActivity.this, "登录失败，请重试");
                }
                dismissProgressDialogRightOff();
                bt_next.setClickable(true);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                dismissProgressDialogRightOff();
                bt_next.setClickable(true);
                // The password is saved only after a successful login, so a rejected one is never
                // stored by this path.
                UserInfoPrefs.getInstance().savePassword(password);
                MainActivity.intentTo(InputPasswordActivity.this);
                finish();
            }
        });
    }
}
