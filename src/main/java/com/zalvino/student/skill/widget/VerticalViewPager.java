/*
 * Turns ViewPager's horizontal paging into vertical paging. Each touch event's coordinates are
 * swapped and rescaled before the base class reads them, so a vertical drag looks horizontal to
 * it. A page transformer cancels the horizontal offset and shifts pages vertically instead.
 */
package com.zalvino.student.skill.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的 ViewPager：触摸坐标对调，页面按竖直方向平移
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The true argument makes the pager draw its pages in reverse order.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps y across the width and x across the height, changing the event in place; e.g. in a
     * 1080x1920 view, (100, 960) becomes (540, about 177.8). With zero size, before layout, the
     * event passes through unchanged.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so the caller's dispatch of
        // this same event is not disturbed.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away from the current one are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // 抵消默认的横向滑动，改为竖向
                page.setTranslationX(page.getWidth() * -position);
                // A position of -1 moves the page up one full height and 1 moves it down one full
                // height.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
