// Stand-in for AndroidVideoCache (danikula, a forked build the app used; not on Maven Central): the error of a
// failed caching, its message tagged with the app's version name.
package com.danikula.videocache;

import android.content.Context;
import android.content.pm.PackageManager;

public class ProxyCacheException extends Exception {
    private static String sVersionName = "";

    public ProxyCacheException(String message, Throwable cause) {
        super(message + " (app version " + sVersionName + ")", cause);
    }

    public static void setVersionName(Context context) {
        try {
            sVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionName = "";
        }
    }
}
