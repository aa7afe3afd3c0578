/*
 * Reports landscape from the context's current resource configuration, so portrait and undefined
 * orientations both give false.
 */
package com.zalvino.lib.polyvsdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 播放页屏幕方向工具
 */
public class PolyvScreenUtils {

    /**
     * 当前是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
