// Stand-in for the com.http.download resumable downloader (not on Maven Central): told, on the main thread, how a
// download ended.
package com.http.download.listener;

import com.http.download.FileDownloadTask;

import java.io.File;

public interface OnDownloadingListener {

    void onDownloadSucc(FileDownloadTask task, File outFile);

    /** @param errorType FileDownloadTask.ERROR_HTTP or FileDownloadTask.ERROR_IO */
    void onDownloadFailed(FileDownloadTask task, int errorType, String msg);
}
