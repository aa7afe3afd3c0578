/*
 * Base class for live-player controls: a FrameLayout whose subclasses supply the
 * IPolyvLiveMediaController methods. It closes off two inherited entry points. showOnce does
 * nothing, and the standard setMediaPlayer is redirected to the linked live video view.
 */
package com.easefun.polyvsdk.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * 用于直播的控制器
 *
 */
public abstract class PolyvLiveMediaController extends FrameLayout implements IPolyvLiveMediaController {

    public PolyvLiveMediaController(Context context) {
        super(context);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Deprecated
    @Override
    public final void showOnce(View view) {
        // 直播控制器不使用此方法
    }

    @Deprecated
    @Override
    public final void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // Throws ClassCastException for any player that is not a PolyvLiveIjkVideoView. Passes
        // null on when no view has been linked.
        PolyvLiveIjkVideoView ijkVideoView = (PolyvLiveIjkVideoView) player;
        setMediaPlayer(ijkVideoView.getPolyvVideoView());
    }
}
