/*
 * Configures an XRecyclerView with a vertical linear or grid layout manager and its refresh,
 * load-more and hint settings. Each method builds its manager in createLayoutManager, whose
 * anonymous subclasses allow vertical scrolling only when canScroll is true. initLoad and
 * initLoadAndMore always pass true; initNoScroll passes the caller's flag.
 */
package com.zalvino.student.carfeel.xrecyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * XRecyclerView 的常用初始化
 */
public class XRecyclerViewTool {

    /**
     * 单列列表：可下拉刷新，loadingMoreEnabled 决定是否上拉加载
     */
    public static void initLoad(Context context, XRecyclerView xRecyclerView, String refreshingHint, String noMoreHint, boolean loadingMoreEnabled) {
        // A spanCount of 1 selects the linear manager.
        initLoad(context, xRecyclerView, refreshingHint, noMoreHint, loadingMoreEnabled, 1);
    }

    /**
     * spanCount 大于 1 时为网格
     */
    public static void initLoad(Context context, XRecyclerView xRecyclerView, String refreshingHint, String noMoreHint, boolean loadingMoreEnabled, int spanCount) {
        // When this runs before setAdapter, the wrapper sees the grid manager on attach and makes
        // header and hint rows span a full row.
        xRecyclerView.setLayoutManager(createLayoutManager(context, spanCount, true));
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
        xRecyclerView.setRefreshingHint(refreshingHint);
        xRecyclerView.setNoMoreHint(noMoreHint);
    }

    /**
     * 单列列表：可下拉刷新和上拉加载，noMore 为初始时是否已没有更多
     */
    public static void initLoadAndMore(Context context, XRecyclerView xRecyclerView, String refreshingHint, String noMoreHint, boolean noMore) {
        initLoad(context, xRecyclerView, refreshingHint, noMoreHint, true, 1);
        // Runs after initLoad has enabled load-more. true shows the no-more footer and blocks
        // load-more until the next refresh.
        xRecyclerView.setNoMore(noMore);
    }

    /**
     * 放在可滚动的页面里的列表：canScroll 为 false 时列表自身不滚动
     */
    public static void initNoScroll(Activity activity, XRecyclerView xRecyclerView, boolean pullRefreshEnabled, boolean loadingMoreEnabled, boolean canScroll, int spanCount) {
        xRecyclerView.setLayoutManager(createLayoutManager(activity, spanCount, canScroll));
        xRecyclerView.setPullRefreshEnabled(pullRefreshEnabled);
        xRecyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
        // Nested scrolling is switched off together with the manager's vertical scrolling, so an
        // enclosing scrolling view does the scrolling.
        xRecyclerView.setNestedScrollingEnabled(canScroll);
    }

    private static RecyclerView.LayoutManager createLayoutManager(Context context, int spanCount, final boolean canScroll) {
        // Any spanCount of 1 or less, including 0 or a negative value, gives the linear manager.
        if (spanCount > 1) {
            return new GridLayoutManager(context, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return canScroll && super.canScrollVertically();
                }
            };
        }
        return new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return canScroll && super.canScrollVertically();
            }
        };
    }
}
