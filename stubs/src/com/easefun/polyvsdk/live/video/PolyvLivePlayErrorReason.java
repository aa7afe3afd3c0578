// Stand-in for the Polyv live SDK (not on Maven Central): why a live play failed, told to the error listener.
package com.easefun.polyvsdk.live.video;

public class PolyvLivePlayErrorReason {
    private final ErrorType type;

    public PolyvLivePlayErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }

    public void setErrorMsg(String errorMsg) {
    }

    public enum ErrorType {
        NETWORK_DENIED, CHANNEL_NULL, LIVE_UID_NOT_EQUAL, LIVE_CID_NOT_EQUAL, RESTRICT_NULL, RESTRICT_ERROR,
        LIVE_PLAY_ERROR, START_ERROR
    }
}
