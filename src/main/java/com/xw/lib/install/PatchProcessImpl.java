/*
 * Delegates every outcome to the wrapped InstallProcessImpl, so the user sees that class's toasts;
 * nothing is installed from here.
 */
package com.xw.lib.install;

import android.content.Context;

import com.xw.lib.ProcessResultCallback;

/**
 * 增量包(.patch)下载完成后的处理。
 * <p>
 * 本应用没有补丁合成库(bspatch), 不能由补丁合成新的安装包, 所以增量包一律按更新失败处理,
 * 交给安装回调提示用户。
 */
public class PatchProcessImpl implements ProcessResultCallback {

    private InstallProcessImpl installProcess;

    public PatchProcessImpl(Context context, String packageName, InstallProcessImpl installProcess) {
        this.installProcess = installProcess;
    }

    /**
     * 合成过程是否在后台执行; 没有合成过程, 所以不起作用
     */
    public void setBackground(boolean background) {
    }

    @Override
    public void onCompleted(String filePath) {
        // The downloaded file path is not used; the fixed message becomes the failure toast text.
        installProcess.onFailed("不支持增量更新包");
    }

    @Override
    public void onFailed(String errorMessage) {
        installProcess.onFailed(errorMessage);
    }

    @Override
    public void onCanceled() {
        installProcess.onCanceled();
    }
}
