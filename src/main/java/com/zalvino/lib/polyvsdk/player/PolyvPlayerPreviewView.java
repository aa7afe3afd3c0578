/*
 * Covers the player with an inflated layout until it is tapped; a tap anywhere on it, or a direct
 * onstart call, hides it and then tells the one registered Callback.
 */
package com.zalvino.lib.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalvino.lib.common.R;

/**
 * 视频播放前的首屏：盖在播放器上，点击（或调用 onstart）后隐藏自己并回调 Callback.onClickStart 开始播放
 */
public class PolyvPlayerPreviewView extends FrameLayout {

    /**
     * Only one listener is held; setCallback replaces it, and with null onstart just hides the
     * view.
     */
    private Callback mCallback;

    public PolyvPlayerPreviewView(Context context) {
        this(context, null);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common__view_player_preview, this, true);
        setOnClickListener(v -> onstart());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 隐藏首屏并开始播放
     */
    public void onstart() {
        setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onClickStart();
        }
    }

    public interface Callback {
        void onClickStart();
    }
}
