/*
 * Ties the IjkVideoView player view to the live-video interface and holds a link back to the
 * IPolyvLiveVideoView that uses it. It adds no playback code, and all interface methods come from
 * IjkVideoView.
 */
package com.easefun.polyvsdk.live.video;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.ijk.widget.media.IjkVideoView;

/**
 * 包内使用的播放器视图，使用IjkVideoView的默认实现
 * 通过 getPolyvVideoView() 来访问对应的 IPolyvLiveVideoView
 *
 */
class PolyvLiveIjkVideoView extends IjkVideoView implements IPolyvLiveIjkVideoView {

    /**
     * This stays null until setPolyvVideoView is called. PolyvLiveMediaController.setMediaPlayer
     * reads it.
     */
    private IPolyvLiveVideoView polyvVideoView = null;

    public PolyvLiveIjkVideoView(Context context) {
        super(context);
    }

    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IPolyvLiveVideoView getPolyvVideoView() {
        return polyvVideoView;
    }

    public void setPolyvVideoView(IPolyvLiveVideoView polyvVideoView) {
        this.polyvVideoView = polyvVideoView;
    }
}
