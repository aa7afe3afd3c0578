/*
 * Built with 0 as the parent constructor's second argument. After the parent's onCreate, it
 * replaces the notice text and the upload button's label.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 学时上传失败：与 UploadClassHourDialog 同样的两个按钮，上传按钮为重新上传
 */
public class UploadClassHourFailedDialog extends UploadClassHourDialog {

    public UploadClassHourFailedDialog(Context context) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_notice)).setText("学时上传失败，请检查网络后重新上传。");
        ((TextView) findViewById(R.id.btn_upload)).setText("重新上传");
    }
}
