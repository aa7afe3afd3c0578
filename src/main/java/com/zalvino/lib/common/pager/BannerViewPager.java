/*
 * Wraps a ViewPager and a row of page dots in a FrameLayout and adds timed auto-scroll.
 * setBannerAdapter sets the pager, rebuilds the dots and restarts the timer. Page-select events
 * recolour the dots, and when a scroll settles in round mode the pager jumps from an extra end
 * page to its real twin. getRealCount and getRealPosition map pager pages to real items in both
 * modes. The timer runs only while the view is attached, the mode is REPEAT_MODE_CYCLE and an
 * adapter is set.
 */
package com.zalvino.lib.common.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvino.lib.common.utils.AppUtil;

/**
 * 横幅轮播：一个 ViewPager 加底部的页码指示点。
 * 适配器实现 TabAdapter 时提供指示点视图；若其 isRoundMode() 为 true，适配器在首尾各多放一页
 * （getCount() = 实际条数 + 2，第 0 页显示最后一条、最后一页显示第一条），滑到这两页时无动画地跳回对应的真实页，
 * 实现首尾相接。
 */
public class BannerViewPager extends FrameLayout {

    /**
     * 不自动翻页
     */
    public static final int REPEAT_MODE_NONE = 0;

    /**
     * 每隔 AUTO_SCROLL_INTERVAL 毫秒翻到下一页，到最后一页后回到第一页
     */
    public static final int REPEAT_MODE_CYCLE = 2;

    /**
     * 4000 ms, that is four seconds between automatic page turns.
     */
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mTabLayout;
    /**
     * Main-looper handler, so the auto-scroll runnable touches the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PagerAdapter mAdapter;
    private boolean mTabVisible = false;
    private int mRepeatMode = REPEAT_MODE_NONE;
    private boolean mAttached = false;

    private final Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Needs at least two pages; the next page wraps to 0 after the last, so with 5 pages,
            // page 4 goes to page 0.
            if (mAdapter != null && mAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next >= mAdapter.getCount() ? 0 : next, true);
            }
            // Reposts itself each time, so one run keeps the cycle going until scheduleAutoScroll
            // stops posting.
            scheduleAutoScroll();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTabLayout.setGravity(Gravity.CENTER);
        LayoutParams tabParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tabParams.bottomMargin = AppUtil.dp2px(context, 8);
        addView(mTabLayout, tabParams);
        mTabLayout.setVisibility(GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Waits for the scroll to settle, so the jump off an extra page is not seen
                    // mid-swipe.
                    jumpIfOnRoundPage();
                }
            }
        });
    }

    /**
     * 是否显示底部页码指示点
     */
    public void setTabVisible(boolean visible) {
        mTabVisible = visible;
        mTabLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * @param repeatMode REPEAT_MODE_NONE 或 REPEAT_MODE_CYCLE（2，循环自动翻页）
     */
    public void setRepeatMode(int repeatMode) {
        // A value other than REPEAT_MODE_CYCLE cancels the pending page turn at once, since
        // scheduleAutoScroll always removes it first.
        mRepeatMode = repeatMode;
        scheduleAutoScroll();
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        buildTabs();
        scheduleAutoScroll();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
        updateTabSelection();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the callback is removed, so later scheduleAutoScroll calls
        // post nothing until the view is reattached.
        mAttached = false;
        mHandler.removeCallbacks(mAutoScrollRunnable);
        super.onDetachedFromWindow();
    }

    private void scheduleAutoScroll() {
        // Removing first keeps at most one pending run, so repeated calls restart the 4 s wait
        // instead of stacking page turns.
        mHandler.removeCallbacks(mAutoScrollRunnable);
        if (mAttached && mRepeatMode == REPEAT_MODE_CYCLE && mAdapter != null) {
            mHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    private boolean isRoundMode() {
        return mAdapter instanceof TabAdapter && ((TabAdapter) mAdapter).isRoundMode();
    }

    /**
     * 实际条数（去掉首尾相接用的两页）
     */
    private int getRealCount() {
        if (mAdapter == null) {
            return 0;
        }
        // In round mode the two extra end pages are not real items; for example, getCount() of 5
        // gives 3.
        return isRoundMode() ? mAdapter.getCount() - 2 : mAdapter.getCount();
    }

    /**
     * ViewPager 当前页对应的实际条目
     */
    private int getRealPosition(int position) {
        if (!isRoundMode()) {
            return position;
        }
        int realCount = getRealCount();
        if (position == 0) {
            // With 3 real items over 5 pages, page 0 maps to item 2, page 4 to item 0, and pages 1
            // to 3 to items 0 to 2.
            return realCount - 1;
        }
        if (position == mAdapter.getCount() - 1) {
            return 0;
        }
        return position - 1;
    }

    private void jumpIfOnRoundPage() {
        if (!isRoundMode()) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            // Page 0 shows the last item, whose real page is getRealCount(). With 3 items the
            // pager jumps from page 0 to page 3, and from page 4 to page 1. There is no animation,
            // so the swap looks seamless.
            mViewPager.setCurrentItem(getRealCount(), false);
        } else if (position == mAdapter.getCount() - 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private void buildTabs() {
        mTabLayout.removeAllViews();
        if (!(mAdapter instanceof TabAdapter)) {
            return;
        }
        TabAdapter tabAdapter = (TabAdapter) mAdapter;
        int margin = AppUtil.dp2px(getContext(), 3);
        // One dot per real item, so round mode adds no dots for the extra pages.
        for (int i = 0; i < getRealCount(); i++) {
            View tab = tabAdapter.getTabView(getContext(), i);
            // A dot's own layout params are copied into LinearLayout params, so its size is kept
            // while the margins are added.
            LinearLayout.LayoutParams params = tab.getLayoutParams() == null
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(tab.getLayoutParams());
            params.leftMargin = margin;
            params.rightMargin = margin;
            mTabLayout.addView(tab, params);
        }
        // A single dot stays hidden even when dots are turned on.
        mTabLayout.setVisibility(mTabVisible && mTabLayout.getChildCount() > 1 ? VISIBLE : GONE);
        updateTabSelection();
    }

    private void updateTabSelection() {
        if (mAdapter == null) {
            return;
        }
        int selected = getRealPosition(mViewPager.getCurrentItem());
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == selected);
        }
    }

    /**
     * 提供页码指示点的适配器
     */
    public interface TabAdapter {
        /**
         * 第 position 条（实际条目）的指示点视图，选中时 setSelected(true)
         */
        View getTabView(Context context, int position);

        /**
         * 是否首尾相接（首尾各多一页）
         */
        boolean isRoundMode();
    }
}
