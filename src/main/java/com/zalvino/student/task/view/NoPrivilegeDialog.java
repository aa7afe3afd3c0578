package com.zalvino.student.task.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Tells a user without the study privilege that this practice needs it. "开通特权" opens
 * StudyPrivilegeActivity; "取消" only closes the dialog. It cannot be cancelled by touching outside.
 */
public class NoPrivilegeDialog extends BaseDialog {
    private Activity mActivity;

    public NoPrivilegeDialog(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_privilege);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() == R.id.btn_ok) {
            StudyPrivilegeActivity.moveToActivity(mActivity);
        }
    }
}
