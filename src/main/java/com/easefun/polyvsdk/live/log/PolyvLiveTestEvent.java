/*
 * Reports a list of exception texts to a remote statistics endpoint with one GET request per
 * entry. Each text is URL-encoded and put into the query next to the pid. The requests are queued
 * on one shared background thread, which logs the response code or the error.
 */
package com.easefun.polyvsdk.live.log;

import android.util.Log;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvLiveTestEvent {
    public static final String TAG = PolyvLiveTestEvent.class.getSimpleName();
    /**
     * A single worker thread runs the requests one at a time, in the order they were queued, away
     * from the caller's thread.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void sendExceptionListToTestEvent(String pid, List<String> exceptionList) {
        for (String exception : exceptionList) {
            String encodeException;
            try {
                // UTF-8 is always supported by Java, so the fallback text should not occur. The
                // pid, unlike desc, is appended without encoding.
                encodeException = URLEncoder.encode(exception, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodeException = "url encoder error";
            }
            sendHttpRequest("http://events.stats.example/test_event?pid=" + pid + "&desc=" + encodeException);
        }
    }

    private static void sendHttpRequest(final String urlStr) {
        executorService.execute(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    Log.d(TAG, String.format("%s responseCode=%d", urlStr, responseCode));
                } catch (IOException e) {
                    Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
