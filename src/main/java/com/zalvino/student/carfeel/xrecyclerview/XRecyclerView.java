/*
 * Wraps the caller's adapter in WrapAdapter, whose rows are computed from the state flags each
 * time they are read. onTouchEvent starts a refresh when the list is at its top and the finger
 * moved down more than 60 dp between down and up. onScrollStateChanged starts a load-more when
 * scrolling stops with the last row visible. The screen gets onRefresh/onLoadMore through
 * LoadingListener and must answer with refreshComplete, loadMoreComplete or setNoMore to clear the
 * busy flags. Every state change calls notifyDataSetChanged on the wrapper so that counts and view
 * types are read again.
 */
package com.zalvino.student.carfeel.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新、上拉加载和头部视图的列表
 * <p>
 * setAdapter 包装传入的适配器（头部 + 刷新提示 + 数据 + 加载提示），getAdapter 返回传入的适配器，
 * 数据位置不含头部。
 */
public class XRecyclerView extends RecyclerView {

    /**
     * View types used only by the wrapper, all negative. Header i gets TYPE_HEADER_BASE + i, so
     * the third header is -19998, and onCreateViewHolder maps the type back to the header index.
     */
    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;
    /** 下拉超过这个距离（dp）松手时刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Header views in display order. Each one is used directly as a row's itemView.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    /**
     * Flags read by WrapAdapter and onScrollStateChanged. mRefreshing adds the refresh hint row,
     * and mLoadingMore or mNoMore shows the footer; any of the three blocks a new load-more.
     */
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;

    private String mRefreshingHint = "正在刷新...";
    private String mLoadingHint = "正在加载...";
    private String mNoMoreHint = "没有更多了";

    private final TextView mRefreshView;
    private final TextView mFooterView;
    /**
     * Raw screen Y where the gesture started, or -1 when no gesture is tracked. A MOVE seen while
     * it is -1 becomes the start, so a gesture whose DOWN was not seen here is measured from its
     * first MOVE.
     */
    private float mDownY = -1;

    /**
     * Turns every change of the caller's adapter into a full notifyDataSetChanged on the wrapper.
     * The caller's positions are shifted by the refresh and header rows, so the range details are
     * dropped.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The two hint rows are created once, and the same view instances serve every refresh and
        // footer row holder.
        mRefreshView = createHintView(context);
        mFooterView = createHintView(context);
    }

    private static TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12 dp of vertical padding converted to pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setTextColor(0xff999999);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /**
     * Disabling notifies at once so a visible footer row disappears; enabling takes effect at the
     * next notify.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshingHint(String hint) {
        mRefreshingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        mNoMoreHint = hint;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示刷新提示并回调 onRefresh
     */
    public void refresh() {
        // Does nothing when pull refresh is off, no listener is set, or a refresh is already
        // running. It clears mNoMore so the next bottom scroll can load more again, and it
        // notifies before onRefresh so the refresh hint row is added before the listener runs.
        if (mPullRefreshEnabled && mLoadingListener != null && !mRefreshing) {
            mRefreshing = true;
            mNoMore = false;
            mRefreshView.setText(mRefreshingHint);
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
            mLoadingListener.onRefresh();
        }
    }

    /**
     * Ends a refresh and any load-more together, removing the refresh row and, unless mNoMore is
     * set, the footer.
     */
    public void refreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true keeps the footer showing mNoMoreHint and blocks load-more until refresh() clears it;
     * false hides the footer.
     */
    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters the observer from the previous adapter before switching, so the old adapter no
     * longer drives this list. The wrapper is recreated for each adapter, and null clears both.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Tracking only records the start point; scrolling itself is still handled by super, whose
        // result is returned.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = e.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Downward distance in raw pixels. With no start point recorded it counts as 0,
                // which never triggers a refresh.
                float pulled = mDownY < 0 ? 0 : e.getRawY() - mDownY;
                mDownY = -1;
                // Refreshes only when the list cannot scroll further up and the pull exceeds 60
                // dp; at density 3, for example, the pull must be more than 180 px.
                if (!canScrollVertically(-1) && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load-more starts only after scrolling stops, with a listener set, load-more enabled,
        // nothing running or marked no-more, and at least one item in the caller's adapter.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled
                || mRefreshing || mLoadingMore || mNoMore || mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // This is a wrapper position, so the test asks whether the last wrapper row is visible.
        // For example, 1 header plus 10 items gives 11 rows, and a load-more triggers when
        // position 10 shows.
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (last >= mWrapAdapter.getItemCount() - 1) {
            // The flag is set and the footer row added before onLoadMore is called, so another
            // scroll stop during loading is ignored.
            mLoadingMore = true;
            mWrapAdapter.notifyDataSetChanged();
            mLoadingListener.onLoadMore();
        }
    }

    /**
     * The footer exists while loading more or after no-more, and never while load-more is
     * disabled.
     */
    private boolean showFooter() {
        return mLoadingMoreEnabled && (mLoadingMore || mNoMore);
    }

    /**
     * Rows in order: refresh hint (only while refreshing), headers, the caller's items, then the
     * footer hint. Offsets are recomputed from the current flags on every call, so each flag
     * change must be followed by notifyDataSetChanged.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private int refreshCount() {
            return mRefreshing ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return refreshCount() + mHeaderViews.size() + mAdapter.getItemCount() + (showFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < refreshCount()) {
                return TYPE_REFRESH;
            }
            position -= refreshCount();
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            position -= mHeaderViews.size();
            if (position < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        /**
         * True for the refresh type, the footer type and the type of any current header.
         */
        private boolean isSpecial(int viewType) {
            return viewType == TYPE_REFRESH || viewType == TYPE_FOOTER
                    || (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                // detach first removes the view from any previous parent, because a holder created
                // again for the same instance would otherwise try to attach a view that already
                // has a parent.
                return new SimpleViewHolder(detach(mRefreshView));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(detach(mFooterView));
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                return new SimpleViewHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
            }
            // All other types go to the caller's adapter unchanged, so the caller's own types must
            // not fall on the wrapper's negative ones.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Special rows need no binding except the footer, whose text is chosen from mNoMore at
            // bind time.
            if (holder instanceof SimpleViewHolder) {
                if (holder.itemView == mFooterView) {
                    mFooterView.setText(mNoMore ? mNoMoreHint : mLoadingHint);
                }
                return;
            }
            // For example, not refreshing and with 1 header, wrapper position 3 binds caller item
            // 2.
            mAdapter.onBindViewHolder(holder, position - refreshCount() - mHeaderViews.size());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Only a GridLayoutManager that is already set when the adapter attaches gets the span
            // lookup, so for a grid the manager must be set before setAdapter.
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Special rows take every span, filling a whole row; with 3 spans, for
                        // example, headers fill a row while items go three to a row.
                        return isSpecial(getItemViewType(position)) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Holder for the refresh, header and footer rows; onBindViewHolder uses this class to tell
     * them apart from the caller's holders.
     */
    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
