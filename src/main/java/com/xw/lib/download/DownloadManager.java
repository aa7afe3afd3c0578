/*
 * Starts APK downloads through UpdateModel while keeping a process-wide list of URLs in progress,
 * so one URL is not downloaded twice at once. Each started task gets a BaseDownloadListener that
 * adds its URL on onStart and removes it on completion, failure or cancellation before passing the
 * event on to the caller's listener.
 */
package com.xw.lib.download;

import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.api.FileProgressCallback;
import com.xw.lib.api.UpdateModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件下载任务管理
 */
public class DownloadManager {
    /**
     * 保存下载中的下载路径url
     */
    public static List<String> downloadingUrls = new CopyOnWriteArrayList<>();

    /**
     * The list is a CopyOnWriteArrayList, so it can be read from any thread while events change
     * it.
     */
    public static boolean isDownloading(String downLoadUrl){
        return downloadingUrls.contains(downLoadUrl);
    }

    /**
     * Returns true only when the list actually changed, so a duplicate add or a remove of an
     * absent URL gives false.
     */
    protected static boolean addDownloading(String downLoadUrl){
        if(!downloadingUrls.contains(downLoadUrl)){
            downloadingUrls.add(downLoadUrl);
            return true;
        }
        return false;
    }

    protected static boolean removeDownloading(String downLoadUrl){
        if(downloadingUrls.contains(downLoadUrl)){
            downloadingUrls.remove(downLoadUrl);
            return true;
        }
        return false;
    }

    /**
     * 下载apk应用
     * @param isBreak 是否断点
     * @return 下载任务, 该url正在下载时返回null
     */
    public static FileProgressAsyncTask downloadApk(String downLoadUrl, String path, boolean isBreak,DownloadListener listener) {
        // The URL is added in onStart, which AsyncTask.execute runs on the calling thread before
        // returning, so a second request right after the first already sees it.
        if(isDownloading(downLoadUrl)) return null;

        if (isBreak) {
            return UpdateModel.model().downloadPointFile(downLoadUrl, path, new BaseDownloadListener(downLoadUrl, listener));
        }
        return UpdateModel.model().downloadFile(downLoadUrl, path, new BaseDownloadListener(downLoadUrl, listener));
    }

    /**
     * 下载apk应用
     * @return 下载任务, 该url正在下载时返回null
     */
    public static FileProgressAsyncTask downloadApk(String downLoadUrl, String path, DownloadListener listener) {
        return downloadApk(downLoadUrl, path, false, listener);
    }

    public static FileProgressAsyncTask downloadBreakPointApk(String downLoadUrl, String path, DownloadListener listener) {
        return downloadApk(downLoadUrl, path, true, listener);
    }

    /**
     * Wraps the caller's listener, which may be null, so the in-progress list stays current
     * whoever listens.
     */
    protected static class BaseDownloadListener implements  DownloadManager.DownloadListener {

        private DownloadListener downloadListener;
        private String downloadUrl;

        public BaseDownloadListener(String downloadUrl, DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            this.downloadUrl = downloadUrl;
        }

        @Override
        public void onStart() {
            DownloadManager.addDownloading(downloadUrl);
            if(downloadListener != null) downloadListener.onStart();
        }

        @Override
        public void onCompleted(String path) {
            DownloadManager.removeDownloading(downloadUrl);
            if(downloadListener != null) downloadListener.onCompleted(path);
        }

        @Override
        public void onProgress(long currLen, long totalLen) {
            if(downloadListener != null) downloadListener.onProgress(currLen, totalLen);
        }

        @Override
        public void onFailed(Throwable error) {
            DownloadManager.removeDownloading(downloadUrl);
            if(downloadListener != null) downloadListener.onFailed(error);
        }

        @Override
        public void onCanceled() {
            DownloadManager.removeDownloading(downloadUrl);
            if(downloadListener != null) downloadListener.onCanceled();
        }
    }

    /**
     * Adds no methods; it gives FileProgressCallback a name inside the download package.
     */
    public interface DownloadListener extends FileProgressCallback {

    }

}
