/*
 * Runs one Retrofit file call on a background thread, writes the body to path, and reports start,
 * progress, completion, failure or cancellation to a FileProgressCallback on the main thread.
 * doInBackground executes the call, checks the status and hands the body to
 * writeResponseBodyToDisk, which returns a Throwable instead of throwing. Any failure is stored in
 * the error field and read back in onPostExecute. A null callback is allowed in every callback
 * method.
 */
package com.xw.lib.api;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件进度异步下载任务
 *
 * 非断点模式下会先删除已存在的文件, 断点模式下从已有文件末尾继续写入
 */
public class FileProgressAsyncTask extends AsyncTask<Call<ResponseBody>, Long, String> {

    private String path;
    private boolean isBreakPointMode;
    private FileProgressCallback callback;
    private Throwable error;

    public FileProgressAsyncTask(String path, boolean isBreakPointMode, FileProgressCallback callback) {
        this.path = path;
        this.isBreakPointMode = isBreakPointMode;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) return;
        super.onPreExecute();
        if (callback != null) callback.onStart();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values[0] is the byte count written so far and values[1] the expected total, in the
        // order writeResponseBodyToDisk publishes them.
        if (callback != null) callback.onProgress(values[0], values[1]);
    }

    @Override
    protected String doInBackground(Call<ResponseBody>... params) {
        if (isCancelled()) return null;
        if (params == null || params.length <= 0) return null;
        try {
            Response<ResponseBody> response = params[0].execute();
            // 200 means the whole file was sent and 206 a partial range that continues the
            // existing bytes; any other status becomes a network error.
            if (response.code() == 200 || response.code() == 206) {
                // On 200 the body is the complete file, so any existing bytes are dropped first;
                // appending the full body after them would corrupt the result.
                if (response.code() == 200) new File(path).delete();
                Throwable throwable = writeResponseBodyToDisk(response.body());
                if(throwable == null) return path;
                setError(throwable);
            } else {
                setError(new NetworkErrorException("网络错误"));
            }
        } catch (SocketException e) {
            setError(new SocketException("网络错误"));
        } catch (SocketTimeoutException e) {
            setError(new SocketTimeoutException("连接超时"));
        } catch (IOException e) {
            setError(e);
        }
        return null;
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        if (callback != null) callback.onCanceled();
    }

    @Override
    protected void onPostExecute(String s) {
        if (isCancelled()) return;
        if (callback != null) {
            if (s != null) callback.onCompleted(s);
            else callback.onFailed(getError());
        }
    }

    private Throwable writeResponseBodyToDisk(ResponseBody body) {
        try {
            File file = new File(path);
            if(!isBreakPointMode && file.exists()) file.delete();
            InputStream inputStream = null;
            RandomAccessFile earlyRandomFile = null;
            try {
                makeFile(file);
                byte[] buffer = new byte[4096];

                // Bytes already on disk become both the write offset and the starting count; e.g.
                // 1000 existing bytes with a contentLength of 500 give fileSize 1500, and a first
                // 400-byte read publishes (1400, 1500).
                long fileSizeDownloaded = file.exists() ? file.length() : 0;
                long contentLength = body.contentLength();
                // An unknown length (-1) keeps fileSize at -1, and each progress update then
                // reports the running count as the total.
                long fileSize = contentLength < 0 ? -1 : contentLength + fileSizeDownloaded;

                inputStream = body.byteStream();
                earlyRandomFile = new RandomAccessFile(file, "rw");
                earlyRandomFile.seek(fileSizeDownloaded);
                while (true) {
                    // Cancellation is checked once per 4096-byte buffer; the returned exception is
                    // only stored, because a cancelled task reports through onCancelled.
                    if (isCancelled()) return new CancellationException("取消下载");

                    int read = inputStream.read(buffer);

                    if (read == -1) break;

                    earlyRandomFile.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    publishProgress(fileSizeDownloaded, fileSize < 0 ? fileSizeDownloaded : fileSize);
                }
                return null;
            } catch (SocketException e) {
                return new SocketException("网络错误");
            } catch (IOException e) {
                return e;
            } finally {
                // Closing in finally releases both streams on every path, and an IOException while
                // closing is caught by the outer try.
                if (inputStream != null) inputStream.close();
                if (earlyRandomFile != null) earlyRandomFile.close();
            }
        } catch (SocketException e) {
            return new SocketException("网络错误");
        } catch (IOException e) {
            return e;
        }
    }

    /**
     * 创建文件所在的文件夹
     * @param dirFile 目标文件
     */
    private void makeFile(File dirFile) {
        File parentFile = dirFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    protected Throwable getError() {
        return error;
    }

    protected void setError(Throwable error) {
        this.error = error;
        if (error != null) error.printStackTrace();
    }
}
