// Stand-in for the Polyv VOD SDK (not on Maven Central): the base of PolyvVideoView that holds its listeners.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps one listener of each of four kinds; each setter replaces the last one and clearListener
 * drops all four. Without a listener the call methods do nothing, and the error and info calls
 * answer false, so an event nobody handles counts as not consumed.
 */
public abstract class PolyvVideoViewListenerEvent extends FrameLayout {
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnInfoListener2 onInfoListener;

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 listener) {
        onInfoListener = listener;
    }

    protected void callOnCompletionListener(IMediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    protected boolean callOnErrorListener(IMediaPlayer mp, int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    protected void callOnPreparedListener() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    protected boolean callOnInfoListener(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(what, extra);
    }

    protected void clearListener() {
        onCompletionListener = null;
        onErrorListener = null;
        onPreparedListener = null;
        onInfoListener = null;
    }
}
