// Stand-in for the GDT (Tencent Ads) SDK (not on Maven Central): global settings have no effect on an ad service that serves no ad.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setChannel(int channel) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
