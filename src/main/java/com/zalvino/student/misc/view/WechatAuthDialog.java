package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.home.view.HomeFragment3;

/**
 * Asks a user without a linked WeChat account to authorise WeChat. "去授权" sends the WeChat auth
 * request; the answer comes back as a WXLoginEvent that HomeFragment3 accepts once and uploads.
 * "暂不授权" closes the dialog and runs the cancel listener (the caller goes on to its screen).
 */
public class WechatAuthDialog extends BaseDialog {

    private DialogInterface.OnClickListener mOnClickCancelListener;

    public WechatAuthDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_auth);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                if (Constants.sWxApi == null) {
                    ToastUtil.showToast(getContext(), "微信授权失败");
                    return;
                }
                HomeFragment3.sAcceptWXLoginEvent = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "sampleapp_Android_app_login";
                Constants.sWxApi.sendReq(req);
                break;
            case R.id.btn_cancel:
                dismiss();
                if (mOnClickCancelListener != null) {
                    mOnClickCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

    public void setOnClickCancelListener(DialogInterface.OnClickListener listener) {
        this.mOnClickCancelListener = listener;
    }
}
