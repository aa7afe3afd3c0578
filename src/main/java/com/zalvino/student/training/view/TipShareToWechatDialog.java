/*
 * Dialog that invites the user to share a link to WeChat, offering a close button and a share
 * button. Tapping outside does not close it, so one of the two buttons must be used, and sharing
 * dismisses it afterwards.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 弹窗引导分享到微信
 */
public class TipShareToWechatDialog extends BaseDialog implements View.OnClickListener{
    public TipShareToWechatDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_share_to_wechat);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_share:
                // The launcher icon is decoded as the thumbnail for the shared link.
                Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                // The link, title, description and thumbnail are handed to the shared WeChat
                // manager.
                WechatShareManager.getInstance().shareUrlTo(getContext(), "http://www.driving-app.example/", "驾考助手", "驾考助手官网", bmp, -1);
                // The share is tried first. The warning shows only when the package name is not
                // com.zalvino.student, because WeChat sharing is bound to the package name set on its
                // open platform.
                if (!"com.zalvino.student".equals(getContext().getPackageName())) {
                    WarnDialog.showSimpleMessage(getContext(), "当前安装的这个应用不能使用微信分享，和开放平台上设置的包名不一致");
                }
                // Closes in both cases, whether or not the warning was shown.
                dismiss();
                break;
        }
    }
}
