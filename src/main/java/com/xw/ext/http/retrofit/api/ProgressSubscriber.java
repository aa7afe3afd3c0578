/*
 * Shows a progress dialog when the subscription starts, dismisses it on completion or error, and
 * unsubscribes itself when the dialog is cancelled. The dialog is driven through a
 * ProgressDialogHandle: the Context itself when it implements that interface, otherwise a private
 * ProgressDialogHandler.
 */
package com.xw.ext.http.retrofit.api;

import android.content.Context;
import android.util.Log;

import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

public abstract class ProgressSubscriber<T> extends ErrorSubscriber<T> implements ProgressCancelListener {

    private ProgressDialogHandle mProgressDialogHandler;
    
    private String loadHint;

    public  interface ProgressDialogHandle{
        void setProgressCancelListener(ProgressCancelListener progressCancelListener);
        void showProgressDialog();
        void showProgressDialog(String loadHint);
        void dismissProgressDialog();
    }
    public ProgressSubscriber(Context context) {
      this(context, null);
    }
    
    public ProgressSubscriber(Context context,String loadHint) {
      this.loadHint = loadHint;
      // A Context that is a ProgressDialogHandle is shared, so this subscriber registers as its
      // cancel listener, replacing any earlier one.
      if(context instanceof ProgressDialogHandle ){
        mProgressDialogHandler = (ProgressDialogHandle) context;
        Log.d("testCancel","ProgressSubscriber");
        mProgressDialogHandler.setProgressCancelListener(this);
      }else{
        // Built with cancelable false, so its dialog never calls back onCancelProgress.
        mProgressDialogHandler = new ProgressDialogHandler(context,loadHint , this, false);
      }
    }
    
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.showProgressDialog(loadHint);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.dismissProgressDialog();
            Log.d("testCancel","dismissProgressDialog");
            // Only a handle built here is cleared; a shared handle may already serve a later subscriber.
            if (mProgressDialogHandler instanceof ProgressDialogHandler) {
                mProgressDialogHandler.setProgressCancelListener(null);
            }
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        e.printStackTrace();
        // Passes the error on to ErrorSubscriber after the dismissal has been requested.
        super.onError(e);
    }

    @Override
    public void onCancelProgress() {
        // Unsubscribing stops the request; the listener is then cleared on the handle whatever its
        // type, unlike in dismissProgressDialog.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
        Log.d("testCancel","onCancelProgress");
        mProgressDialogHandler.setProgressCancelListener(null);
    }
}
