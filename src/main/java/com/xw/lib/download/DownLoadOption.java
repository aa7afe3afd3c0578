/*
 * Mutable, chainable settings for one APK download: target folder and optional file name,
 * break-point resume, whether the dialog may be cancelled or sent to the background, the Context
 * and a result callback. Setters return this so calls can be chained, and DownloadAction
 * overwrites cancelable and enableBackground for forced updates.
 */
package com.xw.lib.download;

import android.content.Context;

import com.xw.lib.DownCompletedImpl;

/**
 * 下载参数
 */
public class DownLoadOption implements Cloneable {

    /**
     * 是否支持断点
     */
    private boolean isBreakMode = false;

    // ****** 影响对话框的状态 ******

    /**
     * 能否取消下载
     */
    private boolean cancelable = true;

    // ****** 文件存储路径 ******
    /**
     * 本地存放路径
     */
    private String apkPath = null;

    /**
     * 本地存放名字
     */
    private String apkName = null;

    /**
     * 后台能否下载
     */
    private boolean enableBackground = true;

    /**
     * 环境支持
     */
    private Context context = null;

    /**
     * 下载结果回调
     */
    private DownCompletedImpl downloadResultCallback = null;

    /**
     * Only context and apkPath are set here; every other field keeps its default until a setter
     * runs.
     */
    public DownLoadOption(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    public boolean isBreakMode() {
        return isBreakMode;
    }

    public DownLoadOption setBreakMode(boolean breakMode) {
        isBreakMode = breakMode;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public DownLoadOption setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public String getApkPath() {
        return apkPath;
    }

    public DownLoadOption setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public DownLoadOption setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DownLoadOption setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownCompletedImpl getDownloadResultCallback() {
        return downloadResultCallback;
    }

    public DownLoadOption setDownloadResultCallback(DownCompletedImpl downloadResultCallback) {
        this.downloadResultCallback = downloadResultCallback;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * When apkName stays null, DownloadAction builds a name from the version info and requires it
     * to stay inside apkPath.
     */
    public DownLoadOption setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    /**
     * Returns a shallow copy: the Context and the result callback objects are shared with the
     * original, but assigning a field on the copy does not change the original.
     */
    public static DownLoadOption copyFrom(DownLoadOption option) {
        try {
            return (DownLoadOption) option.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
