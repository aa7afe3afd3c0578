// Stand-in for the Polyv VOD SDK (not on Maven Central): told when the video is ready to play.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
