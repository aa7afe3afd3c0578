/*
 * Reports how a download, patch or install step ended: with a file path, an error message, or
 * cancellation.
 */
package com.xw.lib;

/**
 * 下载/合成/安装过程的结果回调
 */
public interface ProcessResultCallback {

    void onCompleted(String filePath);

    void onFailed(String errorMessage);

    void onCanceled();
}
