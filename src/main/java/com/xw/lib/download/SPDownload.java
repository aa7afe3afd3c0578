/*
 * Stores one text, the description of the last downloaded version, in a private preferences file
 * and reads it back, giving an empty string when nothing was saved.
 */
package com.xw.lib.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次下载的版本信息, 用来判断已存在的文件是否属于同一版本
 */
class SPDownload {

    private static final String SP_NAME = "xw_update_download";
    private static final String KEY_INFO = "download_info";

    static String getInfoString(Context context) {
        return getSp(context).getString(KEY_INFO, "");
    }

    static void saveInfoString(Context context, String info) {
        // apply writes to disk asynchronously, so the call returns at once; later reads in the
        // same process already see the new value.
        getSp(context).edit().putString(KEY_INFO, info).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
