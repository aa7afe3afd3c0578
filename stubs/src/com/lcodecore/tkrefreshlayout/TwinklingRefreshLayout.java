// Stand-in for TwinklingRefreshLayout (lcodecore, not on Maven Central): a container for one content view (the
// child declared in the layout). Pulling down past PULL_DISTANCE_DP while the content is at its top starts a
// refresh, pulling up while it is at its bottom starts a load-more; the header / bottom view shows until
// finishRefreshing() / finishLoadmore(). Layout: fixed ex-headers, header, content, bottom view, top to bottom.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Unlike the library's layout, the content is never moved with the finger: the header and bottom
 * views just appear above and below it in the column, and there is no over-scroll or fling bounce.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 60;

    private final LinearLayout column;
    private final FrameLayout exHeaderContainer;
    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private final int touchSlop;
    private final float pullDistance;

    private View content;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library lets the pull threshold be set (for example setHeaderHeight and
        // setMaxHeadHeight); here it is always a fixed 60 dp.
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        exHeaderContainer = new FrameLayout(context);
        headerContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        column.addView(exHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Moves the child declared in the layout into the column, between the header and the bottom view. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
            removeAllViews();
            column.addView(content, 2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
        setSingleChild(headerContainer, headerView.getView());
    }

    public void setBottomView(IBottomView bottomView) {
        this.bottomView = bottomView;
        setSingleChild(bottomContainer, bottomView.getView());
    }

    private static void setSingleChild(FrameLayout container, View view) {
        container.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addFixedExHeader(View view) {
        exHeaderContainer.addView(view);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** This layout has no over-scroll (fling) animation, so there is nothing to show or hide there. */
    public void showRefreshingWhenOverScroll(boolean show) {
    }

    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerContainer.setVisibility(VISIBLE);
            headerView.startAnim(pullDistance, pullDistance);
        }
        post(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    private void startLoadMore() {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomContainer.setVisibility(VISIBLE);
            bottomView.startAnim(pullDistance, pullDistance);
        }
        post(() -> {
            if (refreshListener != null) {
                refreshListener.onLoadMore(this);
            }
        });
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(() -> {
                headerContainer.setVisibility(GONE);
                headerView.reset();
            });
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            // The bottom view is hidden at once, with no closing animation as in the library's
            // load-more finish.
            bottomView.onFinish();
            bottomContainer.setVisibility(GONE);
            bottomView.reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    /** Notes where a gesture starts and whether it has become a pull down or up; true once it has. */
    private boolean trackPull(MotionEvent ev) {
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == 0 && dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (pulling == 0 && dy < -touchSlop && !content.canScrollVertically(1)) {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    /** Gets the gesture when the content doesn't take it, or once onInterceptTouchEvent took it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            trackPull(ev);
            if (pulling == 0) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN && content != null || super.onTouchEvent(ev);
            }
        }
        float fraction = Math.abs(ev.getY() - downY) / pullDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling > 0 && headerView != null) {
                    headerContainer.setVisibility(VISIBLE);
                    // Both heights passed are always the fixed pull distance, unlike the library,
                    // which passes the current height as the header follows the finger; here only
                    // fraction changes.
                    headerView.onPullingDown(fraction, pullDistance, pullDistance);
                } else if (pulling < 0 && bottomView != null) {
                    bottomContainer.setVisibility(VISIBLE);
                    bottomView.onPullingUp(fraction, pullDistance, pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && fraction >= 1f;
                int direction = pulling;
                pulling = 0;
                if (direction > 0) {
                    if (far) {
                        startRefresh();
                    } else if (headerView != null) {
                        headerView.onPullReleasing(fraction, pullDistance, pullDistance);
                        headerContainer.setVisibility(GONE);
                    }
                } else {
                    if (far) {
                        startLoadMore();
                    } else if (bottomView != null) {
                        bottomView.onPullReleasing(fraction, pullDistance, pullDistance);
                        bottomContainer.setVisibility(GONE);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
