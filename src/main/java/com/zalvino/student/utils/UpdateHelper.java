/*
 * Drives XWUpdateManager to check for updates and show them, and to download an APK from a given
 * URL, with helpers for the save directory and APK file name. initUpdateModel writes a default
 * request template into each of two interceptors only when theirs is empty, so values already set
 * are kept. Both check methods substitute a no-op listener when none is passed.
 * checkUpdateJumpToYYB replaces the confirm action with AppUtil.toYYBMarKet followed by process
 * exit. showUpdate builds a NewVersionInfo by hand and feeds it straight to the
 * display-and-download dialog, with no server check.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.xw.lib.download.DialogProgressAction;
import com.xw.lib.download.DownLoadOption;
import com.xw.lib.download.DownloadProcessResultImpl;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.RequestCheckOption;
import com.xw.lib.update.XWUpdateManager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.api.jp3.AddTokenInterceptor;

import java.io.File;

public class UpdateHelper {

    /**
     * 检查并初始化更新模块需要的参数
     */
    public static void initUpdateModel() {
        //需要在请求是自己加上一些参数
        if (TextUtils.isEmpty(ApiRequestInterceptor.getInstance().getRqsValue()))
            ApiRequestInterceptor.getInstance().setRqsGsonValue(
                    "{\"appid\":\"\",\"sign\":\"\",\"tag\":\"\",\"tokenid\":\"\",\"version\":\"\",\"from\":202,\"sign_t\":0}");

        // Each interceptor is tested on its own, so one can keep its existing value while the
        // other receives the default.
        if (TextUtils.isEmpty(AddTokenInterceptor.getInstance().getRqsValue()))
            AddTokenInterceptor.getInstance().setRqsGsonValue(
                    "{\"appid\":\"\",\"sign\":\"\",\"tag\":\"\",\"tokenid\":\"\",\"version\":\"\",\"from\":202,\"sign_t\":0}");
    }

    /**
     * 检查是否有新版本并显示
     *
     * @param context
     */
    public static void checkUpdate(final Context context, DisplayInfoUpdateImpl.OnCheckListener checkListener) {
        DisplayInfoUpdateImpl.OnCheckListener tmpListener = checkListener;
        // A no-op listener replaces null so the manager always receives a non-null callback.
        if (null == tmpListener) {
            tmpListener = new DisplayInfoUpdateImpl.OnCheckListener() {
                @Override
                public void onCheckStarted() {
                }

                @Override
                public void onCheckCompleted() {
                }

                @Override
                public void onNewVersion(NewVersionInfo info) {
                }

                @Override
                public void onNoNewVersion(int type, String errorMsg) {
                }
            };
        }
        XWUpdateManager.getInstance().checkUpdate(context, tmpListener);
    }

    public static void checkUpdateJumpToYYB(final Context context, DisplayInfoUpdateImpl.OnCheckListener checkListener) {
        DisplayInfoUpdateImpl.OnCheckListener tmpListener = checkListener;
        if (null == tmpListener) {
            tmpListener = new DisplayInfoUpdateImpl.OnCheckListener() {

                @Override
                public void onCheckStarted() {

                }

                @Override
                public void onCheckCompleted() {

                }

                @Override
                public void onNewVersion(NewVersionInfo info) {

                }

                @Override
                public void onNoNewVersion(int type, String errorMsg) {

                }
            };
        }
        // Uses the default option with a custom click action: cancel does nothing, and confirm
        // hands off to the market and ends the process.
        XWUpdateManager.getInstance().checkUpdate(XWUpdateManager.getDefaultOption(context),
                new DisplayInfoUpdateImpl(context, tmpListener
                        , new DisplayInfoUpdateImpl.OnClickAction() {
                    @Override
                    public void onCancel(NewVersionInfo newVersionInfo) {

                    }

                    @Override
                    public void onConfirm(NewVersionInfo newVersionInfo) {
                        // 去应用宝
                        AppUtil.toYYBMarKet(context);
                        // Runs right after the market call and terminates the whole process, not
                        // just the current screen.
                        System.exit(0);
                    }
                }));
    }

    /**
     * @param context
     * @param updateUrl
     */
    public static void showUpdate(final Context context, String updateUrl, String content, final int version, final long time, boolean isForce) {
        NewVersionInfo newVersionInfo = new NewVersionInfo();
        newVersionInfo.setUrl(updateUrl);
        // With an empty version name, getDefaultFileName would yield "yixc-V-official" plus the
        // upgrade type's suffix, which matches the file deleted below when that suffix is ".apk".
        String versionName = "";
        newVersionInfo.setVersionName(versionName);
        newVersionInfo.setApkName("yixc");
        newVersionInfo.setType("official");
        newVersionInfo.setUpdateContent(content);
        newVersionInfo.setUpdateTime(time);
        newVersionInfo.setForceUpdate(isForce);
        newVersionInfo.setUpgradeType(NewVersionInfo.UpgradeType.TOTAL);
        String defaultSavePath = getDefaultPath(context);
        File file = new File(defaultSavePath + File.separator + "yixc-V-official.apk");
        boolean isExist = file.exists();
        // An existing file with that name is removed before the dialog opens; the boolean result
        // of delete() is ignored.
        if (isExist) {
            file.delete();
        }
        RequestCheckOption option = XWUpdateManager.getDefaultOption(context);
        // A save path already set on the option is kept, and it may then differ from the directory
        // checked above.
        if (null == option.getSaveApkPath()) {
            option.setSaveApkPath(defaultSavePath);
        }
        DownLoadOption downLoadOption = new DownLoadOption(context, option.getSaveApkPath())
                .setBreakMode(option.isBreakPoint())
                .setEnableBackground(option.isEnableBackground())
                .setDownloadResultCallback(new DownloadProcessResultImpl(context,
                        option.getPackageName()));
        // Calls onNewVersion directly with the hand-built info, which skips any server check; no
        // check listener is attached.
        new DisplayInfoUpdateImpl(context, null, new DialogProgressAction(downLoadOption))
                .onNewVersion(newVersionInfo);
    }

    /**
     * 获取默认的路径
     *
     * @return
     */
    public static String getDefaultPath(Context context) {
        String defaultSavePath;
        // Prefers the app-specific external files directory and falls back to the shared external
        // storage root when that returns null.
        if (null != context.getExternalFilesDir(null))
            defaultSavePath = context.getExternalFilesDir(null).getPath();
        else
            defaultSavePath = Environment.getExternalStorageDirectory()
                    .getPath();
        return defaultSavePath;
    }

    /**
     * 给定apk的默认文件名
     *
     * @param newVersionInfo   新版本信息
     * @return 构建好的文件名称
     */
    public static String getDefaultFileName(NewVersionInfo newVersionInfo) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(newVersionInfo.getApkName().trim());
        buffer.append("-");
        // The prefix check is case-insensitive, so "2.1" becomes "V2.1" while "v2.1" stays "v2.1".
        if (!newVersionInfo.getVersionName().toUpperCase().startsWith("V")) {
            buffer.append("V");
        }
        buffer.append(newVersionInfo.getVersionName());
        buffer.append("-");
        buffer.append(newVersionInfo.getType());
        // The suffix is appended unless the built name, lower-cased, already ends with it.
        if (!buffer.toString().toLowerCase().endsWith(newVersionInfo.getUpgradeType().suffix)) {
            buffer.append(newVersionInfo.getUpgradeType().suffix);
        }
        return buffer.toString();
    }

}
