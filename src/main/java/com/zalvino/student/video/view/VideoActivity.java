package com.zalvino.student.video.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.jp3.entity.UploadVideoProgressReq;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;

/**
 * Base of the video screens. The content layout (getContentLayoutResID) holds a ViewGroup
 * R.id.lay_video, into which this class puts the player (videoView) and its start cover
 * (firstStartView). play(...) prepares a video; the cover's callback (set by the subclass) or
 * setVideoSource(...) starts it. The hooks report start, play/pause, position (every second,
 * in ms) and completion. The screen is registered on the event bus while it lives, so the
 * subclasses' @Subscribe methods get their events.
 */
public abstract class VideoActivity extends BaseActivity {

    private static final long POSITION_INTERVAL_MS = 1000;

    protected PolyvVideoView videoView;
    protected PolyvPlayerPreviewView firstStartView;
    protected MediaController mediaController;
    /**
     * True once the current video has played to its end.
     */
    protected boolean isCompletion = false;
    /**
     * Whether the user may seek in the current video (given to play / setVideoSource).
     */
    protected boolean canSeek = false;
    /**
     * Set by a subclass when the user leaves; play-state reports stop then.
     */
    protected boolean is_Back = false;

    protected String mVideoSourceUrl;
    protected int mBitRate;
    protected VideoInfo mPlayVideoInfo;

