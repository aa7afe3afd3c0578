/*
 * Shows a dialog that cannot be cancelled, with a tip and a single OK button that calls an
 * optional listener and then dismisses. newInstance presets the tip and button text; with the
 * plain constructor the layout's own text is kept. The texts are applied in initView during
 * onCreate, so they must be set before the dialog is first shown.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 禁止学习对话框
 */

public class ForbidStudyDialog extends BaseDialog implements View.OnClickListener {

    private String tipText = null;
    private String btnText = null;

    public ForbidStudyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forbid_study);

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        initView();
    }

    private void initView() {
        TextView tv = findViewById(R.id.text_tips);
        // A null tip or button text leaves the text defined in the layout.
        if (tipText != null) {
            tv.setText(tipText);
        }
        TextView btn = findViewById(R.id.btn_ok);
        if (btnText != null) {
            btn.setText(btnText);
        }
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The listener receives this dialog and which = 0, and the dialog closes afterwards
            // regardless.
            if (mOnClickOKListener != null) {
                mOnClickOKListener.onClick(this, 0);
            }
            dismiss();
        }
    }

    /**
     * Sets the private text fields directly, before onCreate reads them.
     */
    public static ForbidStudyDialog newInstance(Context context) {
        ForbidStudyDialog dialog = new ForbidStudyDialog(context);
        dialog.tipText = "远程培训超过每日上限，结束培训！";
        dialog.btnText = "拍照结束计时";
        return dialog;
    }

    private DialogInterface.OnClickListener mOnClickOKListener;

    public void setOnClickOKListener(DialogInterface.OnClickListener listener) {
        mOnClickOKListener = listener;
    }

}
