/*
 * Shows warning dialogs for missing storage-write or camera permission, and each dialog's confirm
 * button opens this app's page in the system settings through gotoApplicationDetailsSettingsPage.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvino.lib.common.view.WarnDialog;

/**
 * 引导知道相关的UI的实现
 */
public class UserGuideHelper {

    /**
     * 无文件写入权限
     *
     * @param context
     */
    public static void onNoWritePermission(Context context) {
        WarnDialog.showSimpleMessage(context,  "APP暂时无法获取到写入手机储存权限，请点击“确定”跳转到应用设置页面给与APP权限，并尝试关闭和重新打开APP。"
                ,"确定", "取消", (d1, d2) -> gotoApplicationDetailsSettingsPage(context));
    }

    /**
     * 无摄像头权限
     */
    public static void onNoCameraPermission(Context context) {
        WarnDialog.showSimpleMessage(context,  "APP暂时无法打开摄像头，请点击“确定”跳转到应用设置页面给与APP权限，并尝试关闭和重新打开APP。"
                ,"确定", "取消", (d1, d2) -> gotoApplicationDetailsSettingsPage(context));
    }

    /**
     * 转到设置中
     *
     * @param context
     */
    public static void gotoApplicationDetailsSettingsPage(Context context) {
        Intent localIntent = new Intent();

        // NEW_TASK lets this activity start from a Context that is not an Activity, such as the
        // application context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI picks this app's own details page.
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        context.startActivity(localIntent);
    }
}
