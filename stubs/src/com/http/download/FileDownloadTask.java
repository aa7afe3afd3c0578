// Stand-in for the com.http.download resumable downloader (not on Maven Central): one download of a url into
// <cache dir>/<name>. It writes <name>.tmp first and, when that part file exists, asks only for the rest
// (HTTP Range); a server answering 200 instead of 206 gets the whole file written again.
package com.http.download;

import android.os.Handler;
import android.os.Looper;

import com.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloadTask implements Runnable {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    private final DownloadManager manager;
    final String name;
    private final String url;
    private final File outFile;
    private final int threadPriority;
    final List<OnDownloadingListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FileDownloadTask(DownloadManager manager, String name, String url, File outFile, int threadPriority) {
        this.manager = manager;
        this.name = name;
        this.url = url;
        this.outFile = outFile;
        this.threadPriority = threadPriority;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        int oldPriority = thread.getPriority();
        thread.setPriority(threadPriority);
        try {
            download();
            finish(null, 0);
        } catch (HttpStatusException e) {
            finish(e.getMessage(), ERROR_HTTP);
        } catch (IOException e) {
            finish(e.toString(), ERROR_IO);
        } finally {
            thread.setPriority(oldPriority);
        }
    }

    private void download() throws IOException {
        File part = new File(outFile.getPath() + ".tmp");
        File dir = outFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long have = part.length();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL && have > 0) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
            } else {
                throw new HttpStatusException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (outFile.exists() && !outFile.delete() || !part.renameTo(outFile)) {
            throw new IOException("cannot move " + part + " to " + outFile);
        }
    }

    private void finish(String error, int errorType) {
        manager.onTaskEnd(this);
        mainHandler.post(() -> {
            for (OnDownloadingListener listener : listeners) {
                if (error == null) {
                    listener.onDownloadSucc(this, outFile);
                } else {
                    listener.onDownloadFailed(this, errorType, error);
                }
            }
        });
    }

    void succeedAtOnce() {
        mainHandler.post(() -> {
            for (OnDownloadingListener listener : listeners) {
                listener.onDownloadSucc(this, outFile);
            }
        });
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
