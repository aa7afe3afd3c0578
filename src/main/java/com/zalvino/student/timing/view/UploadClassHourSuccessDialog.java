/*
 * Shows a fixed upload-success message in the timing notice layout; the OK button dismisses it.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 学时上传成功
 */
public class UploadClassHourSuccessDialog extends BaseDialog {

    public UploadClassHourSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as HeartbeatTimeErrorDialog, but the outside-touch behaviour is left at the
        // dialog default.
        setContentView(R.layout.dialog_timing_notice);
        ((TextView) findViewById(R.id.tv_notice)).setText("学时上传成功！");
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
