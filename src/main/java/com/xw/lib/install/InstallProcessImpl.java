/*
 * Default end of the update flow: a completed download opens the system installer, while failure
 * or cancellation only shows a short toast.
 */
package com.xw.lib.install;

import android.content.Context;
import android.widget.Toast;

import com.xw.lib.ProcessResultCallback;

/**
 * 下载完成后打开系统安装界面
 */
public class InstallProcessImpl implements ProcessResultCallback {

    protected Context context;

    public InstallProcessImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted(String filePath) {
        ApkHelper.install(context, filePath);
    }

    @Override
    public void onFailed(String errorMessage) {
        // Toasts need a thread with a Looper, so these methods are expected to run on the main
        // thread.
        Toast.makeText(context, "更新失败：" + errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanceled() {
        Toast.makeText(context, "已取消更新", Toast.LENGTH_SHORT).show();
    }
}
