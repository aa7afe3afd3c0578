/*
 * Subscriber that ignores every event, errors included, for calls whose result is not needed;
 * subclasses override only what they care about.
 */
package com.xw.ext.http.retrofit.api;

import rx.Subscriber;

/**
 * 不关心结果的订阅者
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
