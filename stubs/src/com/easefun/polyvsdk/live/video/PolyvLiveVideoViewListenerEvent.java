// Stand-in for the Polyv live SDK (not on Maven Central): the base of PolyvLiveVideoView, which holds its listeners
// and passes the player calls on to the ijk view. Here it takes the player calls of the plain ijk view stand-in and
// holds no listeners: the calls do nothing, the getters answer 0, false or null, the listeners are never called.
package com.easefun.polyvsdk.live.video;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.ijk.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class PolyvLiveVideoViewListenerEvent extends IjkVideoView {
    protected PolyvLiveVideoViewListener.OnAdvertisementOutListener onAdvertisementOutListener;
    protected PolyvLiveVideoViewListener.OnAdvertisementCountDownListener onAdvertisementCountDownListener;

    public PolyvLiveVideoViewListenerEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PolyvLiveVideoViewListenerEvent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initIPolyvIjkVideoView(IPolyvLiveIjkVideoView ijkVideoView) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l) {
    }

    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l) {
    }

    protected void callOnPreparedListener() {
    }

    protected void callOnCompletionListener() {
    }

    protected void callOnErrorListener(int what, int extra) {
    }

    protected void callOnInfoListener(int what, int extra) {
    }

    protected void callOnBufferingUpdateListener(int percent) {
    }

    protected void callOnSeekCompleteListener() {
    }

    protected void callOnVideoSizeChangedListener(int width, int height, int sarNum, int sarDen) {
    }

    protected void callOnVideoPlayListener() {
    }

    protected void callOnVideoPauseListener() {
    }

    protected void callOnVideoPlayErrorListener(PolyvLivePlayErrorReason errorReason) {
    }

    protected void callOnGestureLeftUpListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureLeftDownListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureRightUpListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureRightDownListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureSwipeLeftListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureSwipeRightListener(boolean pptOnTop, boolean playMain) {
    }

    protected void callOnGestureClickListener(boolean pptOnTop, boolean playMain) {
    }

    protected void clearListener() {
    }
}
