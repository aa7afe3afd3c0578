// Stand-in for the Polyv live SDK (not on Maven Central): the base of PolyvLiveVideoView, which holds its listeners
// and passes the player calls on to the ijk view. Here it holds none and passes nothing on: the calls do nothing,
// the getters answer 0, false or null (never playing, no player, no render view), the listeners are never called.
package com.easefun.polyvsdk.live.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.ijk.widget.media.IMediaController;
import com.easefun.polyvsdk.ijk.widget.media.IRenderView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class PolyvLiveVideoViewListenerEvent extends FrameLayout {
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

    public void setVideoPath(String path) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release(boolean clearTargetState) {
    }

    public void seekTo(int msec) {
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canSeekForward() {
        return false;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public int getCurrentState() {
        return 0;
    }

    public int getStatePauseCode() {
        return 0;
    }

    public boolean isInPlaybackStateForwarding() {
        return false;
    }

    public IMediaPlayer getMediaPlayer() {
        return null;
    }

    public IRenderView getRenderView() {
        return null;
    }

    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public void clearCanvasInStart(boolean clear) {
    }

    public void setOptionParameters(Object[][] parameters) {
    }

    public void clearOptionParameters() {
    }

    public int getCurrentAspectRatio() {
        return 0;
    }

    public void setCurrentAspectRatio(int aspectRatio) {
    }

    public void setMediaController(IMediaController controller) {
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
