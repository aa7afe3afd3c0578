/*
 * A wrapper around a Dialog with two choice buttons, found by the ids btn_school and tv_coach, and
 * a close button, meant to be set up in a chain. builder() must run first: it inflates the layout,
 * finds the views, sizes the window and wires close, and the setBtn_ methods and show depend on
 * what it creates. Each choice closes the dialog before calling the caller's listener. Any
 * dismissal, whether by a button or by the back key, reaches the optional OnDismissListener.
 */
package com.zalvino.student.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;

public class EvaluateCommonDialog {
    private TextView mTitle;
    private Dialog mDialog;
    private Context mContext;
    private TextView btn_close;
    private TextView btn_school;
    private TextView tv_coach;
    private OnDismissListener onDismissListener;

    public EvaluateCommonDialog(Context context) {
        this.mContext = context;
    }


    public EvaluateCommonDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__evaluate_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        btn_school = (TextView) view.findViewById(R.id.btn_school);
        tv_coach = (TextView) view.findViewById(R.id.tv_coach);
        btn_close = (TextView) view.findViewById(R.id.btn_close);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        // The width is 80% of the screen, so a 1080 px screen gives 864 px; the height matches the
        // parent.
        mDialog.getWindow().setLayout((int) (screenWidth * 0.8f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The listener field is read at dismiss time, so setOnDismissListener works whether it is
        // called before or after builder.
        mDialog.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        mDialog.setCancelable(true);
        // A touch outside the dialog does not close it, but because it is cancelable, the back key
        // does, and that still fires the dismiss callback.
        mDialog.setCanceledOnTouchOutside(false);
        initView();
        return this;
    }

    private void initView() {
        btn_close.setOnClickListener(view -> dismiss());
    }

    public EvaluateCommonDialog setBtn_school(View.OnClickListener onClickListener) {
        // If builder has not run, the field is null, so the listener is silently not attached.
        if (btn_school != null) {
            btn_school.setOnClickListener(view -> {
                dismiss();
                // The given listener runs after the dialog is closed and must be non-null.
                onClickListener.onClick(view);
            });
        }
        return this;
    }

    public EvaluateCommonDialog setBtn_Coach(View.OnClickListener onClickListener) {
        if (tv_coach != null) {
            tv_coach.setOnClickListener(view -> {
                dismiss();
                onClickListener.onClick(view);
            });
        }
        return this;
    }

    /**
     * 设置关闭监听器
     */
    public void setOnDismissListener(@Nullable OnDismissListener onDismissHandler) {
        onDismissListener = onDismissHandler;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Unlike dismiss, isShowing and show dereference mDialog with no null check, so builder() must
     * have been called first.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * This does nothing if builder has not run or the dialog is not currently showing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


}
