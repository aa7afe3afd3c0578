/*
 * Turns the user's confirm on an update prompt into an APK download: it decides the install path,
 * applies forced-update settings, and either reports an already complete file or starts a task
 * through DownloadManager. Subclasses supply the listener that receives every event, and the task
 * is kept so cancelDownload can stop it.
 */
package com.xw.lib.download;

import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.install.SHA1Util;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;

import java.io.File;
import java.io.IOException;

public abstract class DownloadAction implements DisplayInfoUpdateImpl.OnClickAction {

    protected DownLoadOption option;
    private String installPath;
    private FileProgressAsyncTask fileProgressAsyncTask;
    protected DownloadAction(DownLoadOption option) {
        this.option = option;
    }

    @Override
    public void onConfirm(final NewVersionInfo newVersionInfo) {
        // A generated name must resolve inside the folder; a name such as "../x" that escapes it
        // fails before anything is downloaded.
        if(option.getApkName() == null) {
            String folder = option.getApkPath() + File.separator;
            installPath = folder + getDefaultFileName(newVersionInfo);
            if (!isInsideFolder(folder, installPath)) {
                getDownloadListener().onFailed(new IllegalArgumentException("文件名无效"));
                return;
            }
        } else {
            installPath = option.getApkPath() + File.separator + option.getApkName();
        }

        if (newVersionInfo.isForceUpdate()) {
            // 设置属性, 强制安装
            option.setCancelable(false);
            option.setEnableBackground(false);

            if(option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().setForceInstall(newVersionInfo.isForceUpdate());
            }
        }

        // 下载文件
        downloadApk(newVersionInfo);

    }

    private void downloadApk(NewVersionInfo newVersionInfo) {

        boolean isAlreadyCompleted = isAlready(installPath, newVersionInfo);
        // A complete file skips the network and goes straight to onCompleted, leaving no task to
        // cancel.
        if (isAlreadyCompleted) {
            // 执行完成
            getDownloadListener().onCompleted(installPath);
        } else {
            fileProgressAsyncTask = DownloadManager.downloadApk(newVersionInfo.getUrl(), installPath, option.isBreakMode(), getDownloadListener());
            // null means the URL is already in DownloadManager's in-progress list.
            if (fileProgressAsyncTask == null) {
                getDownloadListener().onFailed(new IllegalArgumentException("已经在下载了"));
            }
        }
    }

    /**
     * 文件已经下载了
     * @param path 下载的文件路径
     * @param newVersionInfo 信息
     * @return 是否准备好了
     */
    private boolean isAlready(String path, NewVersionInfo newVersionInfo) {
        File file = new File(path);
        boolean isWhole = false;
        if (file.exists()) {
            // 文件存在
            final String infoString = SPDownload.getInfoString(option.getContext());

            try {
                String sum = SHA1Util.sumFile(path);
                if (sum.equals(newVersionInfo.getFileKey())) {
                    isWhole = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file failing the SHA-1 check is kept only if the saved info matches this version,
            // so a partial file can be resumed; a leftover from another version is deleted. The
            // info is then saved for the next check.
            if (!isWhole && !infoString.equals(newVersionInfo.toString())) {
                file.delete();
            }
        }

        // 保存下载信息状态
        SPDownload.saveInfoString(option.getContext(), newVersionInfo.toString());

        return isWhole;
    }

    /**
     * 取消
     */
    protected void cancelDownload() {
        if(fileProgressAsyncTask != null) fileProgressAsyncTask.cancel(true);
    }

    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            // The trailing separator stops a sibling such as /a/apkx from matching /a/apk, and the
            // length check rejects the folder itself.
            if (!base.endsWith(File.separator)) base = base + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base) && target.length() > base.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getDefaultFileName(NewVersionInfo newVersionInfo) {
        // Builds name-V<version>-<type><suffix>; e.g. "Demo", "1.2", "release" and suffix ".apk"
        // give "Demo-V1.2-release.apk", while "v1.2" gets no extra V, and the suffix is skipped if
        // the lower-cased name already ends with it.
        StringBuffer sb = new StringBuffer();
        String appName = newVersionInfo.getApkName();
        sb.append(appName.trim());
        sb.append("-");
        if (!newVersionInfo.getVersionName().toUpperCase().startsWith("V")) {
            sb.append("V");
        }
        sb.append(newVersionInfo.getVersionName());
        sb.append("-");
        sb.append(newVersionInfo.getType());
        if (!sb.toString()
                .toLowerCase()
                .endsWith(newVersionInfo.getUpgradeType().suffix)) {
            sb.append(newVersionInfo.getUpgradeType().suffix);
        }
        return sb.toString();
    }

    protected abstract DownloadManager.DownloadListener getDownloadListener();

}
