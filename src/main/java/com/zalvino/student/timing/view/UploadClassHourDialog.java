/*
 * Shows a modal prompt with upload and cancel buttons. It cannot be dismissed by touching outside
 * or by the back key, so one of the two buttons must be pressed. Upload notifies the optional OK
 * listener and then dismisses; cancel only dismisses.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

public class UploadClassHourDialog extends BaseDialog implements View.OnClickListener {

    private DialogInterface.OnClickListener mOnClickOKListener;
    private int mSubject;

    public UploadClassHourDialog(Context context, int subject) {
        super(context);
        this.mSubject = subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_class_hour);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the two buttons as the only way to close the
        // dialog.
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_upload:
                if (mOnClickOKListener != null) {
                    // Reports this dialog with which set to 0. The listener runs before dismiss(),
                    // so it still sees the dialog as showing.
                    mOnClickOKListener.onClick(this, 0);
                }
                dismiss();
                break;
        }
    }

    public void setOnClickOKListener(DialogInterface.OnClickListener listener) {
        this.mOnClickOKListener = listener;
    }
}
