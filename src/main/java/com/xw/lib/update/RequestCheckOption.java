/*
 * Collects the update-check url and its request parameters, plus download settings for resuming,
 * background use, save path and package name. Parameters go into an insertion-ordered map, so one
 * object can feed a POST body through getParams or a GET query string through toParamsString. Both
 * keep the order in which the add methods were called.
 */
package com.xw.lib.update;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检查更新的请求参数及下载设置
 */
public class RequestCheckOption {

    private String url;
    /**
     * LinkedHashMap keeps insertion order; adding the same key again replaces its value but keeps
     * its first position.
     */
    private Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Resuming a partial download is off by default.
     */
    private boolean breakPoint = false;
    /**
     * Defaults to true.
     */
    private boolean enableBackground = true;
    private String saveApkPath;
    private String packageName;

    public RequestCheckOption(String url) {
        this.url = url;
    }

    public RequestCheckOption addAppType(int appType) {
        // Each add method returns this so calls can be chained, e.g. new
        // RequestCheckOption(url).addAppType(1).addType("android").
        params.put("app_type", appType);
        return this;
    }

    public RequestCheckOption addType(String type) {
        params.put("type", type);
        return this;
    }

    public RequestCheckOption addVersionCode(int versionCode) {
        params.put("version_code", versionCode);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the map itself, so changes the caller makes to it also change later requests.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * GET 方式的参数文本: app_type=1&type=android&version_code=1
     */
    public String toParamsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are written as they are, with no URL encoding; e.g. app_type 1 then
            // version_code 3 gives "app_type=1&version_code=3", and an empty map gives "".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public boolean isBreakPoint() {
        return breakPoint;
    }

    public void setBreakPoint(boolean breakPoint) {
        this.breakPoint = breakPoint;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public String getSaveApkPath() {
        return saveApkPath;
    }

    public void setSaveApkPath(String saveApkPath) {
        this.saveApkPath = saveApkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
