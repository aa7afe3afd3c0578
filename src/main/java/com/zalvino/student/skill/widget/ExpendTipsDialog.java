/*
 * Builds a two-button prompt that cannot be cancelled, using the builder chain inherited from
 * SkillVideoStateDialog.
 */
package com.zalvino.student.skill.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 象币消耗提示对话框，与 SkillVideoStateDialog 同样的链式用法
 */
public class ExpendTipsDialog extends SkillVideoStateDialog {

    public ExpendTipsDialog(Context context) {
        super(context);
    }

    /**
     * 开始找巧点前提示每多少秒消耗象币：确定后开始，取消由调用方处理（如退出页面）
     */
    public static void showExpendStartTrainSkill(Activity activity, String msg, View.OnClickListener onOkListener, View.OnClickListener onCancelListener) {
        // Both listeners must be non-null, because the bound method references evaluate them here
        // and a null one throws before the dialog is built.
        new ExpendTipsDialog(activity).builder()
                .setTitle("温馨提示")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveBtn("确定", onOkListener::onClick)
                .setNegativeBtn("取消", onCancelListener::onClick)
                .show();
    }
}
