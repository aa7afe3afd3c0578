/*
 * A dialog whose body is a view supplied by the caller, with one optional button at the bottom.
 * Builder collects the centre view, the button text and the listener. create then inflates the
 * base layout, puts the view in the centre container, wires the button and sizes the window to 80%
 * of the screen width. The constructor is private, so Builder.create is the only way to get one.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;

/**
 * 中间为自定义视图、底部一个确定按钮的对话框，由 Builder 创建
 */
public class BaseDialog extends Dialog {

    private BaseDialog(Context context) {
        super(context, R.style.TipsDialog);
    }

    public static class Builder {
        private final Context mContext;
        private View mCenterView;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCenterView(View centerView) {
            // The view is added to the container in create, so it must not already have a parent,
            // and one view cannot go into two dialogs built from this Builder.
            mCenterView = centerView;
            return this;
        }

        /**
         * 点击按钮先回调 listener（可为 null，参数 which 为 DialogInterface.BUTTON_POSITIVE），然后关闭对话框
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(mContext);
            // Inflated with a null root because the dialog receives it directly through
            // setContentView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.common__dialog_base, null);
            FrameLayout layCenter = (FrameLayout) view.findViewById(R.id.lay_center);
            if (mCenterView != null) {
                layCenter.addView(mCenterView);
            }
            TextView btnPositive = (TextView) view.findViewById(R.id.btn_positive);
            // Only null hides the button; an empty string still shows an empty, clickable button.
            if (mPositiveText == null) {
                btnPositive.setVisibility(View.GONE);
            } else {
                btnPositive.setText(mPositiveText);
                btnPositive.setOnClickListener(v -> {
                    // mPositiveListener is read at click time, so changing the Builder after
                    // create also changes what an existing dialog calls.
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                });
            }
            dialog.setContentView(view);
            // Example: a 1080 px wide screen gives an 864 px wide dialog; setLayout comes after
            // setContentView so the content's sizing does not override it.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout((int) (screenWidth * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            return dialog;
        }
    }
}
