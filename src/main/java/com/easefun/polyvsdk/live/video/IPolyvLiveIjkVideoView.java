/*
 * Declares the player-view contract for live video. It covers access to the IMediaPlayer and its
 * tracks, render view and aspect-ratio control, listener registration, the playback source, and
 * lifecycle calls such as suspend, resume and release. It extends
 * MediaController.MediaPlayerControl, so any implementation can also be driven through Android's
 * standard media-control methods. PolyvLiveIjkVideoView implements it on top of IjkVideoView
 * without adding any of these methods itself.
 */
package com.easefun.polyvsdk.live.video;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import com.easefun.polyvsdk.ijk.widget.media.IMediaController;
import com.easefun.polyvsdk.ijk.widget.media.IRenderView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * 直播播放器类接口
 *
 */
public interface IPolyvLiveIjkVideoView extends MediaController.MediaPlayerControl {
    IMediaPlayer getMediaPlayer();

    int getSelectedTrack(int trackType);

    IMediaPlayer createPlayer(int playerType);

    void setRenderView(IRenderView renderView);

    ITrackInfo[] getTrackInfo();

    void deselectTrack(int track);

    void selectTrack(int track);

    void clearCanvasInStart(boolean clear);

    void setCurrentAspectRatio(int showAspectRatio);

    int getCurrentAspectRatio();

    int getStatePauseCode();

    int getCurrentState();

    int toggleAspectRatio();

    void resume();

    boolean isInPlaybackStateForwarding();

    void suspend();

    void releaseWithoutStop();

    void clearOptionParameters();

    void setOptionParameters(Object[][] playerOptionParameters);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener);

    void setMediaController(IMediaController mediaController);

    void setVideoPath(String path);

    void stopPlayback();

    void setVideoURI(Uri uri);

    int getVideoHeight();

    int getVideoWidth();

    SurfaceHolder getSurfaceHolder();

    int togglePlayer();

    int toggleRender();

    void setSpeed(float speed);

    void release(boolean clearTargetState);

    void setRender(int render);

    IRenderView getRenderView();
}
