/*
 * Single callback through which a progress dialog reports that the user cancelled it.
 */
package com.xw.ext.http.retrofit.api;

/**
 * 进度框被取消时的回调
 */
public interface ProgressCancelListener {

    void onCancelProgress();
}
