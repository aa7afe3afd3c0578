package com.zalvino.student.summary.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Shown when the learning summary opens: swipe left to go through the difficult and easily
 * missed topics; swiping past the last one closes the summary.
 */
public class LearningSummaryTipDialog extends BaseDialog {

    public LearningSummaryTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_learning_summary_tip);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
