/*
 * Fits onErrorResumeNext, so any upstream error reaches subscribers as the ApiException that
 * ExceptionMgr.handleException builds from it.
 */
package com.xw.ext.http.retrofit.api.error;

import rx.Observable;
import rx.functions.Func1;

/**
 * 把任意异常转换为 ApiException 继续向下游发送
 */
public class ApiOnErrorFunc<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ExceptionMgr.handleException(throwable));
    }
}
