/*
 * Factory methods for AlertDialog prompts with default button texts. Each public method fills in a
 * title, a message or a custom view and the button texts, then goes through create, which adds the
 * title and each button only when its text is non-empty. The showSimpleMessage variants also show
 * the dialog through show; the others return it unshown. networkError, hintDialog and submitWarn
 * share the title "提示".
 */
package com.zalvino.lib.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 提示对话框（AlertDialog）。按钮文字为 null 或空串时不显示该按钮；点击按钮先回调其监听器（可为 null），然后对话框关闭。
 */
public class WarnDialog {

    private static final String TEXT_OK = "确定";
    private static final String TEXT_CANCEL = "取消";

    /**
     * 立即显示只有“确定”按钮的提示
     */
    public static AlertDialog showSimpleMessage(Context context, String message) {
        // With no title and no cancel text, only the positive button appears, and clicking it just
        // closes the dialog.
        return show(normal(context, null, message, TEXT_OK, null, null, null));
    }

    /**
     * 立即显示“确定/取消”提示，确定时回调 okListener
     */
    public static AlertDialog showSimpleMessage(Context context, String message,
                                                DialogInterface.OnClickListener okListener) {
        // The cancel button has no listener, so pressing it only closes the dialog.
        return show(normal(context, null, message, TEXT_OK, TEXT_CANCEL, okListener, null));
    }

    /**
     * 立即显示带自定义按钮文字的提示，确定时回调 okListener
     */
    public static AlertDialog showSimpleMessage(Context context, String message, String okText, String cancelText,
                                                DialogInterface.OnClickListener okListener) {
        // Passing null or "" as cancelText gives a dialog with a single button.
        return show(normal(context, null, message, okText, cancelText, okListener, null));
    }

    /**
     * 创建（不显示）有确定按钮的对话框，取消按钮文字为 cancelText（空则无取消按钮）
     */
    public static AlertDialog normal(Context context, String title, String message, String okText, String cancelText,
                                     DialogInterface.OnClickListener okListener) {
        // Same as the seven-argument normal with no cancel listener.
        return normal(context, title, message, okText, cancelText, okListener, null);
    }

    /**
     * 创建（不显示）对话框
     */
    public static AlertDialog normal(Context context, String title, String message, String okText, String cancelText,
                                     DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        return create(builder, title, okText, cancelText, okListener, cancelListener);
    }

    /**
     * 创建（不显示）中间为自定义视图的对话框
     */
    public static AlertDialog withCustomCenterView(Context context, View centerView, String title, String okText,
                                                   String cancelText,
                                                   DialogInterface.OnClickListener okListener,
                                                   DialogInterface.OnClickListener cancelListener) {
        // setView puts centerView in the content area; a view can have only one parent, so the
        // same instance cannot serve two dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(centerView);
        return create(builder, title, okText, cancelText, okListener, cancelListener);
    }

    /**
     * 创建（不显示）网络请求失败的提示，“重试”时回调 retryListener
     */
    public static AlertDialog networkError(Context context, String message,
                                           DialogInterface.OnClickListener retryListener) {
        // The positive button reads "重试" and calls retryListener; the cancel button has no
        // listener.
        return normal(context, "提示", message, "重试", TEXT_CANCEL, retryListener, null);
    }

    /**
     * 创建（不显示）只有“确定”按钮的提示，确定时回调 okListener
     */
    public static AlertDialog hintDialog(Context context, String message,
                                         DialogInterface.OnClickListener okListener) {
        return normal(context, "提示", message, TEXT_OK, null, okListener, null);
    }

    /**
     * 创建（不显示）提交前的确认对话框，确定时回调 okListener
     */
    public static AlertDialog submitWarn(Context context, String message,
                                         DialogInterface.OnClickListener okListener) {
        return normal(context, "提示", message, TEXT_OK, TEXT_CANCEL, okListener, null);
    }

    private static AlertDialog create(AlertDialog.Builder builder, String title, String okText, String cancelText,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener) {
        // An empty or null title leaves out the title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(okText)) {
            // okListener receives which == DialogInterface.BUTTON_POSITIVE.
            builder.setPositiveButton(okText, okListener);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            // cancelListener receives BUTTON_NEGATIVE and runs only on a button click; dismissing
            // through the back key or an outside touch does not call it.
            builder.setNegativeButton(cancelText, cancelListener);
        }
        // create builds the dialog without showing it; callers of the non-show methods must call
        // show themselves.
        return builder.create();
    }

    private static AlertDialog show(AlertDialog dialog) {
        // Returns the same instance so callers can dismiss it later.
        dialog.show();
        return dialog;
    }
}
