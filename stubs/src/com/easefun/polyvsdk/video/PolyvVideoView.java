// Stand-in for the Polyv VOD SDK (not on Maven Central): a plain video player view. It decodes nothing: it takes a
// path, reports it prepared (on the main looper) and plays it on a clock, so position, completion and the listeners
// behave as with a real video. The duration is DEFAULT_DURATION_MS unless the path carries "duration=<seconds>"
// in its query (e.g. http://host/v.mp4?duration=30).
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    static final int DEFAULT_DURATION_MS = 10000;
    private static final long TICK_MS = 100;
    private static final Pattern DURATION = Pattern.compile("[?&]duration=(\\d+)");

    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The player handed to the listeners. */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };
    private final Runnable prepareTask = this::onPrepareDone;
    private final Runnable tickTask = this::onTick;

    private State state = State.IDLE;
    private String path;
    private int duration;
    private int position;
    private long clockStart;
    private boolean startWhenPrepared;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** Opens the path; it starts playing once prepared, as the SDK's view does. */
    public void setVideoPath(String path) {
        release();
        this.path = path;
        open();
    }

    private void open() {
        state = State.PREPARING;
        position = 0;
        duration = 0;
        startWhenPrepared = true;
        handler.post(prepareTask);
    }

    private void onPrepareDone() {
        callOnInfoListener(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        if (TextUtils.isEmpty(path)) {
            state = State.IDLE;
            callOnErrorListener(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        Matcher matcher = DURATION.matcher(path);
        duration = matcher.find() ? Integer.parseInt(matcher.group(1)) * 1000 : DEFAULT_DURATION_MS;
        state = State.PREPARED;
        callOnPreparedListener();
        callOnInfoListener(IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        if (state == State.PREPARED && startWhenPrepared) {
            start();
        }
    }

    public void start() {
        switch (state) {
            case PREPARING:
                startWhenPrepared = true;
                break;
            case COMPLETED:
                if (position >= duration) {
                    position = 0;
                }
                // fall through
            case PREPARED:
            case PAUSED:
                state = State.PLAYING;
                clockStart = SystemClock.uptimeMillis();
                handler.postDelayed(tickTask, TICK_MS);
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(tickTask);
            state = State.PAUSED;
        } else if (state == State.PREPARING) {
            startWhenPrepared = false;
        }
    }

    /** Opens the last path again after release(); otherwise nothing to do. */
    public void resume() {
        if (state == State.IDLE && path != null) {
            open();
        }
    }

    public void seekTo(int msec) {
        if (state == State.IDLE || state == State.PREPARING) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        clockStart = SystemClock.uptimeMillis();
    }

    private void onTick() {
        position = getCurrentPosition();
        clockStart = SystemClock.uptimeMillis();
        if (position >= duration) {
            state = State.COMPLETED;
            callOnCompletionListener(mediaPlayer);
        } else {
            handler.postDelayed(tickTask, Math.min(TICK_MS, duration - position));
        }
    }

    /** Stops playing and forgets the opened video; the path is kept for resume(). */
    public void release() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(tickTask);
        state = State.IDLE;
        position = 0;
        duration = 0;
    }

    public void destroy() {
        release();
        path = null;
        clearListener();
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isCompletedState() {
        return state == State.COMPLETED;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        if (state != State.PLAYING) {
            return position;
        }
        long played = SystemClock.uptimeMillis() - clockStart;
        return (int) Math.min(duration, position + played);
    }
}
