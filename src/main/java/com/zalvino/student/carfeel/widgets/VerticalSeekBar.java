/*
 * A vertical bar for a pedal: touching or dragging sets its level. The level runs from 0 at the
 * bottom to MAX at the top and is drawn as a blue fill rising from the bottom. Each touch converts
 * the finger's height into a level, clamps it through setProgress and then tells the SeekItemClick
 * listener. On press the listener is told before the level is set and receives no value; on move,
 * up or cancel it gets the clamped level after it is set.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向拖动条（刹车、离合踏板）：底部为 0，顶部为 MAX，按下、拖动、松手时回调当前进度
 */
public class VerticalSeekBar extends View {

    /**
     * The level scale; a full bar is 50.
     */
    private static final int MAX = 50;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private SeekItemClick mSeekItemClick;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(0xffdddddd);
        mProgressPaint.setColor(0xff2f8cf0);
    }

    public void setProgress(int progress) {
        // Clamps to 0–50, so touches above or below the view give 50 or 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setSeekItemClick(SeekItemClick seekItemClick) {
        mSeekItemClick = seekItemClick;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        // Example: height 200 and level 25 give a fill from y = 100 down to 200.
        canvas.drawRect(0, height - height * mProgress / (float) MAX, width, height, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it takes no touch and sends no callbacks.
        if (!isEnabled()) {
            return false;
        }
        int height = getHeight();
        // Y grows downward, so the distance from the bottom is height − y. Example: y = 50 on
        // height 200 gives 150/200 × 50 = 37.5, which rounds to 38. A zero height maps to 0 and so
        // avoids dividing by zero.
        int progress = height <= 0 ? 0 : Math.round((height - event.getY()) / height * MAX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over the drag while it is in progress.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mSeekItemClick != null) {
                    mSeekItemClick.onDownClickListener();
                }
                setProgress(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(progress);
                if (mSeekItemClick != null) {
                    mSeekItemClick.setMoveSeekItemClick(mProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(progress);
                if (mSeekItemClick != null) {
                    mSeekItemClick.setSeekItemClickUp(mProgress);
                }
                break;
        }
        // Every event is consumed while enabled, so later move and up events keep coming to this
        // view.
        return true;
    }

    public interface SeekItemClick {
        void onDownClickListener();

        void setSeekItemClickUp(int i);

        void setMoveSeekItemClick(int i);
    }
}
