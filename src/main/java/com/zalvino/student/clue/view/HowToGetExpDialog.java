/*
 * Builds the dialog text once in onCreate from the cached training setting and closes the dialog
 * when the OK button is clicked.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;

/**
 * 如何获得经验值: explains that experience comes from answering right in the training ground and
 * in PK matches, with the per-topic amounts of the cached training setting when there is one.
 */
public class HowToGetExpDialog extends BaseDialog {

    public HowToGetExpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_get_exp);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // The setting may be null. In that case no per-topic amounts are appended, and each point
        // keeps only its general sentence.
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        StringBuilder content = new StringBuilder("1. 在训练场答对题目可以获得经验值");
        if (trainingSetting != null) {
            // For example, train_exp_inc 5 makes the first point end in ，每题5经验 just before its ；.
            content.append("，每题").append(trainingSetting.train_exp_inc).append("经验");
        }
        content.append("；\n2. 在PK闯关中答对题目可以获得经验值");
        if (trainingSetting != null) {
            content.append("，每题").append(trainingSetting.pk_exp_inc).append("经验");
        }
        content.append("；\n3. 连续答对还有额外奖励。");
        tvContent.setText(content);
        // The dialog is its own click listener, and onClick dismisses it whichever view was
        // clicked.
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
