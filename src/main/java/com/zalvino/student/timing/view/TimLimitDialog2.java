/*
 * Shows a single app-wide time-limit dialog held in a static field. start() dismisses any earlier
 * dialog, creates and shows a new one, and returns it so callers can chain the listener setters.
 * When the dialog appears, the App-level cumulative timing warning flag is set to false. The
 * confirm and close buttons only forward clicks to the registered listeners and never dismiss the
 * dialog themselves; dispose() closes and forgets the current instance.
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

public class TimLimitDialog2 extends BaseDialog {
    private Context cxt;
    /**
     * Holds only the instance most recently created by start(); dispose() resets it to null.
     */
    private static TimLimitDialog2 dialog;
    private OnConfirmListener confirmListener;
    private OnCloseListener closeListener;
    private DialogCreateCallback callback;

    @BindView(R.id.dialog_hint)
    TextView dialog_hint;
    @BindView(R.id.btn_close)
    Button btn_close;
    @BindView(R.id.btn_comfirm)
    Button btn_comfirm;

    public TimLimitDialog2(Context context) {
        // Passes 0 as the theme on to BaseDialog.
        this(context, 0);
    }

    public TimLimitDialog2(Context context, int themeResId) {
        super(context, themeResId);
        cxt = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(cxt).inflate(R.layout.dialog_time_limit2, null);
        setContentView(view);
        // Binding has to follow setContentView, because the generated binding looks up the views
        // in the window's decor view and throws if they are absent.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Runs only if setCallback was called before the first show(). show() calls onCreate
        // synchronously on first display, so a callback chained onto the result of start() arrives
        // too late.
        if (callback != null) {
            callback.onCreate();
        }
        // The listener fields are read at click time, so setters chained after start() still take
        // effect.
        btn_comfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onComfirm(v);
            }
        });
        btn_close.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose(v);
            }
        });
    }

    public interface OnConfirmListener {
        void onComfirm(View v);
    }

    public interface OnCloseListener {
        void onClose(View v);
    }

    public interface DialogCreateCallback {
        void onCreate();
    }

    public TimLimitDialog2 setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public TimLimitDialog2 setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public TimLimitDialog2 setCallback(DialogCreateCallback callback) {
        this.callback = callback;
        return this;
    }

    public static TimLimitDialog2 start(Context cxt) {
        dispose();
        dialog = new TimLimitDialog2(cxt);
        dialog.setOnShowListener(i -> App.getInstance().setShowCumulativeTimingWarning(false));
        dialog.show();
        return dialog;
    }

    public static void dispose() {
        // The dismiss is skipped when the dialog is not showing, but the reference is cleared
        // either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
