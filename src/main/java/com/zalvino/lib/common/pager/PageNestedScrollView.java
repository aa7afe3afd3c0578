/*
 * Turns the host ViewPager's scroll into a fractional page position for a listener. It registers
 * for scroll-change and global-layout events on attach and removes them on detach. Either event
 * walks up to find the ViewPager and the direct child page holding this view. It then divides that
 * page's offset from the visible area by the pager's inner width.
 */
package com.zalvino.lib.common.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * 放在 ViewPager 某一页里的 NestedScrollView，在 ViewPager 滑动时报告本页相对于可视区的位置：
 * 0 表示本页正好在可视区，-1 表示完全在左侧，1 表示完全在右侧，中间值表示正在滑动。
 * 第一次报告在本页布局完成时。
 */
public class PageNestedScrollView extends NestedScrollView {

    private OnPageScrollListener mOnPageScrollListener;

    /**
     * Both observers fire for any scroll or layout in the window, so the listener can get the same
     * value many times.
     */
    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = this::dispatchPagePosition;

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = this::dispatchPagePosition;

    public PageNestedScrollView(Context context) {
        super(context);
    }

    public PageNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageScrollListener(OnPageScrollListener onPageScrollListener) {
        mOnPageScrollListener = onPageScrollListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    private void dispatchPagePosition() {
        if (mOnPageScrollListener == null) {
            return;
        }
        // 找到 ViewPager 以及本视图所在的那一页
        View page = this;
        ViewParent parent = getParent();
        // Stops at the first ViewPager ancestor; page is then the pager's direct child, which may
        // be this view itself.
        while (parent instanceof View && !(parent instanceof ViewPager)) {
            page = (View) parent;
            parent = parent.getParent();
        }
        // Outside a ViewPager, nothing is reported.
        if (!(parent instanceof ViewPager)) {
            return;
        }
        ViewPager pager = (ViewPager) parent;
        int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (clientWidth <= 0) {
            // 还未布局
            return;
        }
        // For example, with inner width 1000, page left 2000, scrollX 1500 and no padding, (2000 -
        // 1500 - 0) / 1000 = 0.5, so the page is half on screen from the right.
        float position = (float) (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / clientWidth;
        mOnPageScrollListener.onPageScroll(this, position);
    }

    public interface OnPageScrollListener {
        /**
         * @param position 本页相对可视区的位置，0 为正好在可视区
         */
        void onPageScroll(PageNestedScrollView view, float position);
    }
}
