// Stand-in for the com.http.download resumable downloader (not on Maven Central): where files go and which threads
// download them.
package com.http.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadConfiguration {
    final File cacheDir;
    final Executor taskExecutor;
    final int threadPriority;

    private DownloadConfiguration(Builder builder) {
        cacheDir = builder.cacheDir != null ? builder.cacheDir : builder.context.getCacheDir();
        threadPriority = builder.threadPriority;
        taskExecutor = builder.taskExecutor != null ? builder.taskExecutor
                : Executors.newFixedThreadPool(builder.threadPoolCoreSize, r -> {
                    Thread thread = new Thread(r, "http-download");
                    thread.setDaemon(true);
                    return thread;
                });
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;
        private Executor taskExecutor;
        private int threadPriority = Thread.NORM_PRIORITY;
        private int threadPoolCoreSize = 3;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** A null directory (e.g. no external storage) means the app's cache dir. */
        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setTaskExecutor(Executor taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        /** Java thread priority (1..10) a download runs at. */
        public Builder setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        /** Size of the downloader's own pool, used when no task executor is set. */
        public Builder setThreadPoolCoreSize(int threadPoolCoreSize) {
            this.threadPoolCoreSize = threadPoolCoreSize;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
