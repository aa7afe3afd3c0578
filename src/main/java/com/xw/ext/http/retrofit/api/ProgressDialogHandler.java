/*
 * Shows and dismisses a ProgressDialog by posting messages to itself, so the dialog is built and
 * changed on the Looper thread of the thread that created this handler, whichever thread asks.
 * Each show message discards the current dialog and builds a fresh one from the current hint,
 * cancelable flag and context. When cancelable, cancelling the dialog notifies the registered
 * ProgressCancelListener.
 */
package com.xw.ext.http.retrofit.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.xw.ext.http.retrofit.R;

class ProgressDialogHandler extends Handler implements ProgressSubscriber.ProgressDialogHandle {

    public static final int SHOW_PROGRESS_DIALOG = 1;

    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog progressDialog;

    private Context context;

    private boolean cancelable;

    /**
     * Null means the string resource http__network_loading_hint is shown instead.
     */
    private String loadHint;

    private ProgressCancelListener mProgressCancelListener;

    ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        this(context, null, mProgressCancelListener, cancelable);
    }

    ProgressDialogHandler(Context context, String loadHint, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.loadHint = loadHint;
        this.cancelable = cancelable;
    }

    public ProgressDialogHandler(Context context, String loadHint, boolean cancelable) {
        this.context = context;
        this.loadHint = loadHint;
        this.cancelable = cancelable;
    }

    private void showDialog() {
        if (progressDialog == null) {
            initDialog();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initDialog() {
        progressDialog = onCreateProgressDialog(context);
        if (loadHint != null) {
            progressDialog.setMessage(loadHint);
        } else {
            progressDialog.setMessage(context.getString(R.string.http__network_loading_hint));
        }
        progressDialog.setCancelable(cancelable);
        // The cancel listener is attached only when cancelable, so a non-cancelable dialog never
        // calls onCancelProgress; the field is read at cancel time, so a later
        // setProgressCancelListener still takes effect.
        if (cancelable) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mProgressCancelListener.onCancelProgress();
                }
            });
        }
    }

    /**
     * 创建dialog
     *
     * @return ProgressDialog
     */
    protected ProgressDialog onCreateProgressDialog(final Context context) {
        return new ProgressDialog(context);
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public ProgressCancelListener getProgressCancelListener() {
        return mProgressCancelListener;
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        this.mProgressCancelListener = progressCancelListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                // Dismissing and rebuilding on every show lets a changed loadHint take effect and
                // keeps at most one dialog from this handler visible.
                dismissDialog();
                initDialog();
                showDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
        }
    }


    @Override
    public void showProgressDialog() {
        // The request is queued, so the dialog appears only when the Looper handles the message,
        // after the caller has returned.
        obtainMessage(SHOW_PROGRESS_DIALOG).sendToTarget();
    }

    @Override
    public void showProgressDialog(String loadHint) {
        // A null hint keeps the previous one; a non-null hint is stored and also used by later
        // shows.
        if (loadHint != null) this.loadHint = loadHint;
        showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        obtainMessage(DISMISS_PROGRESS_DIALOG).sendToTarget();
    }
}
