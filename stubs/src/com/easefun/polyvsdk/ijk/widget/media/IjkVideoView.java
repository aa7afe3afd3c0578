// Stand-in for the Polyv SDK's ijkplayer widgets (not on Maven Central): the ijk player view. It opens nothing and
// plays nothing: its calls do nothing and its getters answer 0, false or null (never playing, no player, no render
// view, no track).
package com.easefun.polyvsdk.ijk.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements Android's MediaController.MediaPlayerControl, so a standard controller can be
 * attached, but since canPause, canSeekBackward and canSeekForward all answer false, such a
 * controller would offer no pause or seek here, unlike ijkplayer's view once a video is open.
 * getSelectedTrack answers -1 rather than 0.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void start() {
    }

    public void pause() {
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void seekTo(int msec) {
    }

    public boolean isPlaying() {
        return false;
    }

    public int getBufferPercentage() {
        return 0;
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

    public void setVideoPath(String path) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void stopPlayback() {
    }

    public void resume() {
    }

    public void suspend() {
    }

    public void release(boolean clearTargetState) {
    }

    public void releaseWithoutStop() {
    }

    public IMediaPlayer getMediaPlayer() {
        return null;
    }

    public IMediaPlayer createPlayer(int playerType) {
        return null;
    }

    public int togglePlayer() {
        return 0;
    }

    public void setSpeed(float speed) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setMediaController(IMediaController controller) {
    }

    public void setOptionParameters(Object[][] parameters) {
    }

    public void clearOptionParameters() {
    }

    public void setRender(int render) {
    }

    public int toggleRender() {
        return 0;
    }

    public void setRenderView(IRenderView renderView) {
    }

    public IRenderView getRenderView() {
        return null;
    }

    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public void clearCanvasInStart(boolean clear) {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setCurrentAspectRatio(int aspectRatio) {
    }

    public int getCurrentAspectRatio() {
        return 0;
    }

    public int toggleAspectRatio() {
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

    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }

    public void selectTrack(int track) {
    }

    public void deselectTrack(int track) {
    }
}
