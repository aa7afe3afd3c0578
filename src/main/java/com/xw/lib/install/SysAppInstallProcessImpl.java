/*
 * Installs a downloaded apk on a background thread by running pm install -r, which replaces the
 * installed app without showing the installer. If the process cannot start or exits with a
 * non-zero code, it falls back to the parent's system installer screen, posted to the main thread.
 * Failure and cancellation keep the parent's toasts.
 */
package com.xw.lib.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 系统应用的强制安装: 用 pm install 直接覆盖安装, 失败时转为打开系统安装界面
 */
public class SysAppInstallProcessImpl extends InstallProcessImpl {

    public SysAppInstallProcessImpl(Context context) {
        super(context);
    }

    @Override
    public void onCompleted(final String filePath) {
        // Bound to the main looper, so the fallback lands on the main thread even if onCompleted
        // itself runs on another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // -r replaces the already installed app and keeps its data.
                    Process process = new ProcessBuilder("pm", "install", "-r", filePath)
                            .redirectErrorStream(true).start();
                    // waitFor blocks only this worker thread until pm exits; exit code 0 is taken
                    // as success.
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    // Hands the fallback to the main thread, where the parent's onCompleted is
                    // meant to run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SysAppInstallProcessImpl.super.onCompleted(filePath);
                        }
                    });
                }
            }
        }).start();
    }
}
