/*
 * Shows a fixed notice that timing has stopped. Touching outside does not close it, and the OK
 * button dismisses it.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 计时心跳时间异常（手机时间被修改或长时间无心跳）
 */
public class HeartbeatTimeErrorDialog extends BaseDialog {

    public HeartbeatTimeErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timing_notice);
        // Outside touches are ignored, so the notice stays up until OK is pressed.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_notice)).setText("计时时间异常，请勿修改手机时间，本次学时已结束计时。");
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
