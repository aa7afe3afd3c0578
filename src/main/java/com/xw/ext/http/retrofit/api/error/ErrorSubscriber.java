/*
 * Subscriber base that passes every error through ExceptionMgr.handleException and hands the
 * result to the abstract onError(ApiException), so subclasses deal with one exception type.
 */
package com.xw.ext.http.retrofit.api.error;

import rx.Subscriber;

/**
 * 统一把错误转换为 ApiException 后交给 onError(ApiException)
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ExceptionMgr.handleException(e));
    }

    /**
     * 错误回调
     */
    protected abstract void onError(ApiException ex);
}
