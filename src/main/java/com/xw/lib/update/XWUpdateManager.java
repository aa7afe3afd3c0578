/*
 * Checks for an app update and drives the download, verification and install of the new APK. The
 * singleton holds a RequestCheckOption and optional headers set through config, and every
 * checkUpdate call posts that option through UpdateModel with those headers. The Context-based
 * checkUpdate fills in a default option and save path when needed. It then wraps an
 * OnCheckListener in a DisplayInfoUpdateImpl that shows progress as a notification or a dialog,
 * bound to a DownLoadOption. Static helpers download an APK, compare its SHA-1 with an expected
 * value and hand it to ApkHelper for installation.
 */
package com.xw.lib.update;

import android.content.Context;
import android.os.Environment;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.ContextUtil;
import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.api.HeaderMap;
import com.xw.lib.api.UpdateModel;
import com.xw.lib.download.DialogProgressAction;
import com.xw.lib.download.DownLoadOption;
import com.xw.lib.download.DownloadManager;
import com.xw.lib.download.DownloadProcessResultImpl;
import com.xw.lib.download.NotificationProgressAction;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.install.SHA1Util;

import java.io.IOException;

/**
 * 自定义实现的升级框架
 */
public class XWUpdateManager {

    /**
     * Receives the outcome of a check: onStart before the request, onNewVersion for each version
     * result, and onCompleted at the end, which this class also sends after onError.
     */
    public interface CheckUpdateCallback {
        /**
         * 请求开始回调函数
         */
        void onStart();

        /**
         * 检查更新失败回调函数
         */
        void onError(int errorCode, String errorMsg);

        /**
         * 检查更新完成回调函数
         */
        void onCompleted();

        /**
         * 检查更新获取版本信息后回调函数
         */
        void onNewVersion(NewVersionInfo newVersionInfo);
    }

    public static interface MergeResultCallback{
        void onError(String id, String url, String path, String e);

        void onMixCompleted(String id, String url, String path);

        void onMixProcess(String id, String url, String path, float process);

        void onMixStart(String id, String url, String filePath);

    }

    private static XWUpdateManager instance;

    private XWUpdateManager() {
    }

