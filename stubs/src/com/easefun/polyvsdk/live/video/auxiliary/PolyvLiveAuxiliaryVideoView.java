// Stand-in for the Polyv live SDK (not on Maven Central): the view that plays a channel's ads and the reminder
// before the live stream. It plays nothing: its calls do nothing and it is never running.
package com.easefun.polyvsdk.live.video.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.live.video.PolyvLiveVideoViewListener;
import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

public class PolyvLiveAuxiliaryVideoView extends FrameLayout {
    public PolyvLiveAuxiliaryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PolyvLiveChannelVO channelVO, int loadTime) {
    }

    public void setPlayId(String playId) {
    }

    public void setOpenAd(boolean openAd) {
    }

    public void setOpenRemind(boolean openRemind, int second) {
    }

    public void setPlayerBufferingIndicator(View view) {
    }

    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l) {
    }

    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l) {
    }

    public void setOnRemindCallback(PolyvLiveVideoViewListener.OnRemindCallbackListener l) {
    }

    public void setOnAuxiliaryPlayEndListener(PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener l) {
    }

    public void playNext() {
    }

    public boolean isRunning() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void hide() {
    }

    public void release() {
    }

    public void destroy() {
    }
}
