/*
 * Applies one shared WebView setup: JavaScript on, with windows opened without a user gesture;
 * cross access from file URLs off; default cache mode, with DOM storage, database and app cache on
 * and stored under a webcache folder; and a wide viewport.
 */
package com.zalvino.student.web;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zalvino.student.app.App;

import java.io.File;

public class WebViewSettings {

    public static void config(WebSettings settings) {
        configJavaScript(settings);
        configWebCache(settings);
        settings.setUseWideViewPort(true);
    }

    public static void configJavaScript(WebSettings settings) {
        // JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Access assets and resources
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    private static void configWebCache(WebSettings settings) {
        // 使用Cache
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 配置缓存路径
        String cacheDirPath = getDiskCacheDir();
        // With no cache directory found, the paths stay unset but storage is still enabled.
        // Otherwise, for example, /data/.../cache becomes /data/.../cache/webcache, used for both
        // the database and the app cache.
        if (!TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath += "/webcache"; // 缓存文件夹
            settings.setDatabasePath(cacheDirPath);
            settings.setAppCachePath(cacheDirPath);
        }
        // 设置本地缓存
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
    }

    private static String getDiskCacheDir() {
        File cacheDir;
        // External cache is used when storage is mounted or built in; getExternalCacheDir can
        // still return null, so internal cache is the fallback. Null is returned only when both
        // are unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = App.getInstance().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = App.getInstance().getCacheDir();
            }
        } else {
            cacheDir = App.getInstance().getCacheDir();
        }
        if (cacheDir != null) {
            return cacheDir.getPath();
        }
        return null;
    }

    /**
     * Static helpers only; no instances.
     */
    private WebViewSettings() { }

}