    /**
     * Lazily creates the single instance, re-checking inside the class lock so concurrent first
     * callers share one object.
     */
    public static XWUpdateManager getInstance() {
        if (instance == null) {
            synchronized (XWUpdateManager.class) {
                if (instance == null) {
                    instance = new XWUpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * 校验Apk hash值
     *
     * @param filePath
     * @param sha1
     */
    public static boolean checkApkSha1(String filePath, String sha1) {
        // Returns true only when the expected hash is non-null and exactly equal, case included,
        // to SHA1Util's digest of the file; a read failure is printed and reported as false rather
        // than thrown.
        try {
            String apkSha1 = SHA1Util.sumFile(filePath);
            if (sha1 != null && sha1.equals(apkSha1)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return false;
    }

    public static void install(Context ctx, String filePath) {
        ApkHelper.install(ctx, filePath);
    }

    /**
     * Prefers the app-specific external files directory and falls back to the shared external
     * storage root when the former returns null.
     */
    private static String getDefaultPath(Context context) {
        String path = "";
        if (context.getExternalFilesDir(null) != null) {
            path = context.getExternalFilesDir(null).getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * Builds an option entirely from string resources plus the app's version code and package
     * name, with resumable downloads switched on and the save path from getDefaultPath.
     */
    public static RequestCheckOption getDefaultOption(Context context) {
        final RequestCheckOption requestCheckOption = new RequestCheckOption(context.getString(R.string.update_url));
        // The app type is added only when the resource is all digits, so a value like "3" becomes
        // 3 while "abc" is skipped instead of reaching Integer.valueOf.
        if (context.getString(R.string.update_app_type).matches("\\d+")) {
            requestCheckOption.addAppType(Integer.valueOf(context.getString(R.string.update_app_type)));
        }
        requestCheckOption.addType(context.getString(R.string.update_type));
        requestCheckOption.addVersionCode(ContextUtil.getVersionCode(context));
        requestCheckOption.setBreakPoint(true);
        String installApkPath = getDefaultPath(context);
        requestCheckOption.setSaveApkPath(installApkPath);
        requestCheckOption.setPackageName(context.getPackageName());
        return requestCheckOption;
    }

    /**
     * Starts a download that does not resume from a partial file.
     */
    public static FileProgressAsyncTask download(String url, String filePath, DownloadManager.DownloadListener fileProgressCallback) {
        return download(url, filePath, false, fileProgressCallback);
    }

    public static FileProgressAsyncTask download(String url, String filePath, boolean isBreakPoint, DownloadManager.DownloadListener fileProgressCallback) {
        FileProgressAsyncTask fileProgressAsyncTask = DownloadManager.downloadApk(url, filePath, isBreakPoint, fileProgressCallback);
        return fileProgressAsyncTask;
    }

    private HeaderMap headers;

    private RequestCheckOption requestCheckOption;



    public RequestCheckOption getRequestCheckOption() {
        return requestCheckOption;
    }

    /**
     * Passing no headers clears any headers set by an earlier config call.
     */
    public void config(RequestCheckOption requestCheckOption) {
        config(requestCheckOption, null);
    }

    public void config(RequestCheckOption requestCheckOption, HeaderMap headers) {
        this.requestCheckOption = requestCheckOption;
        this.headers = headers;
    }

    /**
     * 检查升级
     *
     * @param context
     */
    public void checkUpdate(Context context, DisplayInfoUpdateImpl.OnCheckListener onCheckListener) {
        // Uses dialog progress rather than notification progress.
        checkUpdate(context, false, onCheckListener);
    }

    /**
     * 检查升级
     *
     * @param requestCheckOption
     * @param callback
     */
    public void checkUpdate(RequestCheckOption requestCheckOption, final CheckUpdateCallback callback) {
        // Stores the option so getRequestCheckOption reflects the most recent check.
        this.requestCheckOption = requestCheckOption;
        UpdateModel.model().postCheckUpdate(requestCheckOption, headers, new ErrorSubscriber<NewVersionInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            protected void onError(ApiException ex) {
                if (callback != null) {
                    callback.onError(ex.code, ex.msg);
                    callback.onCompleted();
                }
            }

            @Override
            public void onNext(NewVersionInfo newVersionInfo) {
                if (callback != null) {
                    callback.onNewVersion(newVersionInfo);
                }
            }
        });
    }

    /**
     * 检查升级
     *
     * @param context
     * @param notificationMode
     */
    public void checkUpdate(Context context, boolean notificationMode, DisplayInfoUpdateImpl.OnCheckListener onCheckListener) {
        // A default option built here is not stored back in the field, so the next call rebuilds
        // it unless config was used.
        RequestCheckOption requestCheckOption = this.requestCheckOption;
        if (requestCheckOption == null) {
            requestCheckOption = getDefaultOption(context);
        }
        // This fills in the save path on the configured option itself, so the path persists for
        // later checks.
        if (requestCheckOption.getSaveApkPath() == null) {
            requestCheckOption.setSaveApkPath(getDefaultPath(context));
        }
        // Carries the save directory, resume and background flags, and a result handler tied to
        // the package name, to whichever progress action is chosen below.
        DownLoadOption downLoadOption = new DownLoadOption(context, requestCheckOption.getSaveApkPath())
                .setBreakMode(requestCheckOption.isBreakPoint())
                .setEnableBackground(requestCheckOption.isEnableBackground())
                .setDownloadResultCallback(new DownloadProcessResultImpl(context, requestCheckOption.getPackageName()));

        // The flag only chooses how download progress is displayed; the request and listener are
        // the same in both branches.
        if (notificationMode) {
            checkUpdate(requestCheckOption, new DisplayInfoUpdateImpl(context, onCheckListener, new NotificationProgressAction(downLoadOption)));
        } else {
            checkUpdate(requestCheckOption, new DisplayInfoUpdateImpl(context, onCheckListener, new DialogProgressAction(downLoadOption)));
        }
    }


}
