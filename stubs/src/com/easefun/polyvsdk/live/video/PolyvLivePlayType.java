// Stand-in for the Polyv live SDK (not on Maven Central): what the live video view plays (a channel or a path).
package com.easefun.polyvsdk.live.video;

public enum PolyvLivePlayType {
    IDLE, LIVE_PLAY, URI_PLAY
}
