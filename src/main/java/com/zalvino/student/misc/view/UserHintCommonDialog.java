package com.zalvino.student.misc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * First-run consent dialog: a title, a message that may hold clickable links (the policy and
 * agreement, see SPlashHelper), an agree button that closes it and a refuse button that keeps it
 * open. It cannot be dismissed by back or a touch outside.
 */
public class UserHintCommonDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView tv_title;
    private TextView tv_content;
    private TextView btn_negative;
    private TextView btn_positive;

    public UserHintCommonDialog(Context context) {
        this.mContext = context;
    }

    public UserHintCommonDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_hint_common, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_negative = (TextView) view.findViewById(R.id.btn_negative);
        btn_positive = (TextView) view.findViewById(R.id.btn_positive);
        btn_negative.setVisibility(View.GONE);
        btn_positive.setVisibility(View.GONE);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        mDialog.getWindow().setLayout((int) (screenWidth * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public UserHintCommonDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * The movement method makes the link spans of the message clickable.
     */
    public UserHintCommonDialog setContentMsg(CharSequence msg, MovementMethod movementMethod) {
        tv_content.setText(msg);
        tv_content.setMovementMethod(movementMethod);
        return this;
    }

    /**
     * Closes the dialog, then runs the listener.
     */
    public UserHintCommonDialog setPositiveBtn(String text, View.OnClickListener listener) {
        btn_positive.setText(text);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Runs the listener and leaves the dialog open, so the user still has to agree.
     */
    public UserHintCommonDialog setNegativeBtns(String text, View.OnClickListener listener) {
        btn_negative.setText(text);
        btn_negative.setVisibility(View.VISIBLE);
        btn_negative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
