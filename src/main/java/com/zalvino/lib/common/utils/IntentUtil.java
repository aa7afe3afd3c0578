/*
 * Builds Intents: a dial-pad intent with a phone number filled in, and this app's own launch
 * intent from the package manager.
 */
package com.zalvino.lib.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
	public static Intent actionDial(String mobile) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
    }

    public static Intent actionLauncher(Context context) {
        return context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
    }
}
