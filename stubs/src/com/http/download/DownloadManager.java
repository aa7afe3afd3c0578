// Stand-in for the com.http.download resumable downloader (not on Maven Central): downloads urls into the
// configured cache dir on the configured executor. A name already downloaded is answered at once from the file;
// a name being downloaded gets the new listener added to the running task.
package com.http.download;

import android.content.Context;

import com.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager sInstance;

    private DownloadConfiguration configuration;
    private final Map<String, FileDownloadTask> running = new HashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public synchronized void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * @param type kind of download (the app passes 0: a plain file)
     * @param name file name in the cache dir, also the key that tells downloads apart
     */
    public synchronized void downloadFile(int type, String name, String url, OnDownloadingListener listener) {
        FileDownloadTask task = running.get(name);
        if (task != null) {
            task.listeners.add(listener);
            return;
        }
        File outFile = new File(configuration.cacheDir, name);
        task = new FileDownloadTask(this, name, url, outFile, configuration.threadPriority);
        task.listeners.add(listener);
        if (outFile.exists()) {
            task.succeedAtOnce();
            return;
        }
        running.put(name, task);
        configuration.taskExecutor.execute(task);
    }

    synchronized void onTaskEnd(FileDownloadTask task) {
        running.remove(task.name);
    }
}
