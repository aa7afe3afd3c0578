// Stand-in for the GDT (Tencent Ads) SDK (not on Maven Central): data bound to an ad view (no ad is ever served).
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
