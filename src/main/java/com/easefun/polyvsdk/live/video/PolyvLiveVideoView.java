/*
 * Plays a live channel through an embedded ijk video view. For a user id and channel id, it
 * fetches and checks the channel data, which can be encrypted or plain JSON, on a single
 * background executor. It then builds an HLS or FLV stream address and hands it to the player on
 * the thread that created the view, through a Handler. Player callbacks drive a chain of fallback
 * addresses, timed retries capped by a shared error counter, stall detection, and a once-a-second
 * poll that adds up watch and stay time and reports them at intervals. An optional auxiliary view
 * can run an advert or reminder before the stream. In PPT mode the parent is a small window that
 * is dragged, placed again on rotation and resized after measuring, and touches become
 * side-specific swipe callbacks. A play session begins with setLivePlay or setPPTLivePlay, and
 * destroy stops the timers, the executor and native profiling.
 */
package com.easefun.polyvsdk.live.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.widget.media.IMediaController;
import com.easefun.polyvsdk.ijk.widget.media.IRenderView;
import com.easefun.polyvsdk.live.PolyvLivePlayerScreenSize;
import com.easefun.polyvsdk.live.PolyvLiveQOSAnalytics;
import com.easefun.polyvsdk.live.PolyvLiveSDKClient;
import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;
import com.easefun.polyvsdk.live.chat.IPolyvLiveInnerPPTView;
import com.easefun.polyvsdk.live.chat.IPolyvLivePPTView;
import com.easefun.polyvsdk.live.chat.PolyvLiveSurfaceView;
import com.easefun.polyvsdk.live.chat.PolyvLiveTextureView;
import com.easefun.polyvsdk.live.util.Hex;
import com.easefun.polyvsdk.live.util.PolyvUserAgentUtils;
import com.easefun.polyvsdk.live.video.auxiliary.PolyvLiveAuxiliaryVideoView;
import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 类描述：视频直播的视频播放器 <br/>
 *
 */
public class PolyvLiveVideoView extends PolyvLiveVideoViewListenerEvent implements IPolyvLiveVideoView {

    /*log 标签*/
    private static final String TAG = PolyvLiveVideoView.class.getSimpleName();

    /*上下文*/
    private Context mContext = null;

    /*线程池*/
    private ExecutorService executorService = null;

    /*辅助视频视图*/
    private PolyvLiveAuxiliaryVideoView mAuxiliaryVideoView = null;

    /*播放器控制器*/
    private PolyvLiveMediaController mMediaController = null;

    /*视频缓冲视图*/
    private View playerBufferingView = null;

    /*无直播流视图*/
    private View mNoStreamView = null;

    /*是否开启广告*/
    private boolean isOpenAd = false;

    /*是否开启预约提醒*/
    private boolean isOpenPreload = false;

    /*是否开启预约提醒倒计时提示*/
    private int preloadSecond = 0;

    /*播放类型*/
    private PolyvLivePlayType playType = PolyvLivePlayType.IDLE;

    /*是否立刻开始播放*/
    private boolean isStartPlay = true;

    /*播放器是否缓冲*/
    private boolean isBuffering = false;

    /*加载视频数据开始时间*/
    private long startLoaderTime = 0l;

    /*加载视频渠道JSON数据耗时*/
    private int liveLoaderChannelJSONTime = 0;

    /*是否发送loading日志*/
    private boolean isSendLoading = false;

    /*是否正在seeking*/
    private boolean isSeeking = false;

    /*是否发送错误日志*/
    private boolean isSendError = false;

    /*缓冲开始时间*/
    private long bufferStartTime = 0l;

    /*观看时长的计时器，只在播放中且非缓冲时累加*/
    private int watchTimeDuration = 0;

    /*停留时长的计时器，该值等于停止缓冲+暂停+播放中的时间的总和*/
    private int stayTimeDuration = 0;

    /*当前缓冲百分比*/
    private int mCurrentBufferPercentage = 0;

    /*播放轮询计时器*/
    private Timer playPollingTimer = null;

    /*数据上报频率*/
    private int reportFreq = 6;

    /*是否尝试观看*/
    private boolean isLiveTryPlay = false;

    /*播放器超时重连计时器*/
    private Timer reloadingTimer = null;

    /*播放器超时重连计时器任务*/
    private TimerTask reloadingTimerTask = null;

    /*播放器错误重连次数*/
    private int liveErrorCount = 0;

    /*播放器错误重连总次数*/
    private int liveErrorTotal = 4;

    /*播放器错误重连计时器*/
    private Timer errorReloadingTimer = null;

    /*播放器错误重连计时器任务*/
    private TimerTask errorTimerTask = null;

    /*唯一id*/
    private String viewerId = "";

    /*播放id*/
    private String playId = "";

    /*uid*/
    private String userId = "";

    /*cid*/
    private String channelId = "";

    /*tv|手机直播*/
    private boolean isTVMode = true;

    /*填写手机直播是否播放hls*/
    private boolean isPlayHls = false;

    /*是否ppt直播*/
    private boolean isPPTLive = false;

    /*ppt直播竖屏时距离左上角的坐标X*/
    private int portrait_left = 0;

    /*ppt直播竖屏时距离左上角的坐标Y*/
    private int portrait_top = 0;

    /*ppt直播横|竖屏切换时距离左上角的坐标X，未设置时为-1*/
    private int layoutChange_left = -1;

    /*ppt直播横|竖屏切换时距离左上角的坐标Y，未设置时为-1*/
    private int layoutChange_top = -1;

    /*ppt点触mini窗手势时的布局宽度*/
    private int tranLayoutWidth = 0;

    /*ppt直屏surfaceView的宽、高*/
    private int surfaceWidth = 0, surfaceHeight = 0;

    /*ppt点触mini窗手势事件时为true*/
    private boolean mIsTranGesture = false;

    /*直播拉流地址*/
    private String livePlayPath = "";

    /*直播渠道信息*/
    private PolyvLiveChannelVO channelVO = null;

    /*是否直播成功播放过*/
    private boolean isLiveSuccessPlay = false;

    /*链式HLS流程*/
    private PolyvLiveHLSProcedureType hlsProcedureType = null;

    /*ppt:测量次数计数器*/
    private int mMeasureCount;
    /*ppt:最小宽高*/
    private int mMinMeasureWidth;
    /**
     * Last measured size recorded before the PPT view resumes; after resume, the second measure
     * pass is applied only if it is no larger than this in both dimensions.
     */
    private int mMinMeasureHeight;

    /**
     * Set by PPTViewResume and cleared by initPPTLiveSetting. It switches the measure callback
     * from recording sizes to applying them, and stops a resumed PPT session from showing the
     * no-stream view in playLiveVideo.
     */
    private boolean isPPTResume;

    /**
     * When true, this player drives pause, resume and destroy of the PPT view; set in
     * setPPTLiveDrawView.
     */
    private boolean isLifeBeControlledByThis;
    private IPolyvLivePPTView pptDrawView;
    /**
     * Same object as pptDrawView when it is one of the two known view classes. It is used to share
     * saved window margins and layout events; if another type is passed, the previous value stays.
     */
    private IPolyvLiveInnerPPTView pptInnerDrawView;
    /**
     * Registered with the render view only once per instance so the surface size can be cached for
     * clearing its canvas.
     */
    private IRenderView.IRenderCallback mIRenderCallback;

    /**
     * Reference touch point shared by the swipe classifier and the drag code; 0 means not yet
     * seeded, and both are zeroed again on ACTION_UP.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Bound to the looper of the thread that constructs the view; work coming from the executor,
     * timers and receivers is posted here.
     */
    private Handler handler = new Handler();

    /**
     * Gesture states kept in eventType; NONE is also the only state in which the PPT window may be
     * dragged.
     */
    private static final int NONE = 0;

    private static final int RIGHT_DOWN = 1;

    private static final int RIGHT_UP = 2;

    private static final int LEFT_DOWN = 3;

    private static final int LEFT_UP = 4;

    private static final int SWIPE_LEFT = 5;

    private static final int SWIPE_RIGHT = 6;

    /**
     * Blocks dragging while new layout params are being applied to the parent window.
     */
    private static final int BREAK = 7;

    /**
     * Locks a touch sequence to the first gesture family recognised, so a vertical swipe cannot
     * turn into a horizontal one; ACTION_UP resets it to NONE.
     */
    private int eventType = 0;

    //45°
    private static final double RADIUS_SLOP = Math.PI / 4;

    public PolyvLiveVideoView(Context context) {
        this(context, null);
    }

    public PolyvLiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inner ijk view is created with the same attributes, linked back to this wrapper and
     * added as a child before init hands it on.
     */
    public PolyvLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        PolyvLiveIjkVideoView ijkVideoView = new PolyvLiveIjkVideoView(context, attrs, defStyleAttr);
        ijkVideoView.setPolyvVideoView(this);
        addView(ijkVideoView);

