/*
 * Tip dialog with two buttons. btn_no_tip saves the "no tip" preference and then closes. btn_ok
 * only closes.
 */
package com.zalvino.student.insure.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.UserInfoPrefs;

/**
 * 保险做题提示: how the insurance practice works. "不再提示" stores the choice, so
 * InsureTopicsActivity stops showing it; "我知道了" only closes it.
 */
public class InsureTopicsTipDialog extends BaseDialog {

    public InsureTopicsTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_insure_topics_tip);
        // Touching outside does not close it, so the user has to press one of the two buttons.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_no_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The preference is written before dismiss, so it is saved even though both paths close
        // the dialog.
        if (v.getId() == R.id.btn_no_tip) {
            UserInfoPrefs.getInstance().setInsureTopicsTipNoTip();
        }
        dismiss();
    }
}
