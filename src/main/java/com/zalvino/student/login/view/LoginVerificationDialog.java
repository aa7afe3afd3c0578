/*
 * Dialog that asks the current user to re-enter a password. It shows the stored user's mobile
 * number, clears the password field each time it is shown, and passes a non-empty, trimmed
 * password to the OnClickVerifyListener before closing.
 */
package com.zalvino.student.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.UserInfoPrefs;

public class LoginVerificationDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private TextView tevPhone;
    private EditText edtPassword;
    private OnClickVerifyListener mOnClickVerifyListener;


    /**
     * The context is kept so show() can check whether the host activity can still show a dialog.
     */
    public LoginVerificationDialog(Context context, OnClickVerifyListener onClickVerifyListener) {
        super(context);
        mContext = context;
        setOnClickOKListener(onClickVerifyListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verification_login);
        // Touches outside the dialog don't close it, so the user has to use one of its buttons.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tevPhone = (TextView) findViewById(R.id.tev_phone);
        edtPassword = (EditText) findViewById(R.id.tev_password);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The phone label stays as in the layout when no user info is stored.
        UserInfo mUserInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (mUserInfo != null) {
            tevPhone.setText(mUserInfo.mobile);
        }
    }

    /**
     * Showing a dialog for a destroyed or finishing activity fails with a window token error, so
     * in that case show() does nothing. Each time it does show, the password field is emptied so
     * an earlier entry isn't reused.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            if ((!((Activity) mContext).isDestroyed()) && (!((Activity) mContext).isFinishing())) {
                super.show();
                try {
                    if (edtPassword != null) {
                        edtPassword.getText().clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        super.show();
        try {
            if (edtPassword != null) {
                edtPassword.getText().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_verify: {
                // Trimmed first, so a password of only spaces counts as empty and is rejected
                // while the dialog stays open.
                String password = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, "密码不能为空");
                    return;
                }
                if (mOnClickVerifyListener != null) mOnClickVerifyListener.onVerify(password);
                dismiss();
                break;
            }
        }
    }

    public void setOnClickOKListener(OnClickVerifyListener listener) {
        mOnClickVerifyListener = listener;
    }

    public interface OnClickVerifyListener {
        void onVerify(String password);
    }

    /**
     * The same verify callback under the name JourneyFragment uses.
     */
    public interface OnLoginVerificationConfirmListener extends OnClickVerifyListener {
        /**
         * Implementers only provide this method; the default onVerify forwards to it, so such a
         * listener can be passed to the constructor.
         */
        void onLoginVerificationConfirm(String password);

        @Override
        default void onVerify(String password) {
            onLoginVerificationConfirm(password);
        }
    }
}
