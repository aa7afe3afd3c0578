/*
 * Groups the callback interfaces the live player uses to report events to the app. These cover
 * play, pause, prepared, completion, errors with and without a reason, buffering, seek, info
 * codes, size changes, the end of auxiliary play, gestures, advertisement countdown and display,
 * and reminders. Nested interfaces are implicitly public and static, so an app implements them
 * directly, for example PolyvLiveVideoViewListener.OnPreparedListener. Each one declares a single
 * method except the two advertisement listeners, which declare two each.
 */
package com.easefun.polyvsdk.live.video;

import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

/**
 * 直播播放器类相关的监听器
 *
 */
public interface PolyvLiveVideoViewListener {
    /**
     * 视频开始播放监听器
     */
    interface OnVideoPlayListener {
        /**
         * 播放
         */
        void onPlay();
    }

    /**
     * 视频准备完成监听器
     */
    interface OnPreparedListener {
        /**
         * 视频准备完成时回调
         */
        void onPrepared();
    }

    /**
     * 视频播放完成监听器
     */
    interface OnCompletionListener {
        /**
         * 当视频播放完成的时候会回调
         */
        void onCompletion();
    }

    /**
     * 视频暂停监听器
     */
    interface OnVideoPauseListener {
        /**
         * 当视频暂停的时候会回调
         */
        void onPause();
    }

    /**
     * 视频播放错误监听器
     */
    interface OnErrorListener {
        /**
         * 当视频出现错误时会回调
         */
        void onError();
    }

    /**
     * 播放错误原因监听器
     */
    interface OnVideoPlayErrorListener {
        /**
         * Receives a PolyvLivePlayErrorReason object for the failure, unlike
         * OnErrorListener.onError, which carries no argument.
         */
        void onVideoPlayError(PolyvLivePlayErrorReason errorMsg);
    }

    /**
     * 视频播放加载的状态监听
     */
    interface OnBufferingUpdateListener {
        /**
         * 缓冲更新时回调
         *
         * @param percent
         */
        void onBufferingUpdate(int percent);
    }

    /**
     * 视频播放拖动监听器
     */
    interface OnSeekCompleteListener {
        /**
         * 在拖动完成时会回调
         */
        void onSeekComplete();
    }

    /**
     * 视频播放信息监听器
     */
    interface OnInfoListener {
        /**
         * 视频播放信息
         *
         * @param what
         * @param extra
         */
        void onInfo(int what, int extra);
    }

    /**
     * 视频播放大小变化
     */
    interface OnVideoSizeChangedListener {
        /**
         * 视频尺寸变化时回调
         *
         * @param videoWidth
         * @param videoHeight
         * @param videoSarNum
         * @param videoSarDen
         */
        void onVideoSizeChanged(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen);
    }

    /**
     * 辅助直播播放结束
     */
    interface OnAuxiliaryPlayEndListener {
        /**
         * 辅助直播播放结束时回调
         */
        void onEnd(boolean advEnd);
    }

    /*
     * 以下为手势监听器
     */
    interface OnGestureLeftUpListener {
        /**
         * All seven gesture listeners share this one-method signature with the two flags pptOnTop
         * and playMain. One class can therefore implement several of them and send every direction
         * through the same handling code.
         */
        void callback(boolean pptOnTop, boolean playMain);
    }

    interface OnGestureLeftDownListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    interface OnGestureRightUpListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    interface OnGestureRightDownListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    interface OnGestureSwipeLeftListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    interface OnGestureSwipeRightListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    /**
     * The click callback takes the same two flags as the up, down and swipe listeners above, so
     * taps and drags can be handled together.
     */
    interface OnGestureClickListener {
        void callback(boolean pptOnTop, boolean playMain);
    }

    /**
     * 广告更新倒计时监听器
     */
    interface OnAdvertisementCountDownListener {
        /**
         * 倒计时更新回调
         *
         * @param leftCount
         */
        void onCountDown(int leftCount);

        /**
         * 播放完成
         *
         * @param advertisementMatter
         */
        void onEnd(PolyvLiveChannelVO.ADMatter advertisementMatter);
    }

    /**
     * 图片广告监听器
     */
    interface OnAdvertisementOutListener {
        /**
         * 广告展示回调
         *
         * @param advertisementMatter
         */
        void onOut(PolyvLiveChannelVO.ADMatter advertisementMatter);

        /**
         * 广告的点击回调
         *
         * @param advertisementMatter
         */
        void onClick(PolyvLiveChannelVO.ADMatter advertisementMatter);
    }

    /**
     * 直播提醒的回调监听
     */
    interface OnRemindCallbackListener {
        /**
         * 回调处理
         */
        void callback();
    }
}
