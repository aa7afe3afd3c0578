package com.xw.lib;

/**
 * 下载结束后的处理(安装、补丁合成等)
 */
public abstract class DownCompletedImpl implements ProcessResultCallback {

    /**
     * 强制更新时调用
     */
    public abstract void setForceInstall(boolean forceInstall);
}
