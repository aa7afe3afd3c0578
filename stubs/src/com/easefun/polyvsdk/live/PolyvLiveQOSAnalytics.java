// Stand-in for the Polyv live SDK (not on Maven Central): the play-quality reports to Polyv; here they send nothing.
package com.easefun.polyvsdk.live;

public class PolyvLiveQOSAnalytics {
    public static String getQOSAnalyticsParam() {
        return "";
    }

    public static void liveLoading(String playId, String uid, String cid, int time, String error, String param) {
    }

    public static void liveBuffer(String playId, String uid, String cid, int time, String error, String param) {
    }

    public static void liveError(String playId, String uid, String cid, String type, String message, String a,
                                 String b, String c, String param, String... more) {
    }
}
