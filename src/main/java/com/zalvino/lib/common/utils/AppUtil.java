/*
 * Stateless helpers for the app and the device: dp/sp to pixel conversion, package and version
 * lookups, screen size and ratio, an MD5 hex digest, and opening store or download pages. Each
 * page opener builds an ACTION_VIEW Intent and passes it to startView. startView adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and shows a toast instead of
 * crashing when no app can handle the Intent.
 */
package com.zalvino.lib.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalvino.lib.common.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用与设备相关的工具方法
 */
public class AppUtil {

    /**
     * 应用宝的包名
     */
    private static final String YYB_PACKAGE_NAME = "com.tencent.android.qqdownloader";

    /**
     * 黄杉（放心学地）的下载页，占位地址
     */
    private static final String YELLOW_FIR_DOWNLOAD_URL = "https://download.example/yellowfir";

    /**
     * 象网学车的下载页，占位地址；推送没有给出下载地址时使用
     */
    private static final String XW_STUDY_DRIVER_DOWNLOAD_URL = "https://download.example/xwstudydriver";

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the result changes when that
        // setting changes.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 本应用的包信息，取不到时为 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for basic package information, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("AppUtil::getPackageInfo", e.getMessage());
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string rather than null when the lookup fails, so callers can
        // concatenate the result directly.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 系统版本号，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 屏幕宽高（像素），x 为宽，y 为高
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕高宽比，例如 1920x1080 得 1.777
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // 1080x1920 portrait gives 1920 / 1080 = 1.777; the metrics follow the current
        // orientation, so in landscape the values swap and the ratio falls below 1.
        return (float) p.y / (float) p.x;
    }

    /**
     * MD5 摘要的十六进制字符串
     *
     * @param isUpperCase true 为大写十六进制，false 为小写
     */
    public static String md5(boolean isUpperCase, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and not as a
                // negative number; the two-digit format keeps leading zeros, so 16 digest bytes
                // always give 32 characters.
                sb.append(String.format(isUpperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("AppUtil::md5", e.getMessage());
            return "";
        }
    }

    /**
     * 打开应用宝中本应用的详情页；未安装应用宝时交给任意应用市场
     */
    public static void toYYBMarKet(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (isAvailable(context, YYB_PACKAGE_NAME)) {
            intent.setPackage(YYB_PACKAGE_NAME);
        }
        startView(context, intent);
    }

    /**
     * 下载黄杉（放心学地）
     */
    public static void toYellowFir(Activity activity) {
        startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(YELLOW_FIR_DOWNLOAD_URL)));
    }

    /**
     * 下载象网学车
     *
     * @param downloadUrl 推送给出的下载地址，为空时使用默认下载页
     */
    public static void toXWStudyDriver(Activity activity, String downloadUrl) {
        // TextUtils.isEmpty treats null and "" the same, so both fall back to the default page.
        String url = TextUtils.isEmpty(downloadUrl) ? XW_STUDY_DRIVER_DOWNLOAD_URL : downloadUrl;
        startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startView(Context context, Intent intent) {
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context
        // that is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; the user sees a toast saying that no app
            // can open it.
            ToastUtil.showToast(context, "未找到可以打开的应用");
        }
    }
}
