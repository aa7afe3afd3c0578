// Stand-in for the Polyv live SDK (not on Maven Central): a live channel's info. It reads no JSON: fromJSONObject
// answers null (no channel), and the getters plain defaults.
package com.easefun.polyvsdk.live.vo;

import org.json.JSONObject;

public class PolyvLiveChannelVO {
    public static PolyvLiveChannelVO fromJSONObject(JSONObject json) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public int getChannelId() {
        return 0;
    }

    public String getUrl() {
        return null;
    }

    public String getStream() {
        return null;
    }

    public String getStreamSign() {
        return null;
    }

    public String getNgbUrl() {
        return null;
    }

    public String getBakUrl() {
        return null;
    }

    public String getM3u8Url() {
        return null;
    }

    public String getM3u8Url2() {
        return null;
    }

    public boolean isNgbEnabled() {
        return false;
    }

    public boolean isUrlProtected() {
        return false;
    }

    public long getCurrentTimeSecs() {
        return 0;
    }

    public int getReportFreq() {
        return 0;
    }

    public boolean isHaveAdvertFirst() {
        return false;
    }

    /** An advertisement shown before the live stream. */
    public static class ADMatter {
    }
}
