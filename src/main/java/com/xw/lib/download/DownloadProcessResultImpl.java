/*
 * Routes a finished download by file ending: a full package goes to the install callback, a patch
 * goes to a patch process built around that same installer, and any other ending is reported as a
 * failure. Failures and cancels go to whichever install callback is current, which setForceInstall
 * can swap for a system-app installer.
 */
package com.xw.lib.download;

import android.content.Context;
import android.text.TextUtils;

import com.xw.lib.DownCompletedImpl;
import com.xw.lib.ProcessResultCallback;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.install.InstallProcessImpl;
import com.xw.lib.install.PatchProcessImpl;
import com.xw.lib.install.SysAppInstallProcessImpl;
import com.xw.lib.update.NewVersionInfo;

/**
 * 下载完成结果回调实现类
 */
public class DownloadProcessResultImpl extends DownCompletedImpl {

    private PatchProcessImpl patchProcess;
    private ProcessResultCallback installAction;
    private Context context;
    private String packageName;

    public DownloadProcessResultImpl(Context context, String packageName) {
        this.context = context;
        // A null or empty name falls back to the host app's own package, so setForceInstall always
        // has a package to check.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        } else {
            this.packageName = context.getPackageName();
        }
        installAction = new InstallProcessImpl(context);
        // The cast holds because installAction was created as InstallProcessImpl on the line
        // above; the patch process keeps this instance even if setForceInstall later replaces
        // installAction.
        patchProcess = new PatchProcessImpl(context,this.packageName, (InstallProcessImpl) installAction);
    }

    @Override
    public void onCompleted(String filePath) {
        // Only the path is lowercased, so a match needs the suffix itself to be lower case.
        if (filePath.toLowerCase().endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)) {
            installAction.onCompleted(filePath);
        } else if (filePath.toLowerCase().endsWith(NewVersionInfo.UpgradeType.PATCH.suffix)) {
            patchProcess.onCompleted(filePath);
        } else {
            onFailed("更新包不符");
        }
    }

    @Override
    public void onFailed(String errorMessage) {
        installAction.onFailed(errorMessage);
    }

    @Override
    public void onCanceled() {
        installAction.onCanceled();
    }

    /**
     * 设置是否在后台执行
     * 仅指下载回调后，补丁合成过程
     */
    public void setBackground(boolean background) {
        patchProcess.setBackground(background);
    }

    @Override
    public void setForceInstall(boolean forceInstall) {
        // Passing false leaves the current installer in place; it never switches back.
        if (forceInstall && ApkHelper.isSystemApp(context,packageName)) {
            installAction = new SysAppInstallProcessImpl(context);
        }
    }
}
