package com.xw.lib.api;

/**
 * 文件下载进度回调
 */
public interface FileProgressCallback {

    void onStart();

    /**
     * @param currLen  已下载长度
     * @param totalLen 文件总长度
     */
    void onProgress(long currLen, long totalLen);

    /**
     * @param path 下载完成的文件路径
     */
    void onCompleted(String path);

    void onFailed(Throwable error);

    void onCanceled();
}
