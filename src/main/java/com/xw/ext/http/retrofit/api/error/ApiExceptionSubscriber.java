/*
 * Subscriber base that runs onAllHandlingFinished once after either terminal event, so shared
 * cleanup lives in one place.
 */
package com.xw.ext.http.retrofit.api.error;

/**
 * 在 ErrorSubscriber 的基础上, 无论成功(onCompleted)还是失败(onError)之后都会调用 onAllHandlingFinished
 */
public abstract class ApiExceptionSubscriber<T> extends ErrorSubscriber<T> {

    @Override
    public void onCompleted() {
        onAllHandlingFinished();
    }

    @Override
    public void onError(Throwable e) {
        // super converts the error and calls onError(ApiException) first, so the subclass's error
        // handling finishes before the shared cleanup.
        super.onError(e);
        onAllHandlingFinished();
    }

    /**
     * 请求处理全部结束(成功或失败)后调用
     */
    public void onAllHandlingFinished() {
    }
}
