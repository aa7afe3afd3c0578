/*
 * Measures and empties the app's internal cache directory. getInternalCache adds up file sizes
 * recursively with getFolderSize and formats the total in 1024-based units with getFormatSize.
 * cleanInternalCache deletes each child through FileUtil.deleteFile and keeps the cache directory
 * itself.
 */
package com.zalvino.lib.common.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用内部缓存（/data/data/包名/cache）的大小与清理
 */
public class DataCleanManager {

    /**
     * 内部缓存大小，格式化为 "0K"、"1.25MB" 等
     */
    public static String getInternalCache(Context context) {
        return getFormatSize(getFolderSize(context.getCacheDir()));
    }

    /**
     * 清除内部缓存目录下的所有内容
     *
     * @return 是否全部清除
     */
    public static boolean cleanInternalCache(Context context) {
        File cacheDir = context.getCacheDir();
        File[] children = cacheDir.listFiles();
        boolean result = true;
        if (children != null) {
            for (File child : children) {
                // &= does not short-circuit, so every child is still tried after a failure; the
                // result turns false if any child is left behind.
                result &= FileUtil.deleteFile(child);
            }
        }
        return result;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or when the directory cannot be read, and that
        // case counts as size 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Works in steps of 1024, and anything under 1024 bytes shows as "0K"; example: 1,310,720
     * bytes is 1280 KB, which is 1.25 MB, so the result is "1.25MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to two decimals; toPlainString avoids scientific notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
