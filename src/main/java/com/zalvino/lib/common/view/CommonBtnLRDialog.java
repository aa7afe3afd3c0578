/*
 * Subclass of CommonDialog that adds no behaviour and only passes the context to the parent
 * constructor.
 */
package com.zalvino.lib.common.view;

import android.content.Context;

import com.zalvino.lib.common.CommonDialog;

/**
 * 左右两个按钮（左取消、右确定）的提示对话框，用法同 CommonDialog
 */
public class CommonBtnLRDialog extends CommonDialog {

    public CommonBtnLRDialog(Context context) {
        super(context);
    }
}
