/*
 * Keeps the upload percentage in mProgress, clamped to 0 through 100, and copies it to the bar and
 * the label whenever those views exist. A value set before the dialog is created is kept and drawn
 * when onCreate runs.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 学时上传进度（0~100），上传期间不能关闭
 */
public class UploadingDialog extends BaseDialog {

    private ProgressBar pb_progress;
    private TextView tv_progress;
    /**
     * Held apart from the bar so a value set before onCreate is not lost.
     */
    private int mProgress;

    public UploadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uploading);
        setCanceledOnTouchOutside(false);
        // Both the back key and outside touches are ignored, so the dialog closes only when
        // dismiss is called.
        setCancelable(false);
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);
        showProgress();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // e.g. 120 becomes 100, and -5 becomes 0.
        mProgress = Math.min(100, Math.max(0, progress));
        showProgress();
    }

    private void showProgress() {
        // The views are null until onCreate, so drawing is skipped until then.
        if (pb_progress != null) {
            pb_progress.setProgress(mProgress);
            tv_progress.setText("正在上传学时 " + mProgress + "%");
        }
    }
}
