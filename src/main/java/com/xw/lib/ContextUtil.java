/*
 * Reads the app's own version code from the package manager and returns 0 when the lookup fails.
 */
package com.xw.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextUtil {

    /**
     * 当前应用的版本号, 取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details, which is enough to read versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