        init(context, ijkVideoView);
    }

    public PolyvLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        PolyvLiveIjkVideoView ijkVideoView = new PolyvLiveIjkVideoView(context, attrs, defStyleAttr, defStyleRes);
        ijkVideoView.setPolyvVideoView(this);
        addView(ijkVideoView);

        init(context, ijkVideoView);
    }

    /**
     * Must run once per instance. It creates the single-thread executor that runs every channel
     * load one after another, and it loads the ijk native libraries only once per process. It also
     * starts native profiling, which destroy ends, and builds the gesture detector.
     */
    private void init(Context context, IPolyvLiveIjkVideoView ijkVideoView) {
        mContext = context;
        executorService = Executors.newSingleThreadExecutor();

        initIPolyvIjkVideoView(ijkVideoView);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mGestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            //手指轻触屏幕的一瞬间，由1个MotionEvent ACTION_DOWN触发
            public boolean onDown(MotionEvent e) {
                return false;
            }

            //手指轻触屏幕，尚未松开或拖动，由一个1个MotionEvent ACTION_DOWN触发,onShowPress只会在手指松开前或者拖动之前调用
            @Override
            public void onShowPress(MotionEvent e) {
            }

            //手指离开屏幕的一瞬间，由1个MotionEvent ACTION_UP触发
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps count when not in PPT mode, when the touch was forwarded from the PPT mini
                // window, or when the PPT view moves itself. A tap on a window that this class
                // drags does not toggle the controller.
                if (!isPPTLive || (isPPTLive && mIsTranGesture) || isPPTViewCanMove()) {
                    if (isInPlaybackStateForwarding() && mMediaController != null) {
                        toggleMediaControlsVisiblity();
                    }
                    callOnGestureClickListener(true, true);
                    eventType = 0;
                }
                return false;
            }

            //由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // The detector can pass a null first event, for example when the down event was
                // not seen; such scrolls are ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                // A PPT window that this class drags itself gives no swipe gestures, because
                // onTouchEvent moves it instead.
                if (isPPTLive && !mIsTranGesture && !isPPTViewCanMove()) {
                    return false;
                }

                // The first scroll of a sequence seeds the reference point from the down event.
                if (lastX == 0 || lastY == 0) {
                    lastX = e1.getX();
                    lastY = e1.getY();
                }

                // Width used for both the side split and the step threshold. It is the parent
                // width when the PPT view moves itself, the width forwarded with mini-window
                // touches, and otherwise this view's own width.
                int selfWidth = 0;
                if (isPPTLive) {
                    if (isPPTViewCanMove()) {
                        selfWidth = ((View) getParent()).getMeasuredWidth();
                    } else {
                        selfWidth = tranLayoutWidth;
                    }
                } else {
                    selfWidth = getMeasuredWidth();
                }
                // The minimum step is half a percent of the width, truncated. A width of 1080
                // gives 5 pixels, so smaller moves neither classify nor move the reference point.
                int callBackPercentDistance = (int) (selfWidth * 0.5 / 100);

                // distanceY divided by the step length is the sine of the move direction, compared
                // with π/4 ≈ 0.785. distanceX 3 and distanceY 4 give length 5 and ratio 0.8, which
                // counts as vertical; distanceX 4 and distanceY 3 give 0.6, which counts as
                // horizontal.
                double radius = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
                if (radius >= callBackPercentDistance) {
                    double radian = distanceY / radius;        //弧度
                    if (Math.abs(radian) > RADIUS_SLOP) {    //大于45°
                        // The side comes from the reference point: with width 1080, a reference x
                        // of 700 is on the right half.
                        if (lastX > selfWidth / 2) {
                            // Only an idle gesture or one of the same side and family may
                            // continue. A current y above the reference (smaller value) means up,
                            // and each step fires the in-progress callback.
                            if (eventType == 0 || eventType == RIGHT_UP || eventType == RIGHT_DOWN) {
                                if (lastY > e2.getY()) {
                                    eventType = RIGHT_UP;
                                    callOnGestureRightUpListener(true, false);
                                } else {
                                    eventType = RIGHT_DOWN;
                                    callOnGestureRightDownListener(true, false);
                                }
                            }
                        } else {
                            if (eventType == 0 || eventType == LEFT_UP || eventType == LEFT_DOWN) {
                                if (lastY > e2.getY()) {
                                    eventType = LEFT_UP;
                                    callOnGestureLeftUpListener(true, false);
                                } else {
                                    eventType = LEFT_DOWN;
                                    callOnGestureLeftDownListener(true, false);
                                }
                            }
                        }
                    } else {    //小于45°
                        // Horizontal steps continue only an idle or horizontal gesture; a current
                        // x left of the reference means a left swipe.
                        if (eventType == 0 || eventType == SWIPE_LEFT || eventType == SWIPE_RIGHT) {
                            if (lastX > e2.getX()) {
                                eventType = SWIPE_LEFT;
                                callOnGestureSwipeLeftListener(true, false);
                            } else {
                                eventType = SWIPE_RIGHT;
                                callOnGestureSwipeRightListener(true, false);
                            }
                        }
                    }
                    // The reference moves only after a step large enough to classify, so slow
                    // drags add up until they pass the threshold.
                    lastX = e2.getX();
                    lastY = e2.getY();
                }
                return false;
            }

            //长按触屏，超过一定时长，就会触发这个事件,由1个MotionEvent ACTION_DOWN触
            @Override
            public void onLongPress(MotionEvent e) {
            }

            //拖动屏幕，由1个MotionEvent ACTION_DOWN,多个ACTION_MOVE引发,此处忽略
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * 直播播放错误重启
     *
     * @param frameworkErr
     * @param implErr
     * @param currentVideoPath
     */
    private void livePlayErrorRestart(int frameworkErr, int implErr, String currentVideoPath) {
        // Shares errorReloadingTimer, errorTimerTask and liveErrorCount with
        // livePlayErrorReconnection, so both kinds of retry draw from one budget. A pending retry
        // is cancelled before a new one is scheduled.
        if (errorReloadingTimer == null) {
            errorReloadingTimer = new Timer();
        }
        if (errorTimerTask != null) {
            errorTimerTask.cancel();
        }

        // With liveErrorTotal 4, the first four failures each schedule a retry 3 s later. The
        // fifth, unless onPrepared has reset the count, sends the analytics error once per
        // session, reports LIVE_PLAY_ERROR and hides the buffering view.
        if (liveErrorCount >= liveErrorTotal) {
            if (!isSendError) {
                isSendError = true;
                PolyvLiveQOSAnalytics.liveError(playId, userId, channelId, "video_type_on_error_listener"
                        , String.format("framework_err:%d impl_err:%d", frameworkErr, implErr)
                        , "", currentVideoPath, "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
            }
            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.LIVE_PLAY_ERROR);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return;
        }

        liveErrorCount++;
        // Runs on the timer thread; restartLivePlay only queues work on the executor, which
        // fetches the channel info again and reloads the stream.
        errorTimerTask = new TimerTask() {
            @Override
            public void run() {
                restartLivePlay();
            }
        };
        errorReloadingTimer.schedule(errorTimerTask, 3000);
    }

    /**
     * 视频播放错误重连
     *
     * @param frameworkErr
     * @param implErr
     * @param currentVideoPath
     */
    private void livePlayErrorReconnection(int frameworkErr, int implErr, String currentVideoPath) {
        // Unlike the restart variant, this keeps the current channel info and stream address and
        // only calls resume() after the delay.
        if (errorReloadingTimer == null) {
            errorReloadingTimer = new Timer();
        }
        if (errorTimerTask != null) {
            errorTimerTask.cancel();
        }

        if (liveErrorCount >= liveErrorTotal) {
            if (!isSendError) {
                isSendError = true;
                PolyvLiveQOSAnalytics.liveError(playId, userId, channelId, "video_type_on_error_listener"
                        , String.format("framework_err:%d impl_err:%d", frameworkErr, implErr)
                        , "", currentVideoPath, "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
            }
            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.LIVE_PLAY_ERROR);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return;
        }

        liveErrorCount++;
        errorTimerTask = new TimerTask() {
            @Override
            public void run() {
                // resume() is posted because the timer task runs on the timer's own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                    }
                });
            }
        };
        errorReloadingTimer.schedule(errorTimerTask, 3000);
    }

    @Override
    public void setLivePlay(String userId, String channelId) {
        // Defaults to TV mode; the next overload defaults to not forcing HLS.
        setLivePlay(userId, channelId, true);
    }

    @Override
    public void setLivePlay(String userId, String channelId, boolean isTVMode) {
        setLivePlay(userId, channelId, isTVMode, false);
    }

    @Override
    public void setLivePlay(String userId, String channelId, boolean isTVMode, boolean isPlayHls) {
        // Loading runs on the executor so network requests stay off the caller's thread and
        // back-to-back calls run in submission order. After destroy the executor is null and the
        // call does nothing.
        if (executorService != null) {
            executorService.execute(new LivePlayThread(userId, channelId, isTVMode, isPlayHls, false));
        }
    }

    @Override
    public void setPPTLivePlay(String userId, String channelId) {
        setPPTLivePlay(userId, channelId, false);
    }

    @Override
    public void setPPTLivePlay(String userId, String channelId, boolean isPlayHls) {
        // PPT playback always takes the non-TV path of resetChannelInfo.
        if (executorService != null) {
            executorService.execute(new LivePlayThread(userId, channelId, false, isPlayHls, true));
        }
    }

    /**
     * Holds the requested ids and flags apart from the fields, so the fields are overwritten only
     * once the channel info is accepted.
     */
    private class LivePlayThread implements Runnable {
        private final String lUserId;
        private final String lChannelId;
        private final boolean lIsTVMode;
        private final boolean lIsPlayHls;
        private final boolean lisPPTLive;

        LivePlayThread(String userId, String channelId, boolean isTVMode, boolean isPlayHls, boolean isPPTLive) {
            this.lUserId = userId;
            this.lChannelId = channelId;
            this.lIsTVMode = isTVMode;
            this.lIsPlayHls = isPlayHls;
            this.lisPPTLive = isPPTLive;
        }

        @Override
        public void run() {
            // The previous player, its timers, leftover options and canvas are cleared before a
            // new session starts, and the buffering view is shown during loading.
            PolyvLiveVideoView.super.clearCanvasInStart(false);
            PolyvLiveVideoView.super.clearOptionParameters();
            release();
            setPlayerBufferingViewVisibility(View.VISIBLE);
            // A fresh play id per session ties the generated user agent and all analytics events
            // together.
            playId = PolyvLiveSDKUtil.getPid();
            PolyvUserAgentUtils.generateUserAgent(playId);

            // Session state and counters are reset. If loading fails the ids stay empty, because
            // they are assigned only after resetChannelInfo succeeds.
            userId = "";
            channelId = "";
            isTVMode = true;
            isPlayHls = false;
            watchTimeDuration = 0;
            stayTimeDuration = 0;
            isSendLoading = false;
            isSeeking = false;
            isSendError = false;
            isBuffering = false;
            liveErrorCount = 0;
            playType = PolyvLivePlayType.LIVE_PLAY;
            isPPTLive = lisPPTLive;
            // PPT setup must come before loading so the measure callback and surface clearing are
            // in place when the stream prepares.
            if (isPPTLive) {
                initPPTLiveSetting();
            }

            // resetChannelInfo has already reported the error; only the auxiliary view is hidden
            // here.
            if (!resetChannelInfo(lUserId, lChannelId, lIsTVMode, lIsPlayHls)) {
                if (mAuxiliaryVideoView != null) {
                    mAuxiliaryVideoView.hide();
                }
                return;
            }

            userId = lUserId;
            channelId = lChannelId;
            isTVMode = lIsTVMode;
            isPlayHls = lIsPlayHls;

            // Without an auxiliary view the stream starts at once. When adverts are enabled and
            // the channel plays one first, the PPT view is hidden and the auxiliary view plays;
            // its end callback, set in setAuxiliaryVideoView, then shows the PPT view and loads
            // the stream.
            if (mAuxiliaryVideoView == null) {
                setPPTLiveViewVisibility(View.VISIBLE);
                playLiveVideo(true);
            } else {
                if (isOpenAd && channelVO.isHaveAdvertFirst()) {
                    setPPTLiveViewVisibility(View.INVISIBLE);
                    mAuxiliaryVideoView.setData(channelVO, liveLoaderChannelJSONTime);
                    mAuxiliaryVideoView.setPlayId(playId);
                    mAuxiliaryVideoView.playNext();
                } else {
                    mAuxiliaryVideoView.hide();
                    setPPTLiveViewVisibility(View.VISIBLE);
                    playLiveVideo(true);
                }
            }
        }
    }

    /**
     * Returns false when no PPT view is set. When true, the PPT view moves and lays itself out,
     * and this class leaves the window alone.
     */
    private boolean isPPTViewCanMove() {
        if (pptDrawView != null) {
            return pptDrawView.isPPTViewCanMove();
        }
        return false;
    }

    @Override
    public void setPPTLiveDrawView(IPolyvLivePPTView drawView, boolean isLifeBeControlledByVideoView) {
        // The inner interface is taken only from the two known view classes, which implement both
        // interfaces.
        this.pptDrawView = drawView;
        if (drawView instanceof PolyvLiveSurfaceView) {
            this.pptInnerDrawView = (PolyvLiveSurfaceView) drawView;
        } else if (drawView instanceof PolyvLiveTextureView) {
            this.pptInnerDrawView = (PolyvLiveTextureView) drawView;
        }
        this.isLifeBeControlledByThis = isLifeBeControlledByVideoView;
    }

    private void PPTViewPause() {
        // Acts only when the PPT view's lifecycle was handed to this player.
        if (pptDrawView != null && isLifeBeControlledByThis) {
            pptDrawView.pause();
        }
    }

    private void PPTViewResume() {
        // The flag is set even when the PPT view is not controlled here, because the measure
        // callback and playLiveVideo read it.
        isPPTResume = true;
        if (pptDrawView != null && isLifeBeControlledByThis) {
            pptDrawView.resume();
        }
    }

    private void PPTViewDestroy() {
        if (pptDrawView != null && isLifeBeControlledByThis) {
            pptDrawView.destroy();
        }
    }

    /**
     * 隐藏或显示PPT直播模式时的业务视图
     *
     * @param visibility
     */
    private void setPPTLiveViewVisibility(int visibility) {
        // Does nothing outside PPT mode or without a PPT view; any visibility other than VISIBLE
        // hides it.
        if (isPPTLive) {
            if (pptDrawView != null) {
                if (visibility == View.VISIBLE) {
                    pptDrawView.showView(3);
                } else {
                    pptDrawView.hideView(3);
                }
            }
        }
    }

    @Override
    public void PPTLiveLayoutChange() {
        if (!isPPTLive) return;
        // A self-moving PPT view handles the change itself. Otherwise, in a posted task, the
        // current margins are saved here and in the PPT view and the window is pinned to the top
        // right of its container. Container width 1920 and window width 480 give leftMargin 1440
        // and topMargin 0.
        if (isPPTViewCanMove()) {
            if (pptInnerDrawView != null) {
                pptInnerDrawView.videoViewPPTLiveLayoutChange();
            }
            return;
        }
        ((View) getParent()).post(new Runnable() {
            @Override
            public void run() {
                // Only RelativeLayout, LinearLayout and FrameLayout grandparents are handled; any
                // other container leaves the window where it is.
                ViewGroup.MarginLayoutParams rlp = null;
                if (getParent().getParent() instanceof RelativeLayout) {
                    rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof LinearLayout) {
                    rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof FrameLayout) {
                    rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else {
                    return;
                }
                layoutChange_left = rlp.leftMargin;//横屏下的X坐标
                layoutChange_top = rlp.topMargin;//横屏下的Y坐标

                if (pptInnerDrawView != null) {
                    pptInnerDrawView.setLayoutChange_left(layoutChange_left);
                    pptInnerDrawView.setLayoutChange_top(layoutChange_top);
                }
                rlp.topMargin = 0;
                rlp.leftMargin = ((View) getParent().getParent()).getMeasuredWidth() - rlp.width;
                ((View) getParent()).setLayoutParams(rlp);
            }
        });
    }

    /**
     * 横竖屏旋转后，调用该方法，重新按照缓存中的旧位置设置边距
     */
    @Override
    public void PPTLiveLayoutResume() {
        if (!isPPTLive) return;

        if (isPPTViewCanMove()) {
            if (pptInnerDrawView != null) {
                pptInnerDrawView.videoViewPPTLiveLayoutResume();
            }
            return;
        }

        // Margins saved in the PPT view take priority over this class's copy.
        if (pptInnerDrawView != null) {
            layoutChange_left = pptInnerDrawView.getLayoutChange_left();
            layoutChange_top = pptInnerDrawView.getLayoutChange_top();
        }

        // Restores only when both saved margins are set (not -1).
        if (layoutChange_top > -1 && layoutChange_left > -1) {
            ((View) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp = null;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else {
                        return;
                    }
                    // Clamped so the window stays inside the container: saved left 1440, container
                    // width 1080 and window width 480 give min(1440, 600) = 600.
                    rlp.topMargin = Math.min(layoutChange_top, ((View) getParent().getParent()).getMeasuredHeight() - rlp.height);
                    rlp.leftMargin = Math.min(layoutChange_left, ((View) getParent().getParent()).getMeasuredWidth() - rlp.width);
                    ((View) getParent()).setLayoutParams(rlp);
                    // Cleared to -1 on both sides so a later rotation falls back to the portrait
                    // position instead.
                    layoutChange_left = -1;
                    layoutChange_top = -1;
                    if (pptInnerDrawView != null) {
                        pptInnerDrawView.setLayoutChange_left(layoutChange_left);
                        pptInnerDrawView.setLayoutChange_top(layoutChange_top);
                    }
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the window this class drags is moved; the work is posted to the parent's message
        // queue instead of being done inside the callback.
        if (!isPPTLive) return;

        if (isPPTViewCanMove()) {
            return;
        }

        ((View) getParent()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams rlp = null;
                if (getParent().getParent() instanceof RelativeLayout) {
                    rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof LinearLayout) {
                    rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof FrameLayout) {
                    rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else {
                    return;
                }
                // Container size as currently measured, which may still be in the old orientation
                // when this runs.
                int c_h = ((View) getParent().getParent()).getMeasuredHeight();
                int c_w = ((View) getParent().getParent()).getMeasuredWidth();
                // Restores the saved landscape margins if set, otherwise the last portrait
                // margins. The clamp uses the larger container side for the top and the smaller
                // for the left, so the result does not depend on whether the measured size has
                // swapped yet. Container 1080x1920, window 480x270 and saved top 1800 give
                // min(1800, 1650) = 1650.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//旋转后是竖屏
                    if (pptInnerDrawView != null) {
                        layoutChange_left = pptInnerDrawView.getLayoutChange_left();
                        layoutChange_top = pptInnerDrawView.getLayoutChange_top();
                        portrait_left = pptInnerDrawView.getPortrait_left();
                        portrait_top = pptInnerDrawView.getPortrait_top();
                    }
                    rlp.topMargin = Math.min(layoutChange_top > -1 ? layoutChange_top : portrait_top, Math.max(c_h, c_w) - rlp.height);
                    rlp.leftMargin = Math.min(layoutChange_left > -1 ? layoutChange_left : portrait_left, Math.min(c_h, c_w) - rlp.width);
                    ((View) getParent()).setLayoutParams(rlp);
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//旋转后是横屏
                    // Remembers the portrait position in both places, then pins the window to the
                    // top right using the larger side: 1920 - 480 = 1440.
                    portrait_left = rlp.leftMargin;
                    portrait_top = rlp.topMargin;
                    if (pptInnerDrawView != null) {
                        pptInnerDrawView.setPortrait_left(portrait_left);
                        pptInnerDrawView.setPortrait_top(portrait_top);
                    }
                    rlp.topMargin = 0;
                    rlp.leftMargin = Math.max(c_h, c_w) - rlp.width;
                    ((View) getParent()).setLayoutParams(rlp);
                }
            }
        });
    }

    /**
     * Called from the executor thread at the start of a PPT session. It clears the measure counter
     * and resume flag so sizes are recorded again, and adds the surface-size callback only once.
     * It also installs a new measure callback and clears what the surface still shows.
     */
    private void initPPTLiveSetting() {
        mMeasureCount = 0;
        isPPTResume = false;
        super.clearCanvasInStart(true);
        if (mIRenderCallback == null) {
            mIRenderCallback = new IRenderView.IRenderCallback() {
                @Override
                public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
                }

                @Override
                public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                }

                @Override
                public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
                }
            };
            getRenderView().addRenderCallback(mIRenderCallback);
        }

        getRenderView().setMeasureCallback(new IRenderView.IMeasureCallback() {
            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Before resume, each pass overwrites the recorded size. After resume, the second
                // pass is applied only if it is no larger in both dimensions, and the third is
                // applied regardless; applying removes the callback. Recorded 480x270 with a
                // second pass of 400x225 applies at once; a second pass of 500x280 waits for the
                // third.
                if (!isPPTResume) {
                    mMinMeasureWidth = widthMeasureSpec;
                    mMinMeasureHeight = heightMeasureSpec;
                } else {
                    if (++mMeasureCount == 2) {
                        if (widthMeasureSpec <= mMinMeasureWidth &&
                                heightMeasureSpec <= mMinMeasureHeight) {
                            getRenderView().setMeasureCallback(null);
                            setParentLayoutParams(widthMeasureSpec, heightMeasureSpec);
                        }
                    } else if (mMeasureCount == 3) {
                        getRenderView().setMeasureCallback(null);
                        setParentLayoutParams(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        });
        if (getSurfaceHolder() != null) {
            Canvas canvas = null;
            // Locks only the cached surface area when both sizes are known, otherwise the whole
            // surface; lockCanvas may return null, in which case nothing is drawn.
            if (surfaceHeight > 0 && surfaceWidth > 0) {
                canvas = getSurfaceHolder().lockCanvas(new Rect(0, 0, surfaceWidth, surfaceHeight));
            } else {
                canvas = getSurfaceHolder().lockCanvas();
            }
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Replaces the parent's layout params with new ones whose width and height are the measured
     * values, keeping the old margins but pulling the window back inside the container. Container
     * width 1080, old leftMargin 900 and width 300 give 1200 > 1080, so leftMargin becomes 780.
     */
    private void setParentLayoutParams(final int widthMeasureSpec, final int heightMeasureSpec) {
        ((View) getParent()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams n_rlp = null;
                ViewGroup.MarginLayoutParams o_rlp = null;
                if (getParent().getParent() instanceof RelativeLayout) {
                    n_rlp = new RelativeLayout.LayoutParams(widthMeasureSpec, heightMeasureSpec);
                    o_rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof LinearLayout) {
                    n_rlp = new LinearLayout.LayoutParams(widthMeasureSpec, heightMeasureSpec);
                    o_rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else if (getParent().getParent() instanceof FrameLayout) {
                    n_rlp = new FrameLayout.LayoutParams(widthMeasureSpec, heightMeasureSpec);
                    o_rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                } else {
                    return;
                }
                int c_w = ((View) getParent().getParent()).getMeasuredWidth();
                int c_h = ((View) getParent().getParent()).getMeasuredHeight();
                int _left = o_rlp.leftMargin;
                int _top = o_rlp.topMargin;
                if (o_rlp.leftMargin + widthMeasureSpec > c_w) {
                    _left = c_w - widthMeasureSpec;
                }
                if (o_rlp.topMargin + heightMeasureSpec > c_h) {
                    _top = c_h - heightMeasureSpec;
                }
                n_rlp.leftMargin = _left;
                n_rlp.topMargin = _top;

                /*当surface改变后会执行onLayout-该方法会导致layout后重新回到(0,0)*/
                eventType = BREAK;
                ((View) getParent()).addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // One-shot listener: it allows dragging again after the parent's next
                        // layout, then removes itself.
                        eventType = NONE;
                        ((View) getParent()).removeOnLayoutChangeListener(this);
                    }
                });

                ((View) getParent()).setLayoutParams(n_rlp);
                // Tells the PPT view the new window size has been applied.
                if (pptInnerDrawView != null) {
                    pptInnerDrawView.videoViewMeasureFinish();
                }
            }
        });
    }

    /**
     * Does nothing after destroy, because the executor is null then.
     */
    private void restartLivePlay() {
        if (executorService != null) {
            executorService.execute(new RestartLivePlayThread());
        }
    }

    private class RestartLivePlayThread implements Runnable {
        @Override
        public void run() {
            // Reuses the ids and flags of the current session. The channel info and stream address
            // are fetched again, and the stream restarts without any advert.
            if (!resetChannelInfo(userId, channelId, isTVMode, isPlayHls)) {
                if (mAuxiliaryVideoView != null) {
                    mAuxiliaryVideoView.hide();
                }
                return;
            }
            if (mAuxiliaryVideoView != null) {
                mAuxiliaryVideoView.hide();
            }
            playLiveVideo(true);
        }
    }

    /**
     * Runs on the executor thread and blocks on network requests. On success it stores channelVO,
     * reportFreq and livePlayPath and returns true. On failure it reports a typed error, hides the
     * buffering view and returns false. isLiveSuccessPlay is cleared first so the next player
     * error takes the fallback chain.
     */
    private boolean resetChannelInfo(String userId, String channelId, boolean isTVMode, boolean isPlayHls) {
        isLiveSuccessPlay = false;
        // A network-denied error also registers the connectivity receiver, through the override of
        // callOnVideoPlayErrorListener.
        if (!PolyvLiveSDKUtil.isOpenNetwork(mContext)) {
            Log.e(TAG, "无法连接网络");

            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.NETWORK_DENIED);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return false;
        }

        // Each source gets three attempts. TV mode tries the primary encrypted endpoint, then the
        // secondary one, and notes whether the secondary answered so the HLS fallback starts at
        // the right stage. Mobile mode tries the encrypted endpoint, then the plain channel JSON,
        // which getChannelVO checks for FLV fields.
        int i = 3;
        // Collects failure messages from every attempt; only the first is sent with the analytics
        // error.
        List<String> exceptionList = new ArrayList<String>();
        long loaderChannelJSONStartTime = System.currentTimeMillis();
        boolean isFromJSON2 = false;
        if (isTVMode) {
            // 助教直播加密接口
            while (i-- > 0) {
                channelVO = getAESChannelVO(String.format("http://channel-a.example/service/v2/cctv_%s_%s.json", userId, channelId), true, exceptionList);
                if (channelVO != null) {
                    break;
                }
            }
            if (channelVO == null) {
                i = 3;
                while (i-- > 0) {
                    channelVO = getAESChannelVO(String.format("https://channel-b.example/service/v2/cctv_%s_%s.json", userId, channelId), true, exceptionList);
                    if (channelVO != null) {
                        isFromJSON2 = true;
                        break;
                    }
                }
            }
        } else {
            // 手机直播加密接口
            while (i-- > 0) {
                channelVO = getAESChannelVO(String.format("https://player-service.example/liveservice/v1/encrypted_%s_%s.json", userId, channelId), false, exceptionList);
                if (channelVO != null) {
                    break;
                }
            }
            if (channelVO == null) {
                i = 3;
                while (i-- > 0) {
                    channelVO = getChannelVO(String.format("https://player-service.example/service/v1/channel_%s_%s.json", userId, channelId), exceptionList);
                    if (channelVO != null) {
                        break;
                    }
                }
            }
        }
        // Time spent on all attempts together, added later to the loading metric in
        // mPreparedListener.
        liveLoaderChannelJSONTime = (int) (System.currentTimeMillis() - loaderChannelJSONStartTime);

        if (channelVO == null) {
            Log.e(TAG, "直播信息加载错误");
            String errorMsg = "";
            if (exceptionList.size() > 0) {
                errorMsg = exceptionList.get(0);
            }
            PolyvLiveQOSAnalytics.liveError(playId, userId, channelId, "video_type_live_json_error"
                    , errorMsg, "", "", "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(isTVMode));
            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.CHANNEL_NULL);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return false;
        }

        // The returned channel must match the requested ids: the user id is compared as text, and
        // the numeric channel id after String.valueOf.
        if (!userId.equals(channelVO.getUserId())) {
            Log.e(TAG, "uid与请求地址的uid不一致，请设置正确的uid");

            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.LIVE_UID_NOT_EQUAL);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return false;
        }

        if (!channelId.equals(String.valueOf(channelVO.getChannelId()))) {
            Log.e(TAG, "cid与请求地址的cid不一致，请设置正确的cid");

            PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.LIVE_CID_NOT_EQUAL);
            callOnVideoPlayErrorListener(errorReason);
            setPlayerBufferingViewVisibility(View.GONE);
            return false;
        }

        StringBuilder path = new StringBuilder();
        if (!isTVMode) {
            /*判断权限信息*/
            PolyvLiveRestrictVO restrictVO = null;

            // Mobile mode only: viewing restrictions get up to three attempts. A missing answer
            // and a refusal are reported as different error types, and the refusal carries the
            // server's error code.
            int k = 3;
            while (k-- > 0) {
                restrictVO = getRestrictVO(channelVO.getUserId(),
                        channelVO.getChannelId(), exceptionList);
                if (restrictVO != null) {
                    break;
                }
            }

            if (restrictVO == null) {
                Log.e(TAG, "限制信息加载错误");
                String errorMsg = "";
                if (exceptionList.size() > 0) {
                    errorMsg = exceptionList.get(0);
                }
                PolyvLiveQOSAnalytics.liveError(playId, userId, channelId, "video_type_restrict_json_error"
                        , errorMsg, "", "", "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
                PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.RESTRICT_NULL);
                callOnVideoPlayErrorListener(errorReason);
                setPlayerBufferingViewVisibility(View.GONE);
                return false;
            }

            if (!restrictVO.isCanWatch()) {
                Log.e(TAG, "限制观看");

                PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.RESTRICT_ERROR);
                errorReason.setErrorMsg(restrictVO.getErrorCode());
                callOnVideoPlayErrorListener(errorReason);
                setPlayerBufferingViewVisibility(View.GONE);
                return false;
            }

            /*判断频道状态*/
            String str = "";
            // The status text, with newlines removed, must equal "live" for normal playback. Any
            // other answer, or none after three attempts, sets isLiveTryPlay so playLiveVideo
            // shows the no-stream view. TV mode leaves isLiveTryPlay unchanged.
            i = 3;
            while (i-- > 0) {
                str = PolyvLiveSDKUtil.getUrl2String(String.format("http://status-api.example/live_status/query?stream=%s",
                        channelVO.getStream()), true, "UTF-8", 6000, 6000);
                if (!TextUtils.isEmpty(str)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(str)) {
                str = str.replaceAll("\n", "");
                isLiveTryPlay = !"live".equals(str);
            } else {
                isLiveTryPlay = true;
            }

            // HLS uses the m3u8 address. Otherwise the FLV address is base + stream + ".flv": the
            // ngb URL when enabled, else the backup URL for protected streams, else the plain URL.
            // Protected streams add sign and time parameters. Base "B/", stream "s1", sign "S" and
            // time 100 give "B/s1.flv?wsSecret=S&wsTime=100".
            if (isPlayHls) {
                path.append(channelVO.getM3u8Url());
            } else {
                if (channelVO.isNgbEnabled()) {
                    path.append(channelVO.getNgbUrl());
                } else {
                    if (channelVO.isUrlProtected()) {
                        path.append(channelVO.getBakUrl());
                    } else {
                        path.append(channelVO.getUrl());
                    }
                }
                path.append(channelVO.getStream());
                path.append(".flv");

                if (channelVO.isUrlProtected()) {
                    path.append("?wsSecret=");
                    path.append(channelVO.getStreamSign());
                    path.append("&wsTime=");
                    path.append(channelVO.getCurrentTimeSecs());
                }
            }
        } else {
            // TV mode passes the user agent generated for this play id as an ijk format option.
            // The fallback stage starts at HLS_2_M3U8 when the secondary endpoint answered,
            // otherwise at HLS_1_M3U8.
            super.setOptionParameters(new Object[][]{{IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", PolyvUserAgentUtils.getUserAgent()}});

            if (isFromJSON2) {
                hlsProcedureType = PolyvLiveHLSProcedureType.HLS_2_M3U8;
            } else {
                hlsProcedureType = PolyvLiveHLSProcedureType.HLS_1_M3U8;
            }

            path.append(channelVO.getM3u8Url());
        }

        // Interval in watch-seconds between playback reports in beginLivePlayPolling.
        reportFreq = channelVO.getReportFreq();
        livePlayPath = path.toString();
        return true;
    }

    /**
     * 直播开始播放
     *
     * @param isStartPlay true表示执行开始播放的步骤（步骤：显示缓冲视图 --》播放视频流 --》隐藏缓冲视图 --》执行开始操作），
     *                    false表示不执行开始播放的步骤，只显示缓冲视图 --》播放视频流。
     */
    private void playLiveVideo(boolean isStartPlay) {
        // Read later by mPreparedListener: true starts playback once prepared, false only
        // prepares, as the reminder callback needs.
        this.isStartPlay = isStartPlay;

        startLoaderTime = System.currentTimeMillis();
        cleanSurfaceHolderCanvas();
        // In try-play state the no-stream view replaces the buffering view, except in a PPT
        // session that has already resumed; the stream address is loaded either way.
        if (isLiveTryPlay && !(isPPTLive && isPPTResume)) {
            setLiveNoStreamViewVisibility(View.VISIBLE);
            setPlayerBufferingViewVisibility(View.GONE);
        } else {
            setLiveNoStreamViewVisibility(View.GONE);
            setPlayerBufferingViewVisibility(View.VISIBLE);
        }
        setVideoURIFromSelf(livePlayPath);
    }

    /**
     * Checks plain channel JSON for FLV playback. url and stream must be set, ngb streams also
     * need ngb and backup URLs, and protected streams need a sign and a non-zero time. Each
     * failure logs, adds a message naming the API when a list is given, and returns null so the
     * caller tries again.
     */
    private PolyvLiveChannelVO getChannelVO(String api, List<String> exceptionList) {
        String str = PolyvLiveSDKUtil.getUrl2String(api, true, "UTF-8", 10 * 1000, 10 * 1000, exceptionList);
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        PolyvLiveChannelVO channelVO = null;

        try {
            channelVO = PolyvLiveChannelVO.fromJSONObject(new JSONObject(str));
        } catch (JSONException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            if (exceptionList != null) {
                exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e));
            }
            return null;
        }

        if (channelVO == null) {
            String msg = String.format("%s channelVO is empty", api);
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        if (TextUtils.isEmpty(channelVO.getUrl())) {
            String msg = String.format("%s url is empty", api);
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        if (TextUtils.isEmpty(channelVO.getStream())) {
            String msg = String.format("%s stream is empty", api);
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        if (channelVO.isNgbEnabled()) {
            if (TextUtils.isEmpty(channelVO.getNgbUrl())) {
                String msg = String.format("%s isNgbEnabled true and ngbUrl is empty", api);
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }

            if (TextUtils.isEmpty(channelVO.getBakUrl())) {
                String msg = String.format("%s isNgbEnabled true and bakUrl is empty", api);
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }
        }

        if (channelVO.isUrlProtected()) {
            if (TextUtils.isEmpty(channelVO.getStreamSign())) {
                String msg = String.format("%s isUrlProtected true and streamSign is empty", api);
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }

            if (channelVO.getCurrentTimeSecs() == 0) {
                String msg = String.format("%s isUrlProtected true and currentTimeSecs is zero", api);
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }
        }

        return channelVO;
    }

    /**
     * The response is a JSON envelope whose body field holds the encrypted channel JSON. TV mode
     * also requires code 200 and decrypts through PolyvLiveSDKClient.loadInfo. Mobile mode
     * hex-decodes the body and decrypts it with AES/CBC/PKCS5Padding. The plain text must parse
     * into a channel with an m3u8 address.
     */
    private PolyvLiveChannelVO getAESChannelVO(String api, boolean isTVMode, List<String> exceptionList) {
        String str = PolyvLiveSDKUtil.getUrl2String(api, true, "UTF-8", 10 * 1000, 10 * 1000, exceptionList);
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jsonObject = null;
        byte[] decrypted = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            String msg = String.format("aes response content %s to json error", str);
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        if (isTVMode) {
            // A missing code reads as 0 and fails the check like any other value but 200.
            int code = jsonObject.optInt("code", 0);
            if (code != 200) {
                String msg = "code is " + code;
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }
            String info = jsonObject.optString("body", "");
            if (TextUtils.isEmpty(info)) {
                String msg = "aes body is empty";
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }
            decrypted = PolyvLiveSDKClient.getInstance().loadInfo(info);
        } else {
            String info = jsonObject.optString("body", "");
            if (TextUtils.isEmpty(info)) {
                String msg = "aes body is empty";
                Log.e(TAG, msg);
                if (exceptionList != null) {
                    exceptionList.add(msg);
                }
                return null;
            }

            // Key and IV bytes come from these strings in the platform default charset.
            String aesKey = "YOUR_AES_KEY_16B";
            SecretKeySpec seckey = new SecretKeySpec(aesKey.getBytes(), "AES");
            String aesIv = "1111111111111111";
            IvParameterSpec ivspec = new IvParameterSpec(aesIv.getBytes());

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, seckey, ivspec);
                // Bad hex, wrong padding or a key error all end in the catch below and return
                // null.
                decrypted = cipher.doFinal(Hex.decodeHex(info.toCharArray()));
            } catch (Exception e) {
                Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
                if (exceptionList != null) {
                    exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e));
                }
                return null;
            }
        }

        if (decrypted == null) {
            String msg = "aes decrypted is null";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        // An empty result is rejected apart from null, since it cannot hold channel JSON.
        if (decrypted.length == 0) {
            String msg = "aes decrypted length 0";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        String decryptedStr = null;
        try {
            decryptedStr = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            if (exceptionList != null) {
                exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e));
            }
            return null;
        }

        if (TextUtils.isEmpty(decryptedStr)) {
            String msg = "aes decrypt string is empty";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        PolyvLiveChannelVO channelVO = null;
        try {
            channelVO = PolyvLiveChannelVO.fromJSONObject(new JSONObject(decryptedStr));
        } catch (JSONException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            if (exceptionList != null) {
                exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e));
            }
            return null;
        }

        if (channelVO == null) {
            String msg = "aes channelVO is empty";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        if (TextUtils.isEmpty(channelVO.getM3u8Url())) {
            String msg = "aes m3u8Url is empty";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }

        return channelVO;
    }

    /**
     * Fetches plain channel JSON from a third endpoint and accepts it only if it has an m3u8
     * address.
     */
    private PolyvLiveChannelVO getCCTVChannelVO(String userId, String channelId, List<String> exceptionList) {
        String json = PolyvLiveSDKUtil.getUrl2String(String.format("https://channel-c.example/service/v1/channel_%s_%s.json", userId, channelId), true, "UTF-8", 10 * 1000, 10 * 1000, exceptionList);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PolyvLiveChannelVO channelVO = null;
        try {
            channelVO = PolyvLiveChannelVO.fromJSONObject(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            if (exceptionList != null) {
                exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e));
            }
            return null;
        }
        if (channelVO == null) {
            String msg = "channelVO is empty";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }
        if (TextUtils.isEmpty(channelVO.getM3u8Url())) {
            String msg = "m3u8Url is empty";
            Log.e(TAG, msg);
            if (exceptionList != null) {
                exceptionList.add(msg);
            }
            return null;
        }
        return channelVO;
    }

    /**
     * Returns null for an empty response or bad JSON; otherwise the result is whatever
     * PolyvLiveRestrictVO.formatJSONObject returns.
     */
    private PolyvLiveRestrictVO getRestrictVO(String userId, int channelId, List<String> exceptionList) {
        String json = PolyvLiveSDKUtil.getUrl2String(String.format("http://restrict-api.example/service/v2/restrict.json?uid=%s&vid=%s",
                userId, channelId), true, "UTF-8", 10 * 1000, 10 * 1000, exceptionList);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            if (exceptionList != null) {
                exceptionList.add(PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            }
            return null;
        }
        return PolyvLiveRestrictVO.formatJSONObject(jsonObject);
    }

    @Override
    public boolean isOpenPreload() {
        return isOpenPreload;
    }

    @Override
    public void setOpenPreload(boolean isOpenPreload) {
        // Defaults the reminder countdown to 1 second.
        setOpenPreload(isOpenPreload, 1);
    }

    @Override
    public void setOpenPreload(boolean isOpenPreload, int preloadSecond) {
        // Stored so an auxiliary view set later gets the same settings in setAuxiliaryVideoView.
        this.isOpenPreload = isOpenPreload;
        this.preloadSecond = preloadSecond;

        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.setOpenRemind(isOpenPreload, preloadSecond);
        }
    }

    @Override
    public int getWatchTimeDuration() {
        return watchTimeDuration;
    }

    @Override
    public int getStayTimeDuration() {
        return stayTimeDuration;
    }

    @Override
    public boolean isPlayStageMain() {
        return true;
    }

    @Override
    public boolean isPlayState() {
        return isPlayState(false);
    }

    @Override
    public boolean isPlayState(boolean isAndBuffer) {
        // isAndBuffer true also counts a player that is stalled but still playing; false requires
        // that no buffering is in progress.
        if (isAndBuffer) {
            return isInPlaybackStateForwarding() && isPlaying();
        } else {
            return isInPlaybackStateForwarding() && isPlaying() && !isBuffering;
        }
    }

    @Override
    @Deprecated
    public boolean isPausState() {
        return isPauseState();
    }

    @Override
    public boolean isPauseState() {
        return isInPlaybackStateForwarding() && getCurrentState() == getStatePauseCode();
    }

    @Override
    public boolean isBufferState() {
        return isInPlaybackStateForwarding() && isBuffering;
    }

    /**
     * A running auxiliary view takes priority. Otherwise a paused live player goes through
     * start(), which for live play reloads the stream instead of resuming old data.
     */
    @Override
    public void onActivityResume() {
        if (mAuxiliaryVideoView != null && mAuxiliaryVideoView.isRunning()) {
            mAuxiliaryVideoView.start();
        } else if (isPauseState()) {
            start();
        }
    }

    /**
     * Returns whether anything was playing, buffering included, so the caller knows whether to
     * resume later; a running auxiliary view always counts as playing.
     */
    @Override
    public boolean onActivityStop() {
        boolean isPlay;
        if (mAuxiliaryVideoView != null && mAuxiliaryVideoView.isRunning()) {
            isPlay = true;
            mAuxiliaryVideoView.pause();
        } else {
            isPlay = isPlayState(true);
            if (isPlay) {
                pause();
            }
        }
        return isPlay;
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Switches to plain URI playback: it hides the auxiliary view and installs the url-play
     * listeners, which do no retries, analytics or polling.
     */
    @Override
    public void setVideoURI(Uri uri) {
        playType = PolyvLivePlayType.URI_PLAY;
        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.hide();
        }
        setVideoURIFromSelfUrlPlay(uri);
    }

    private void setVideoURIFromSelfUrlPlay(final Uri uri) {
        // Listeners go to super because this class's own setOn…Listener overrides are empty. The
        // URI is set through the handler so callers on other threads are served on the view's
        // thread.
        super.setOnCompletionListener(urlPlayCompletionListener);
        super.setOnPreparedListener(urlPlayPreparedListener);
        super.setOnErrorListener(urlPlayErrorListener);
        super.setOnInfoListener(urlPlayInfoListener);

        handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoView.super.setVideoURI(uri);
            }
        });
    }

    private IMediaPlayer.OnCompletionListener urlPlayCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            callOnCompletionListener();
        }
    };

    private IMediaPlayer.OnPreparedListener urlPlayPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Seek, size and buffering listeners are attached to the new media player only once it
            // is prepared; the buffering percentage feeds getBufferPercentage.
            PolyvLiveVideoView.super.getMediaPlayer().setOnSeekCompleteListener(urlPlaySeekCompleteListener);
            PolyvLiveVideoView.super.getMediaPlayer().setOnVideoSizeChangedListener(urlPlayVideoSizeChangedListener);
            PolyvLiveVideoView.super.getMediaPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mCurrentBufferPercentage = percent;
                    callOnBufferingUpdateListener(percent);
                }
            });

            setPlayerBufferingViewVisibility(View.GONE);
            callOnPreparedListener();
            // For URI play, start() skips the reload branch and calls super.start directly.
            start();
        }
    };

    private IMediaPlayer.OnErrorListener urlPlayErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            setPlayerBufferingViewVisibility(View.GONE);
            callOnErrorListener(what, extra);
            PPTViewPause();
            // Returning true marks the error as handled.
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener urlPlayInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            callOnInfoListener(what, extra);

            if (PolyvLiveVideoView.super.getMediaPlayer() != null) {
                // Only the visible buffering state and the PPT view are updated; no stall timer is
                // armed in URI play.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    isBuffering = true;
                    setPlayerBufferingViewVisibility(View.VISIBLE);
                    PPTViewPause();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    isBuffering = false;
                    setPlayerBufferingViewVisibility(View.GONE);
                    PPTViewResume();
                }
            }

            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener urlPlaySeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            callOnSeekCompleteListener();
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener urlPlayVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            callOnVideoSizeChangedListener(width, height, sar_num, sar_den);
        }
    };

    private void setVideoURIFromSelf(String path) {
        setVideoURIFromSelf(Uri.parse(path));
    }

    private void setVideoURIFromSelf(final Uri uri) {
        // Installs the live listeners, which handle retries, fallbacks, analytics and polling,
        // then sets the URI on the handler thread.
        super.setOnCompletionListener(mCompletionListener);
        super.setOnPreparedListener(mPreparedListener);
        super.setOnErrorListener(mErrorListener);
        super.setOnInfoListener(mInfoListener);

        handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoView.super.setVideoURI(uri);
            }
        });
    }

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The end of a live stream is treated as an interruption: after logging the ids the
            // player resumes.
            Log.e(TAG, userId + "/" + channelId);
            resume();
        }
    };

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            PolyvLiveVideoView.super.getMediaPlayer().setOnSeekCompleteListener(mSeekCompleteListener);
            PolyvLiveVideoView.super.getMediaPlayer().setOnVideoSizeChangedListener(mVideoSizeChangedListener);

            // Loading time is reported once per session: time since playLiveVideo plus the channel
            // JSON time, for example 800 ms + 300 ms = 1100 ms.
            if (!isSendLoading) {
                isSendLoading = true;
                int metadataTime = (int) (System.currentTimeMillis() - startLoaderTime);
                metadataTime += liveLoaderChannelJSONTime;
                PolyvLiveQOSAnalytics.liveLoading(playId, userId, channelId, metadataTime
                        , "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
            }

            // A successful prepare restarts polling, clears the shared error budget and any
            // pending retry, and marks the session as played, which sends later errors down the
            // restart path.
            beginLivePlayPolling();

            liveErrorCount = 0;
            if (errorTimerTask != null) {
                errorTimerTask.cancel();
            }

            isLiveSuccessPlay = true;

            setPlayerBufferingViewVisibility(View.GONE);
            setLiveNoStreamViewVisibility(View.GONE);
            callOnPreparedListener();
            // start(false) calls super.start directly; start(true) would reload the stream again.
            if (isStartPlay) {
                start(false);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int frameworkErr, int implErr) {
            // After a successful start, any error fetches the channel info again after 3 s. Before
            // that, TV mode walks the HLS chain: HLS_1_M3U8 tries m3u8Url2, and HLS_1_M3U8_2
            // fetches again from the secondary endpoint. HLS_2_M3U8 tries its m3u8Url2.
            // HLS_2_M3U8_2, and any stage without a second address, falls back to a timed restart.
            if (isLiveSuccessPlay) {
                livePlayErrorRestart(frameworkErr, implErr, mp.getDataSource());
            } else {
                if (isTVMode) {
                    switch (hlsProcedureType) {
                        case HLS_1_M3U8:
                            if (channelVO == null || TextUtils.isEmpty(channelVO.getM3u8Url2())) {
                                livePlayErrorRestart(frameworkErr, implErr, mp.getDataSource());
                            } else {
                                hlsProcedureType = PolyvLiveHLSProcedureType.HLS_1_M3U8_2;
                                setVideoURIFromSelf(channelVO.getM3u8Url2());
                                setPlayerBufferingViewVisibility(View.VISIBLE);
                            }
                            break;
                        case HLS_1_M3U8_2: {
                            new Hls1M3u82Task().execute(String.valueOf(frameworkErr),
                                    String.valueOf(implErr), mp.getDataSource());
                        }
                        break;
                        case HLS_2_M3U8:
                            if (channelVO == null || TextUtils.isEmpty(channelVO.getM3u8Url2())) {
                                livePlayErrorRestart(frameworkErr, implErr, mp.getDataSource());
                            } else {
                                hlsProcedureType = PolyvLiveHLSProcedureType.HLS_2_M3U8_2;
                                setVideoURIFromSelf(channelVO.getM3u8Url2());
                                setPlayerBufferingViewVisibility(View.VISIBLE);
                            }
                            break;
                        case HLS_2_M3U8_2:
                            livePlayErrorRestart(frameworkErr, implErr, mp.getDataSource());
                            break;
                    }
                } else {
                    // Mobile mode: in try-play state errors are ignored and the no-stream view
                    // stays. An ngb stream switches once to the backup FLV address, built as in
                    // resetChannelInfo. When the failing source is already that address, or ngb is
                    // off, the same address is resumed after 3 s.
                    if (!isLiveTryPlay) {
                        if (channelVO != null) {
                            if (channelVO.isNgbEnabled()) {
                                StringBuilder path = new StringBuilder();
                                path.append(channelVO.getBakUrl());
                                path.append(channelVO.getStream());
                                path.append(".flv");
                                if (channelVO.isUrlProtected()) {
                                    path.append("?wsSecret=");
                                    path.append(channelVO.getStreamSign());
                                    path.append("&wsTime=");
                                    path.append(channelVO.getCurrentTimeSecs());
                                }
                                if (path.toString().equals(mp.getDataSource())) {
                                    livePlayErrorReconnection(frameworkErr, implErr, mp.getDataSource());
                                } else {
                                    setVideoURIFromSelf(path.toString());
                                    setPlayerBufferingViewVisibility(View.VISIBLE);
                                }
                            } else {
                                livePlayErrorReconnection(frameworkErr, implErr, mp.getDataSource());
                            }
                        } else {
                            livePlayErrorRestart(frameworkErr, implErr, mp.getDataSource());
                        }
                    }
                }
            }
            return true;
        }

        // The error codes travel as strings through the AsyncTask parameters and are parsed back.
        // The fetch runs in the background and writes channelVO; onPostExecute then picks the next
        // stage on the UI thread. Passing null for the list skips message collection.
        class Hls1M3u82Task extends AsyncTask<String, Void, String> {
            private int frameworkErr = 0;
            private int implErr = 0;
            private String dataSource = "";

            @Override
            protected String doInBackground(String... params) {
                frameworkErr = Integer.parseInt(params[0]);
                implErr = Integer.parseInt(params[1]);
                dataSource = params[2];
                int i = 3;
                while (i-- > 0) {
                    channelVO = getAESChannelVO(String.format("https://channel-b.example/service/v2/cctv_%s_%s.json", userId, channelId), true, null);
                    if (channelVO != null) {
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (channelVO == null) {
                    livePlayErrorRestart(frameworkErr, implErr, dataSource);
                } else {
                    hlsProcedureType = PolyvLiveHLSProcedureType.HLS_2_M3U8;
                    setVideoURIFromSelf(channelVO.getM3u8Url());
                }
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            callOnInfoListener(what, extra);

            if (PolyvLiveVideoView.super.getMediaPlayer() != null) {
                // Buffering start pauses the PPT view, shows the indicator and arms a 5 s task
                // that calls resume() on the handler thread; a buffering end before then cancels
                // it.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {//开始卡顿
                    PPTViewPause();
                    setPlayerBufferingViewVisibility(View.VISIBLE);
                    isBuffering = true;
                    bufferStartTime = System.currentTimeMillis();

                    if (reloadingTimer == null) {
                        reloadingTimer = new Timer();
                    }
                    if (reloadingTimerTask != null) {
                        reloadingTimerTask.cancel();
                    }
                    reloadingTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    resume();
                                }
                            });
                        }
                    };
                    reloadingTimer.schedule(reloadingTimerTask, 5 * 1000);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {//结束卡顿
                    PPTViewResume();
                    isBuffering = false;

                    // A buffering end that follows a seek is not reported as a stall. Other stalls
                    // report their length: a start at t and an end at t + 2300 gives 2300 ms.
                    if (isSeeking) {
                        isSeeking = false;
                    } else {
                        int bufferTime = (int) (System.currentTimeMillis() - bufferStartTime);
                        PolyvLiveQOSAnalytics.liveBuffer(playId, userId, channelId, bufferTime, ""
                                , PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
                    }

                    reloadingTimerTask.cancel();
                    setPlayerBufferingViewVisibility(View.GONE);
                }
            }

            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Marks the next buffering end as caused by the seek, so it is not reported.
            isSeeking = true;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            callOnVideoSizeChangedListener(width, height, sar_num, sar_den);
        }
    };

    /**
     * Replaces any earlier timer. Every second stayTimeDuration grows, but watchTimeDuration grows
     * only while playing and not buffering. Each time it reaches a multiple of reportFreq (6, 12,
     * 18 for 6), a new thread sends both totals. The counters are reset only by a new session, so
     * they keep growing across restarts.
     */
    private void beginLivePlayPolling() {
        endPlayPolling();

        /*循环判断播放状态*/
        playPollingTimer = new Timer();
        playPollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stayTimeDuration++;

                if (isBuffering || !isPlaying()) {
                    return;
                }

                watchTimeDuration++;
                if (watchTimeDuration % reportFreq == 0) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PolyvLiveVideoUtil.statLive(playId, userId, channelId, 0l,
                                    watchTimeDuration, stayTimeDuration, getViewerId());
                        }
                    });
                    thread.start();
                }
            }
        }, 0, 1000);
    }

    private void endPlayPolling() {
        if (playPollingTimer != null) {
            playPollingTimer.cancel();
            playPollingTimer = null;
        }
    }

    /**
     * Callable from any thread: the change is posted, and the view is checked again because
     * destroy may null it before the post runs.
     */
    private void setPlayerBufferingViewVisibility(final int visibility) {
        if (playerBufferingView != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerBufferingView != null) {
                        playerBufferingView.setVisibility(visibility);
                    }
                }
            });
        }
    }

    private void setLiveNoStreamViewVisibility(final int visibility) {
        if (mNoStreamView != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNoStreamView != null) {
                        mNoStreamView.setVisibility(visibility);
                    }
                }
            });
        }
    }

    /**
     * Lock failures are logged and the clearing is skipped.
     */
    private void cleanSurfaceHolderCanvas() {
        if (getSurfaceHolder() != null) {
            Canvas canvas = null;
            try {
                if (!isPPTLive) {
                    canvas = getSurfaceHolder().lockCanvas();
                } else {
                    if (surfaceHeight > 0 && surfaceWidth > 0) {
                        canvas = getSurfaceHolder().lockCanvas(new Rect(0, 0, surfaceWidth, surfaceHeight));
                    } else {
                        canvas = getSurfaceHolder().lockCanvas();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            }

            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Only the url-play buffering listener stores a percentage; without a media player this
     * returns 0.
     */
    @Override
    public int getBufferPercentage() {
        if (PolyvLiveVideoView.super.getMediaPlayer() != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    @Override
    public String getViewerId() {
        return viewerId;
    }

    @Override
    public void release() {
        release(true);
    }

    /**
     * The player is released in super, then polling and both retry timers are stopped so no old
     * task fires into the next session. The auxiliary view and controller are released but not
     * destroyed.
     */
    @Override
    public void release(boolean cleartargetstate) {
        super.release(cleartargetstate);
        endPlayPolling();

        if (reloadingTimerTask != null) {
            reloadingTimerTask.cancel();
            reloadingTimerTask = null;
        }

        if (reloadingTimer != null) {
            reloadingTimer.cancel();
            reloadingTimer = null;
        }

        if (errorTimerTask != null) {
            errorTimerTask.cancel();
            errorTimerTask = null;
        }

        if (errorReloadingTimer != null) {
            errorReloadingTimer.cancel();
            errorReloadingTimer = null;
        }

        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.release();
        }

        if (mMediaController != null) {
            mMediaController.release();
        }
    }

    @Override
    public void start() {
        start(true);
    }

    /**
     * Does nothing unless the player is in a playback state. For live play, start(true) reloads
     * the stream through playLiveVideo instead of resuming. start(false) and URI play call
     * super.start; a failure there reports START_ERROR and skips the play callback.
     */
    private void start(boolean isLiveResume) {
        if (isInPlaybackStateForwarding()) {
            if (playType == PolyvLivePlayType.LIVE_PLAY && isLiveResume) {
                playLiveVideo(true);
            } else {
                try {
                    super.start();
                } catch (Exception e) {
                    PolyvLivePlayErrorReason errorReason = new PolyvLivePlayErrorReason(PolyvLivePlayErrorReason.ErrorType.START_ERROR);
                    callOnVideoPlayErrorListener(errorReason);
                    return;
                }
            }

            callOnVideoPlayListener();
            setPlayerBufferingViewVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        // The PPT view is paused together with the video so they stay in step.
        super.pause();
        PPTViewPause();
        callOnVideoPauseListener();
    }

    /**
     * Callers check mMediaController for null before calling.
     */
    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return onTouchEvent(ev, false);
    }

    @Override
    public boolean onPPTLiveTranTouchEvent(MotionEvent event, int width) {
        tranLayoutWidth = width;
        return onTouchEvent(event, true);
    }

    /**
     * With gestures enabled, the event goes to the detector, drags the window if this class moves
     * it, and is always consumed. Without gestures, a touch only toggles the controller, except on
     * that dragged window, and is not consumed.
     */
    private boolean onTouchEvent(MotionEvent ev, boolean isTran) {
        mIsTranGesture = isTran;
        if (mNeedGesture) {
            if (mGestureDetector != null)
                mGestureDetector.onTouchEvent(ev);
            //距离左上角的偏移量
            if (isPPTLive && !isTran && !isPPTViewCanMove()) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                //处理拖动事件
                if (ev.getAction() == MotionEvent.ACTION_MOVE && eventType == NONE) {
                    View videoParent = (View) getParent();
                    float x = ev.getX();
                    float y = ev.getY();
                    int offx = (int) (x - lastX);
                    int offy = (int) (y - lastY);
                    int targetLeft = videoParent.getLeft() + offx;//x轴坐标
                    int targetTop = videoParent.getTop() + offy;//y轴坐标
                    int p_w = ((View) videoParent.getParent()).getMeasuredWidth();
                    int p_h = ((View) videoParent.getParent()).getMeasuredHeight();
                    if (offx < 0) {//向左滑动
                        if (targetLeft < 0) {
                            targetLeft = 0;
                        }
                    }
                    if (offy < 0) {//向上滑动
                        if (targetTop < 0) {
                            targetTop = 0;
                        }
                    }
                    if (offx > 0) {//向右滑动
                        if (videoParent.getRight() + offx > p_w) {
                            targetLeft = videoParent.getLeft() + (p_w - videoParent.getRight());
                        }
                    }
                    if (offy > 0) {//向下滑动
                        if (videoParent.getBottom() + offy > p_h) {
                            targetTop = videoParent.getTop() + (p_h - videoParent.getBottom());
                        }
                    }

                    // Margins are set only for RelativeLayout, LinearLayout and FrameLayout
                    // containers; other containers are not moved.
                    RelativeLayout.LayoutParams rlp = null;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
                        rlp.leftMargin = targetLeft;
                        rlp.topMargin = targetTop;
                        videoParent.setLayoutParams(rlp);
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoParent.getLayoutParams();
                        llp.leftMargin = targetLeft;
                        llp.topMargin = targetTop;
                        videoParent.setLayoutParams(llp);
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) videoParent.getLayoutParams();
                        flp.leftMargin = targetLeft;
                        flp.topMargin = targetTop;
                        videoParent.setLayoutParams(flp);
                    }
                }
            }

            // Sends the end callback for the classified gesture, with the flags the other way
            // round from the scroll-time calls, then clears the reference point and the state.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                switch (eventType) {
                    case RIGHT_UP:
                        callOnGestureRightUpListener(false, true);
                        break;
                    case RIGHT_DOWN:
                        callOnGestureRightDownListener(false, true);
                        break;
                    case LEFT_UP:
                        callOnGestureLeftUpListener(false, true);
                        break;
                    case LEFT_DOWN:
                        callOnGestureLeftDownListener(false, true);
                        break;
                    case SWIPE_LEFT:
                        callOnGestureSwipeLeftListener(false, true);
                        break;
                    case SWIPE_RIGHT:
                        callOnGestureSwipeRightListener(false, true);
                        break;
                    default:
                        break;
                }
                lastX = 0;
                lastY = 0;
                eventType = NONE;
            }

            return true;
        }

        if (isInPlaybackStateForwarding() && mMediaController != null) {
            // The window that this class drags does not toggle the controller.
            if (!(isPPTLive && !isTran && !isPPTViewCanMove())) {
                toggleMediaControlsVisiblity();
            }
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackStateForwarding() && mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pass = false;
        // Back, volume, menu and call keys always go straight to super.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL) {
            pass = true;
        }
        // Play/pause keys change playback, show or hide the controller and are consumed; any other
        // key toggles the controller and is still passed to super.
        if (isInPlaybackStateForwarding() && pass && mMediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (isPlaying()) {
                    pause();
                    mMediaController.show();
                } else {
                    start();
                    mMediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!isPlaying()) {
                    start();
                    mMediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (isPlaying()) {
                    pause();
                    mMediaController.show();
                }
                return true;
            } else {
                toggleMediaControlsVisiblity();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Last non-zero music volume seen by isOpenSound, or the level stored by closeSound; openSound
     * restores it.
     */
    private int streamMusicVolume = 0;

    @Override
    public boolean isOpenSound() {
        AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (cur != 0) {
            streamMusicVolume = cur;
        }
        return cur != 0;
    }

    @Override
    public void openSound() {
        AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // With nothing remembered it uses half the maximum, truncated: a maximum of 15 gives 7.
        if (streamMusicVolume == 0) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        } else {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicVolume, 0);
        }
    }

    @Override
    public void closeSound() {
        AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Stores the level before muting; if the stream was already silent this stores 0 and
        // openSound falls back to half volume.
        streamMusicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Override
    public void setVolume(int percent) {
        // Clamped to 0–100 and scaled to the stream maximum, truncated: 50 percent of 15 gives 7.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        double pd = percent;
        pd = pd / 100d;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int target = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * pd);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
    }

    @Override
    public int getVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Truncated percentage: 7 of 15 gives 46.
        return (int) (((double) currVolume / (double) maxVolume) * 100);
    }

    @Override
    public boolean setBrightness(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        // Automatic brightness mode (1) is switched to manual first so the written value takes
        // effect. 50 percent maps to 255 × 50 / 100 = 127.5, stored as 127. A failure to read or
        // write the setting returns false.
        try {
            int mode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == 1) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            return false;
        }

        percent = (int) (255.0f * percent / 100f);
        try {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, percent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
        }
        return false;
    }

    @Override
    public int getBrightness() {
        // A value of 127 gives 49; a missing setting reads -1 and gives 0.
        int percent = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        return (int) (((float) percent / 255f) * 100);
    }

    @Override
    public boolean canStart() {
        return isInPlaybackStateForwarding();
    }

    @Override
    public boolean setAspectRatio(PolyvLivePlayerScreenSize screen) {
        // Returns false for null, with no render view, or when the ratio is unchanged; otherwise
        // stores the flag and applies it to the render view.
        if (screen == null) {
            return false;
        }

        if (getRenderView() == null) {
            return false;
        }

        if (getCurrentAspectRatio() == screen.getFlag()) {
            return false;
        }

        setCurrentAspectRatio(screen.getFlag());
        getRenderView().setAspectRatio(screen.getFlag());
        return true;
    }

    @Override
    public int getAspectRatio() {
        return getCurrentAspectRatio();
    }

    @Override
    public void setPlayerBufferingIndicator(View view) {
        playerBufferingView = view;
    }

    @Override
    public void setMediaBufferingIndicator(View view) {
        setPlayerBufferingIndicator(view);
    }

    @Override
    public void setNoStreamIndicator(View view) {
        mNoStreamView = view;
    }

    @Override
    @Deprecated
    public void setLiveNoStreamIndicator(View view) {
        setNoStreamIndicator(view);
    }

    @Override
    public void setAuxiliaryVideoView(PolyvLiveAuxiliaryVideoView view) {
        // Passes the stored advert, reminder, buffering indicator and advert listeners on to the
        // new view, so the order of the setters does not matter.
        mAuxiliaryVideoView = view;

        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.setOpenAd(isOpenAd);
            mAuxiliaryVideoView.setOpenRemind(isOpenPreload, preloadSecond);
            mAuxiliaryVideoView.setPlayerBufferingIndicator(playerBufferingView);
            mAuxiliaryVideoView.setOnAdvertisementOutListener(onAdvertisementOutListener);
            mAuxiliaryVideoView.setOnAdvertisementCountDownListener(onAdvertisementCountDownListener);
            mAuxiliaryVideoView.setOnRemindCallback(new PolyvLiveVideoViewListener.OnRemindCallbackListener() {
                @Override
                public void callback() {
                    // The reminder prepares the live stream without starting it.
                    playLiveVideo(false);
                }
            });
            mAuxiliaryVideoView.setOnAuxiliaryPlayEndListener(new PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener() {
                @Override
                public void onEnd(boolean isSendRemind) {
                    // After a reminder, a prepared stream is started; if it is not prepared yet,
                    // isStartPlay makes onPrepared start it. Otherwise the stream is loaded and
                    // started.
                    setPPTLiveViewVisibility(View.VISIBLE);
                    if (isSendRemind) {
                        if (isInPlaybackStateForwarding()) {
                            start(false);
                        } else {
                            isStartPlay = true;
                        }
                    } else {
                        playLiveVideo(true);
                    }
                }
            });
        }
    }

    @Override
    public PolyvLiveAuxiliaryVideoView getAuxiliaryVideoView() {
        return mAuxiliaryVideoView;
    }

    @Override
    public void setMediaController(PolyvLiveMediaController controller) {
        mMediaController = controller;
        // Kept here for toggling and key handling and also given to super.
        super.setMediaController(controller);
    }

    @Override
    public PolyvLiveMediaController getMediaController() {
        return mMediaController;
    }

    @Override
    public void setOpenAd(boolean isOpenAd) {
        this.isOpenAd = isOpenAd;

        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.setOpenAd(isOpenAd);
        }
    }

    @Override
    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l) {
        // Stored so an auxiliary view set later gets the listener too.
        onAdvertisementOutListener = l;
        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.setOnAdvertisementOutListener(onAdvertisementOutListener);
        }
    }

    @Override
    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l) {
        onAdvertisementCountDownListener = l;
        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.setOnAdvertisementCountDownListener(onAdvertisementCountDownListener);
        }
    }

    @Override
    protected void callOnPreparedListener() {
        // A successful prepare ends the wait for connectivity and resumes the PPT view before
        // listeners are told.
        unregisterNetWorkReceiver();

        PPTViewResume();
        super.callOnPreparedListener();

    }

    @Override
    protected void callOnVideoPlayErrorListener(PolyvLivePlayErrorReason errorReason) {
        // Only a network-denied error waits for connectivity; any other error stops the wait. The
        // PPT view is paused on every error.
        if (errorReason.getType() == PolyvLivePlayErrorReason.ErrorType.NETWORK_DENIED) {
            registerNetWorkReceiver();
        } else {
            unregisterNetWorkReceiver();
        }
        PPTViewPause();
        super.callOnVideoPlayErrorListener(errorReason);
    }

    @Override
    @Deprecated
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    @Override
    @Deprecated
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    }

    @Override
    @Deprecated
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    @Override
    @Deprecated
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    }

    @Override
    @Deprecated
    public void setMediaController(IMediaController controller) {
    }

    @Override
    @Deprecated
    public IMediaPlayer getMediaPlayer() {
        // Always null to callers; internally the player is reached through super.getMediaPlayer().
        return null;
    }

    @Override
    public void destroy() {
        // Ends the instance for good. release stops the timers first. The listeners, PPT view,
        // connectivity receiver, executor, auxiliary view and controller are then torn down, and
        // the internal listener fields are cleared.
        release();
        clearListener();
        PPTViewDestroy();

        if (mContext != null) {
            unregisterNetWorkReceiver();
        }

        if (executorService != null) {
            // shutdown still lets an already queued load run; new setLivePlay calls are ignored
            // since the field becomes null.
            executorService.shutdown();
            executorService = null;
        }

        if (mAuxiliaryVideoView != null) {
            mAuxiliaryVideoView.destroy();
            mAuxiliaryVideoView = null;
        }

        if (mMediaController != null) {
            mMediaController.destroy();
            mMediaController = null;
        }

        playerBufferingView = null;
        mNoStreamView = null;
        hlsProcedureType = null;
        mCompletionListener = null;
        mPreparedListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mSeekCompleteListener = null;
        mVideoSizeChangedListener = null;

        // Pairs with native_profileBegin in init.
        IjkMediaPlayer.native_profileEnd();
    }

    private GestureDetector mGestureDetector = null;

    /**
     * Off by default; while off, touches only toggle the controller.
     */
    private boolean mNeedGesture = false;

    @Override
    public boolean getNeedGestureDetector() {
        return mNeedGesture;
    }

    @Override
    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    @Override
    public void setNeedGestureDetector(boolean need) {
        mNeedGesture = need;
    }

    /**
     * Keeps registration and removal paired; an IllegalArgumentException from unregistering is
     * ignored.
     */
    private boolean isReceiver = false;

    private void registerNetWorkReceiver() {
        if (!isReceiver) {
            mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isReceiver = true;
        }
    }

    private void unregisterNetWorkReceiver() {
        if (isReceiver) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            isReceiver = false;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a connectivity change with the network available, it restarts through
            // livePlayErrorRestart with fixed codes and the current address. This counts against
            // the shared error budget, and the next successful prepare unregisters the receiver.
            if (PolyvLiveSDKUtil.isOpenNetwork(context)) {
                livePlayErrorRestart(1, 999, livePlayPath);
            }
        }
    };
}
