/*
 * The screen where a logged-in user changes the password. Tapping OK checks the three fields in
 * order and stops at the first problem with a toast, putting focus on the field to fix; it then
 * reads the stored phone number. The change is made in two network steps: a login with the old
 * password, and only after that succeeds, the change request itself. On success the new password
 * is saved to UserInfoPrefs and the screen closes; each error only shows a toast and leaves the
 * screen open.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText et_old_password;
    private EditText et_new_password_1;
    private EditText et_new_password_2;
    
    /**
     * No extras are passed, because the screen reads everything it needs from its own fields and
     * from UserInfoPrefs.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The colour is ARGB with full alpha, which gives an opaque white status bar.
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        
        initView();
    }

    private void initView() {
        // The back button id comes from the com.zalvino.xsj R class, and the switch in onClick
        // must compare against that same id.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password_1 = (EditText) findViewById(R.id.et_new_password_1);
        et_new_password_2 = (EditText) findViewById(R.id.et_new_password_2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                // 判断输入合法性
                // 1. 检验旧密码是否输入
                String old_password = et_old_password.getText().toString();
                if (TextUtils.isEmpty(old_password)) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "请输入旧密码");
                    et_old_password.requestFocus();
                    return;
                }
                // 2.检验新密码是否输入
                String new_password_1 = et_new_password_1.getText().toString();
                if (TextUtils.isEmpty(new_password_1)) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "请输入新密码");
                    et_new_password_1.requestFocus();
                    return;
                }
                // 3.检验重复新密码是否输入
                String new_password_2 = et_new_password_2.getText().toString();
                if (TextUtils.isEmpty(new_password_2)) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "请再次输入新密码");
                    et_new_password_2.requestFocus();
                    return;
                }
                // 4.检验两次输入的新密码是否一致
                if (!new_password_1.equals(new_password_2)) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "两次输入新密码不一致，请重新输入");
                    et_new_password_2.setText("");
                    et_new_password_2.requestFocus();
                    return;
                }
                // 5.开始执行修改密码
                String phoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
                // The phone number is read from stored user prefs; if it is empty, no request is
                // sent.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "获取账户信息失败，请尝试重新登录");
                    return;
                }
                // new_password_1 is sent because by this point it equals new_password_2.
                changePassword(phoneNum, old_password, new_password_1);
                break;
        }
    }

    /**
     * 1、要修改密码，必须先校验旧密码，给的接口是先登录，进行密码校验的（旧密码校验必须发生登录后）
     * 2、所以这里先使用旧密码登录，登录成功则开始使用登录的凭证开始修改密码
     */
    private void changePassword(final String phoneNum, final String oldPassword, final String newPassword) {
        // 用旧密码先登录校验
        JP3Api.login(phoneNum, oldPassword, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                // For this one error code the old password field is cleared and focused; every
                // other code shows the message that came with the error.
                if (e.code == 110313) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "旧密码错误，请重新输入");
                    et_old_password.setText("");
                    et_old_password.requestFocus();
                } else {
                    ToastUtil.showToast(ChangePasswordActivity.this, e.msg);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // 登录校验成功，可开始修改密码
                doChangePassword(phoneNum, oldPassword, newPassword);
            }
        });
    }
    
    /**
     * newPassword is final because the anonymous subscriber captures it to save after success.
     */
    private void doChangePassword(String phoneNum, String oldPassword, final String newPassword) {
        JP3Api.changePassword(phoneNum, oldPassword, newPassword, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                // Error code 553 gets a fixed toast that asks the user to log in again, and any
                // other code shows e.msg.
                if (e.code == 553) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "获取登录凭证失败，请尝试重新登录");
                } else {
                    ToastUtil.showToast(ChangePasswordActivity.this, e.msg);
                }
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // 保存新密码
                UserInfoPrefs.getInstance().savePassword(newPassword);
                ToastUtil.showToast(ChangePasswordActivity.this, "修改密码成功");
                finish();
            }
        });
    }
}
