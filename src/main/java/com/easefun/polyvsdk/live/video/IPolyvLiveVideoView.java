package com.easefun.polyvsdk.live.video;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.easefun.polyvsdk.ijk.widget.media.IMediaController;
import com.easefun.polyvsdk.live.PolyvLivePlayerScreenSize;
import com.easefun.polyvsdk.live.chat.IPolyvLivePPTView;
import com.easefun.polyvsdk.live.video.auxiliary.PolyvLiveAuxiliaryVideoView;

/**
 * 直播SDK播放器类接口
 *
 */
public interface IPolyvLiveVideoView extends MediaController.MediaPlayerControl {
    /**
     * 设置参数，必须设置，否则直播无法播放
     *
     * @param channelId 频道号
     * @param viewerId  观看用户id
     */
    void setLivePlay(final String channelId, final String viewerId);

    /**
     * 设置参数，必须设置，否则直播无法播放
     *
     * @param channelId 频道号
     * @param viewerId  观看用户id
     * @param autoPlay  是否自动播放
     */
    void setLivePlay(final String channelId, final String viewerId, boolean autoPlay);

    /**
     * 设置参数，必须设置，否则直播无法播放
     *
     * @param channelId   频道号
     * @param viewerId    观看用户id
     * @param autoPlay    是否自动播放
     * @param openPreload 是否开启预加载
     */
    void setLivePlay(final String channelId, final String viewerId, boolean autoPlay, boolean openPreload);

    /**
     * 设置参数，必须设置，否则直播无法播放，加载PPTView数据
     *
     * @param channelId 频道号
     * @param viewerId  观看用户id
     */
    void setPPTLivePlay(final String channelId, final String viewerId);

    /**
     * 设置参数，必须设置，否则直播无法播放，加载PPTView数据
     *
     * @param channelId 频道号
     * @param viewerId  观看用户id
     * @param autoPlay  是否自动播放
     */
    void setPPTLivePlay(final String channelId, final String viewerId, boolean autoPlay);

    /**
     * 是否开启预加载，必须在setLivePlay之前设置才有效
     *
     * @param openPreload 是否开启预加载
     */
    void setOpenPreload(boolean openPreload);

    /**
     * 是否开启预加载，必须在setLivePlay之前设置才有效
     *
     * @param openPreload 是否开启预加载
     * @param second      开启拉流多少秒后开启预加载
     */
    void setOpenPreload(boolean openPreload, int second);

    /**
     * 设置控制器，请用此方法取代原setMediaController方法
     *
     * @param mediaController
     */
    void setMediaController(PolyvLiveMediaController mediaController);

    /**
     * 设置播放状态显示器
     */
    void setPlayerBufferingIndicator(View view);

    /**
     * 设置，直播没开始时的封面显示
     *
     * @param view
     */
    void setNoStreamIndicator(View view);

    /**
     * 设置动态更改视窗比例
     *
     * @param screenSize 100%屏幕(填充屏幕)、4:3、16:9
     */
    boolean setAspectRatio(PolyvLivePlayerScreenSize screenSize);

    /**
     * 获取视窗比例
     */
    int getAspectRatio();

    /**
     * 设置是否开启广告
     *
     * @param openAd
     */
    void setOpenAd(boolean openAd);

    /**
     * 获取观看时长
     */
    int getWatchTimeDuration();

    /**
     * 获取直播滞留时间
     */
    int getStayTimeDuration();

    /**
     * 设置辅助直播界面
     */
    void setAuxiliaryVideoView(PolyvLiveAuxiliaryVideoView auxiliaryVideoView);

    /**
     * 如果使用了PPTView，此方法可以清除PPT画面
     */
    void PPTLiveLayoutChange();

    /**
     * 如果使用PPTView，此方法可以恢复直播画面，但并不会恢复PPT画面
     */
    void PPTLiveLayoutResume();

    /**
     * 已废弃
     * 请使用{@link #setMediaController(PolyvLiveMediaController)}
     */
    @Deprecated
    void setMediaController(IMediaController controller);

    /**
     * 已废弃
     * PPTView下可使用{@link #setPlayerBufferingIndicator(View)}替代
     */
    @Deprecated
    void setMediaBufferingIndicator(View mediaBufferingIndicator);

    /**
     * 已废弃
     * PPTView下可使用{@link #setNoStreamIndicator(View)}替代
     */
    @Deprecated
    void setLiveNoStreamIndicator(View liveNoStreamIndicator);

    /**
     * 设置观看者id
     *
     * @param viewerId
     */
    void setViewerId(String viewerId);

    /**
     * 获取观看者id
     */
    String getViewerId();

    /**
     * 是否开启声音
     */
    boolean isOpenSound();

    /**
     * 开启声音
     */
    void openSound();

    /**
     * 关闭声音
     */
    void closeSound();

    /**
     * 是否开启预加载
     */
    boolean isOpenPreload();

    /**
     * 释放播放器等资源
     */
    void release();

    /**
     * 销毁播放器
     */
    void destroy();

    /**
     * Tells whether playback may be started now.
     */
    boolean canStart();

    /**
     * 是否为暂停状态
     *
     * @return
     */
    boolean isPauseState();

    /**
     * 已废弃
     * 请使用{@link #isPauseState()}
     *
     * @return
     */
    @Deprecated
    boolean isPausState();

    /**
     * 活动回到前台时调用
     */
    void onActivityResume();

    /**
     * 活动进入后台时调用
     */
    boolean onActivityStop();

    /**
     * 是否为缓冲状态
     */
    boolean isBufferState();

    /**
     * 设置PPTView的SDK事件
     *
     * @param polyvLivePPTView
     * @param pptOnTop         为true时，表示PPTView在顶层，false相反
     */
    void setPPTLiveDrawView(IPolyvLivePPTView polyvLivePPTView, boolean pptOnTop);

    /**
     * 返回播放器状态为"播放"状态
     */
    boolean isPlayState();

    /**
     * 返回播放器状态为"播放"状态
     */
    boolean isPlayState(boolean pptOnTop);

    /**
     * 播放器状态为主画面还是副画面
     */
    boolean isPlayStageMain();

    /**
     * Gesture detector of the view. setNeedGestureDetector() decides whether it is used.
     */
    GestureDetector getGestureDetector();

    void setNeedGestureDetector(boolean need);

    /**
     * Returns the flag last set through setNeedGestureDetector().
     */
    boolean getNeedGestureDetector();

    /**
     * 获取与视图触摸相关的接口，请利用此接口监听PPT视图传出去的事件
     *
     * @param ev
     */
    boolean onPPTLiveTranTouchEvent(MotionEvent ev, int type);

    int getBrightness();

    /**
     * The boolean result reports whether the new brightness was applied.
     */
    boolean setBrightness(int value);

    int getVolume();

    /**
     * Counterpart of getVolume(). Both use the same int scale.
     */
    void setVolume(int value);

    /**
     * Getter paired with setMediaController(PolyvLiveMediaController), not the deprecated
     * IMediaController overload.
     */
    PolyvLiveMediaController getMediaController();

    /**
     * Getter paired with setAuxiliaryVideoView().
     */
    PolyvLiveAuxiliaryVideoView getAuxiliaryVideoView();
}
