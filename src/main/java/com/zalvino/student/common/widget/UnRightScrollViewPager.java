/*
 * Lets the user swipe forward to the next page but not back, by comparing each move against the X
 * position where the touch went down. onInterceptTouchEvent records that position and intercepts
 * only moves at or to the left of it. onTouchEvent consumes moves to the right of it, and consumes
 * every move while otherDirection is set. ACTION_UP clears this shared state in both methods,
 * ready for the next gesture.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 让Viewpager滑动时不支持向右滑动
 */
public class UnRightScrollViewPager extends ViewPager {


    private float startX = 0;
    private float endX = 0;
    private boolean isScroll = false;
    //为true时本次触摸的滑动都不响应，抬起后复位
    private boolean otherDirection = false;

    public UnRightScrollViewPager(Context context) {
        super(context);
    }

    public UnRightScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When set to true, the pager swallows every move of the current gesture, and the next
     * ACTION_UP clears the flag again.
     */
    public void setOtherDirection(boolean otherDirection) {
        this.otherDirection = otherDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                endX = 0;
                startX = ev.getX();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                endX = ev.getX();
                // Example: a touch down at 300 that moves to 250 gives 50 and lets the pager
                // decide to intercept; a move to 320 gives -20, so the pager returns false and the
                // child keeps the event.
                if (startX - endX >= 0) {
                    isScroll = true;
                    return super.onInterceptTouchEvent(ev);
                }
                isScroll = false;
                return false;
            case MotionEvent.ACTION_UP:
                otherDirection = false;
                isScroll = false;
                endX = 0;
                startX = 0;
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // startX is set only on ACTION_DOWN in onInterceptTouchEvent, and this method relies
            // on that value rather than recording its own.
            case MotionEvent.ACTION_MOVE:
                // A blocked gesture consumes every move without passing it to ViewPager, so no
                // page scroll happens.
                if (otherDirection) {
                    return true;
                }

                // Moves to the right of startX are consumed, so the pager cannot go to the
                // previous page.
                if (startX - ev.getX() < 0) {
                    return true;
                }

                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // In the blocked case the state is reset and the up event is consumed without
                // reaching ViewPager's own handling.
                if (otherDirection) {
                    endX = 0;
                    startX = 0;
                    isScroll = false;
                    otherDirection = false;
                    return true;
                }
                endX = 0;
                startX = 0;
                isScroll = false;
                otherDirection = false;
                return super.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }
}
