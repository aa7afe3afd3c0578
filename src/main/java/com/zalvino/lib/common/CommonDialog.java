/*
 * Builds a centred tip dialog in steps. builder() inflates the layout, keeps the title, content
 * and two button views, and creates the Dialog window. The setters fill in text, make their view
 * visible and attach click handlers, and show() displays the window. Every setter and show() use
 * fields that builder() fills, so builder() must be called first or they throw
 * NullPointerException. Each setter returns this, so calls can be chained.
 */
package com.zalvino.lib.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用提示对话框，链式调用：先 builder()，再设置标题、内容、按钮，最后 show()。
 * 只显示设置过的部分；点击按钮先回调监听器（可为 null）再关闭对话框。
 */
public class CommonDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mContent;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public CommonDialog(Context context) {
        mContext = context;
    }

    public CommonDialog builder() {
        // The layout is inflated with a null parent, so layout params on its root are not applied;
        // the window size is set below instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__dialog_common, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mContent = (TextView) view.findViewById(R.id.dialog_content);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_positive);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_negative);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        // The window is 80% of the screen width and as tall as its content; for example, a 1080 px
        // wide screen gives an 864 px wide dialog.
        mDialog.getWindow().setLayout((int) (screenWidth * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // Only touches outside the dialog are blocked; the back key can still cancel it, and then
        // neither button listener runs.
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public CommonDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setContentMsg(CharSequence msg) {
        mContent.setText(msg);
        mContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param isGravityLeft 多行内容（如规则列表）是否左对齐，否则居中
     */
    public CommonDialog setContentMsg(CharSequence msg, boolean isGravityLeft) {
        setContentMsg(msg);
        mContent.setGravity(isGravityLeft ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        return this;
    }

    public CommonDialog setPositiveBtn(String text, final OnPositiveListener onPositiveListener) {
        // Null or empty text falls back to the default label.
        mPositiveBtn.setText(TextUtils.isEmpty(text) ? "确定" : text);
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setOnClickListener(v -> {
            if (onPositiveListener != null) {
                onPositiveListener.onPositive(v);
            }
            // The dismiss follows the listener call, so the listener runs while the dialog is
            // still showing.
            mDialog.dismiss();
        });
        return this;
    }

    public CommonDialog setNegativeBtn(String text, final OnNegativeListener onNegativeListener) {
        mNegativeBtn.setText(TextUtils.isEmpty(text) ? "取消" : text);
        // Only the text is set here; visibility and the click handler come from
        // setNegativeBtnListener.
        return setNegativeBtnListener(onNegativeListener);
    }

    /**
     * 显示取消按钮（文字未设置时为“取消”）并设置其监听
     */
    public CommonDialog setNegativeBtnListener(final OnNegativeListener onNegativeListener) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        // Calling this again replaces the previous handler rather than adding a second one.
        mNegativeBtn.setOnClickListener(v -> {
            if (onNegativeListener != null) {
                onNegativeListener.onNegative(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public interface OnPositiveListener {
        void onPositive(View v);
    }

    public interface OnNegativeListener {
        void onNegative(View v);
    }
}
