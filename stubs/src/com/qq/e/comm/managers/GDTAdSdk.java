// Stand-in for the GDT (Tencent Ads) SDK (not on Maven Central): this ad service never serves an ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    /**
     * Nothing to set up: the stand-in ad service has no network side and reports no ad.
     */
    public static void init(Context context, String appId) {
    }
}
