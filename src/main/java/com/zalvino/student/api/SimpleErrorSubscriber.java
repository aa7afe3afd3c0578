package com.zalvino.student.api;

import android.content.Context;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;

/**
 * Shows the error text as a toast; without a context the text is only logged (ToastUtil logs it).
 */
public abstract class SimpleErrorSubscriber<T> extends ApiExceptionSubscriber<T> {

    private Context mContext;

    public SimpleErrorSubscriber() {
    }

    public SimpleErrorSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onError(ApiException ex) {
        ToastUtil.showToast(mContext, ex.msg);
    }
}
