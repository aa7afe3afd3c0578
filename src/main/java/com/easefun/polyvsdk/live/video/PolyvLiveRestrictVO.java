/*
 * Immutable holder for one viewing-restriction answer. It holds whether the viewer may watch, the
 * user and channel ids and their states, an error code, a timestamp and a signature. Instances
 * come from formatJSONObject or straight from the constructor.
 */
package com.easefun.polyvsdk.live.video;

import org.json.JSONObject;

/**
 * 观看限制数据类
 *
 */
class PolyvLiveRestrictVO {
    private final long ts;
    private final String sign;
    private final String userId;
    private final String userStatus;
    private final int channelId;
    private final String channelStatus;
    private final boolean canWatch;
    private final String errorCode;

    public PolyvLiveRestrictVO(long ts, String sign, String userId, String userStatus, int channelId, String channelStatus, boolean canWatch, String errorCode) {
        this.ts = ts;
        this.sign = sign;
        this.userId = userId;
        this.userStatus = userStatus;
        this.channelId = channelId;
        this.channelStatus = channelStatus;
        this.canWatch = canWatch;
        this.errorCode = errorCode;
    }

    public long getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Missing keys fall back to defaults instead of failing: 0 for ts and channelId, false for
     * canWatch, and the empty string for the text fields. For example, {"canWatch":true} gives
     * canWatch true with every other field at its default. The org.json opt getters also convert
     * compatible values, so "channelId":"12" gives 12.
     */
    public static PolyvLiveRestrictVO formatJSONObject(JSONObject obj) {
        long ts = obj.optLong("ts", 0);
        String sign = obj.optString("sign", "");
        String userId = obj.optString("userId", "");
        String userStatus = obj.optString("userStatus", "");
        int channelId = obj.optInt("channelId", 0);
        String channelStatus = obj.optString("channelStatus", "");
        boolean canWatch = obj.optBoolean("canWatch", false);
        String errorCode = obj.optString("errorCode", "");
        PolyvLiveRestrictVO temp = new PolyvLiveRestrictVO(ts, sign, userId, userStatus, channelId, channelStatus, canWatch, errorCode);
        return temp;
    }
}
