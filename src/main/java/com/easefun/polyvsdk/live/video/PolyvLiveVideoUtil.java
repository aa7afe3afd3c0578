/*
 * Sends one viewing-statistics report as a GET request on the caller's thread. statLive builds the
 * query from the playback figures, a timestamp and an MD5 signature. sendHttpRequest opens the
 * connection, logs the response code or error, and disconnects.
 */
package com.easefun.polyvsdk.live.video;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 播放器工具类，用于统计的发送
 *
 */
public class PolyvLiveVideoUtil {
    private static final String TAG = PolyvLiveVideoUtil.class.getSimpleName();

    static void statLive(final String pid, final String uid, final String liveId, long streamSize, int viewDuration, int speed, String viewerId) {
        String t = String.valueOf(System.currentTimeMillis());
        // The signature covers a fixed prefix followed by pid, liveId, streamSize and
        // viewDuration, joined with no separator. So pid "a", liveId "b", streamSize 10 and
        // viewDuration 5 hash the prefix plus "ab105". ts, uid and speed are not signed.
        String statisticsSign = PolyvLiveSDKUtil.MD5("SIGN_SALT_PLACEHOLDER" + pid + liveId + streamSize + viewDuration);
        StringBuilder sb = new StringBuilder();
        sb.append("http://view.stats.example/v1/view");
        // pid, uid and liveId are appended as given, without URL encoding.
        sb.append("?pid=").append(pid).append("&uid=").append(uid).append("&cid=").append(liveId);
        sb.append("&flow=").append(streamSize).append("&pd=").append(viewDuration).append("&sd=").append(speed);
        sb.append("&ts=").append(t).append("&sign=").append(statisticsSign);
        sb.append("&session_id=");
        if (!TextUtils.isEmpty(viewerId)) {
            // session_id stays empty for a null or empty viewerId. Otherwise it is the Base64 of
            // the viewerId bytes in the default charset, URL encoded; NO_WRAP keeps it on one line.
            sb.append(Uri.encode(Base64.encodeToString(viewerId.getBytes(), Base64.NO_WRAP)));
        }
        sb.append("&pn=").append("android");
        sb.append("&pv=").append("2.0.6-20170527");
        sb.append("&param1=");
        sb.append("&param2=");
        sb.append("&param3=");
        sb.append("&param4=");
        sb.append("&param5=");
        sendHttpRequest(sb.toString());
    }

    /**
     * Blocks the calling thread for up to 10 seconds to connect and 15 seconds to read. The status
     * and any error are only logged; nothing is returned or thrown to the caller.
     */
    private static void sendHttpRequest(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("User-Agent", "polyv-android-sdk");
            conn.connect();
            int responseCode = conn.getResponseCode();
            Log.d(TAG, urlStr + " responseCode = " + responseCode);
        } catch (MalformedURLException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
        } catch (IOException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
