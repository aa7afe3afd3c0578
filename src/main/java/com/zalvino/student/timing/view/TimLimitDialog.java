/*
 * Shows a timing prompt dialog kept as a single static instance. start dismisses any previous
 * instance, creates and shows a new one, and clears the App's cumulative-timing warning flag when
 * it appears. Its two buttons only forward clicks to optional listeners, so closing is left to the
 * caller, for example through dispose.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 计时提示框
 */

public class TimLimitDialog extends BaseDialog {

    /**
     * Holds the instance created by start; dispose dismisses it if showing and sets it to null.
     */
    private static TimLimitDialog dialog;
    private Context cxt;

    @BindView(R.id.btn_comfirm)
    Button btn_comfirm;

    @BindView(R.id.btn_close)
    Button btn_close;

    @BindView(R.id.dialog_hint)
    TextView dialog_hint;

    private DialogCreateCallback callback;
    private OnConfirmListener confirmListener;
    private OnCloseListener closeListener;

    public TimLimitDialog(Context context) {
        // Theme id 0 lets Dialog use its default theme.
        this(context, 0);
    }


    public TimLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
        cxt = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(cxt).inflate(
                R.layout.dialog_time_limit, null);
        setContentView(view);
        // Must follow setContentView, otherwise the bound button and hint fields stay null.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Runs after binding and before the button listeners are attached. Because onCreate runs
        // on the first show, a callback set after start returns is never called.
        if (null != callback)
            callback.onCreate();
        // The listener field is read at click time, so listeners set after start still take
        // effect.
        btn_comfirm.setOnClickListener(v -> {
            if (null != confirmListener)
                confirmListener.onComfirm(v);
        });
        btn_close.setOnClickListener(v -> {
            if (null != closeListener)
                closeListener.onClose(v);
        });


    }

    public TimLimitDialog setOnConfirmListener(OnConfirmListener l) {
        this.confirmListener = l;
        return this;
    }

    public TimLimitDialog setOnCloseListener(OnCloseListener l) {
        this.closeListener = l;
        return this;
    }

    public TimLimitDialog setCallback(DialogCreateCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Dismissing first keeps at most one dialog referenced by the static field; the returned
     * dialog is already showing.
     */
    public static TimLimitDialog start(Context cxt) {
        dispose();
        dialog = new TimLimitDialog(cxt);
        dialog.setOnShowListener(dialog -> App.getInstance().setShowCumulativeTimingWarning(false));
        dialog.show();
        return dialog;
    }

    public static void dispose() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface DialogCreateCallback {
        void onCreate();
    }

    public interface OnConfirmListener {
        void onComfirm(View v);
    }

    public interface OnCloseListener {
        void onClose(View v);
    }

}