    private boolean mLastPlaying = false;
    private AlertDialog mCheckUserSeenDialog;
    /**
     * Whole minutes without a touch: the subclass calls startCheckUserSeen or checkUserSeen once
     * for each. Lifting a finger or leaving the screen starts the count again, as there.
     */
    private int mUnseenMinutes = 0;
    /**
     * The minutes last given to startCheckUserSeen; checkUserSeen asks at the same count.
     */
    private int mCheckMinutes = 0;
    private final Handler mPositionHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPositionTask = new Runnable() {
        @Override
        public void run() {
            if (videoView == null) {
                return;
            }
            boolean playing = videoView.isPlaying();
            if (playing != mLastPlaying) {
                mLastPlaying = playing;
                reportPlayState(playing);
            }
            if (playing) {
                onChangePosition(1000L * videoView.getCurrentPosition() / videoView.getDuration(), videoView.getDuration());
            }
            mPositionHandler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    protected abstract int getContentLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutResID());
        ViewGroup lay_video = (ViewGroup) findViewById(R.id.lay_video);
        videoView = new PolyvVideoView(this);
        firstStartView = new PolyvPlayerPreviewView(this);
        lay_video.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lay_video.addView(firstStartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaController = new MediaController(this);

        videoView.setOnPreparedListener(this::onStartPlaySuccess);
        videoView.setOnCompletionListener(mp -> {
            isCompletion = true;
            if (mLastPlaying) {
                mLastPlaying = false;
                reportPlayState(false);
            }
            onChangePosition(1000, videoView.getDuration());
            onPlayCompletion();
            uploadVideoProgress(100);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.showToast(this, "视频播放失败，请稍后重试");
            return true;
        });
        // A tap on the picture pauses or resumes.
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else if (mVideoSourceUrl != null) {
                videoView.start();
            }
        });
        mPositionHandler.post(mPositionTask);
        EventManager.register(this);
    }

    /**
     * Prepares the video: remembers the source and shows the start cover. With startNow the video
     * opens at once; otherwise it opens when the cover's callback calls setVideoSource.
     */
    protected void play(String url, int bitRate, boolean startNow, boolean canSeek, String coverUrl, VideoInfo videoInfo) {
        mVideoSourceUrl = url;
        mBitRate = bitRate;
        this.canSeek = canSeek;
        mPlayVideoInfo = videoInfo;
        isCompletion = false;
        firstStartView.setVisibility(android.view.View.VISIBLE);
        if (startNow) {
            setVideoSource(url, bitRate, canSeek);
            onStartPlay();
        }
    }

    /**
     * Opens the url in the player; it starts playing once prepared.
     */
    protected void setVideoSource(String url, int bitRate, boolean canSeek) {
        mVideoSourceUrl = url;
        mBitRate = bitRate;
        this.canSeek = canSeek;
        isCompletion = false;
        firstStartView.setVisibility(android.view.View.GONE);
        videoView.setVideoPath(url);
    }

    /**
     * The user asked to start (before the player is ready).
     */
    protected void onStartPlay() {
    }

    /**
     * The player is ready and starts.
     */
    protected void onStartPlaySuccess() {
    }

    /**
     * Playing (true) or paused/stopped (false).
     */
    protected void onPlayState(boolean state) {
    }

    protected void onPlayCompletion() {
    }

    /**
     * Every second while playing, and once at the end: position in per mille of the video (0-1000, as
     * a seek bar of max 1000) and duration in ms.
     */
    protected void onChangePosition(long currentPosition, long totalDuration) {
    }

    private void reportPlayState(boolean playing) {
        if (!is_Back) {
            onPlayState(playing);
        }
    }

    /**
     * The idle check repeats while a class hour is being timed.
     */
    protected boolean useLooper() {
        return ClassHourUtil.isHeartbeatLooping();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mUnseenMinutes = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Timed study, once for each minute without a touch: when they reach minutes, pauses and asks
     * whether the user is still studying.
     */
    protected void startCheckUserSeen(int minutes) {
        mCheckMinutes = minutes;
        if (++mUnseenMinutes == minutes) {
            showCheckUserSeenDialog("您已" + minutes + "分钟没有操作，是否继续学习？");
        }
    }

    /**
     * Untimed, once for each minute without a touch: at the count of startCheckUserSeen, asks
     * whether the user still watches the video; with pauseVideo the video waits for the answer.
     */
    protected void checkUserSeen(long videoId, boolean pauseVideo) {
        if (++mUnseenMinutes != mCheckMinutes || videoView == null || !videoView.isPlaying()) {
            return;
        }
        showCheckUserSeenDialog("您还在观看视频吗？", pauseVideo);
    }

    private void showCheckUserSeenDialog(String message) {
        showCheckUserSeenDialog(message, true);
    }

    private void showCheckUserSeenDialog(String message, boolean pauseVideo) {
        if (isFinishing() || (mCheckUserSeenDialog != null && mCheckUserSeenDialog.isShowing())) {
            return;
        }
        final boolean wasPlaying = pauseVideo && videoView.isPlaying();
        if (wasPlaying) {
            videoView.pause();
        }
        mCheckUserSeenDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> {
                    mUnseenMinutes = 0;
                    if (wasPlaying) {
                        videoView.start();
                    }
                })
                .create();
        mCheckUserSeenDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnseenMinutes = 0;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (videoView != null && !isCompletion && videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
            uploadVideoProgress(videoView.getCurrentPosition() * 100 / videoView.getDuration());
        }
    }

    /**
     * Reports how far (percent) the current video was watched. The server keeps the best value;
     * its answer makes the outlines reload their progress (EventAction 32).
     */
    private void uploadVideoProgress(int progress) {
        if (mPlayVideoInfo == null) {
            return;
        }
        ServerApi.onUploadVideoProgress(new UploadVideoProgressReq(String.valueOf(mPlayVideoInfo.id), progress,
                "XW3", String.valueOf(UserInfoPrefs.getInstance().getUserInfo().user_id)));
    }

    @Override
    protected void onDestroy() {
        EventManager.unregister(this);
        mPositionHandler.removeCallbacks(mPositionTask);
        if (mCheckUserSeenDialog != null && mCheckUserSeenDialog.isShowing()) {
            mCheckUserSeenDialog.dismiss();
        }
        if (videoView != null) {
            videoView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Full-screen control of the player.
     */
    public static class MediaController {
        private final Activity mActivity;

        MediaController(Activity activity) {
            mActivity = activity;
        }

        public void changeToPortrait() {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
