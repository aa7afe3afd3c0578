// Stand-in for the Polyv VOD SDK (not on Maven Central): told of player info events (IMediaPlayer.MEDIA_INFO_*).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
