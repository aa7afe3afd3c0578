/*
 * A FrameLayout that switches between its own content children and three state views inflated on
 * first use. setViewState inflates the state layout it needs if it is missing, then walks all
 * children and shows only those whose state, as getStateOf decides, matches. Every child that is
 * not one of the three state views counts as content.
 */
package com.zalvino.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvino.lib.common.R;

/**
 * 多状态容器：布局中写在它里面的子视图是“内容”，另有出错、空数据、加载中三种状态视图。
 * setViewState 只显示对应状态的视图。初始为内容状态。
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /**
     * Starts as content, but children are neither shown nor hidden until the first setViewState
     * call.
     */
    private int mViewState = VIEW_STATE_CONTENT;
    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewState() {
        return mViewState;
    }

    /**
     * @param viewState VIEW_STATE_CONTENT(0) / VIEW_STATE_ERROR(1) / VIEW_STATE_EMPTY(2) / VIEW_STATE_LOADING(3)
     */
    public void setViewState(int viewState) {
        mViewState = viewState;
        // Each state view is inflated once and reused; going back to content leaves them attached
        // but GONE.
        if (viewState == VIEW_STATE_ERROR && mErrorView == null) {
            mErrorView = addStateView(R.layout.common__view_state_error);
        } else if (viewState == VIEW_STATE_EMPTY && mEmptyView == null) {
            mEmptyView = addStateView(R.layout.common__view_state_empty);
        } else if (viewState == VIEW_STATE_LOADING && mLoadingView == null) {
            mLoadingView = addStateView(R.layout.common__view_state_loading);
        }
        // Content children switch together: with two content children and LOADING, both become
        // GONE and only the loading view is VISIBLE; a value matching no state, e.g. 5, leaves
        // every child GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(getStateOf(child) == viewState ? VISIBLE : GONE);
        }
    }

    private View addStateView(int layoutResId) {
        // Inflating with this as the parent but without attaching applies the XML layout params as
        // FrameLayout params; addView then draws the view above the earlier children.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(view);
        return view;
    }

    /**
     * Compares by identity with the stored references, so any child added later by other code is
     * treated as content.
     */
    private int getStateOf(View child) {
        if (child == mErrorView) {
            return VIEW_STATE_ERROR;
        }
        if (child == mEmptyView) {
            return VIEW_STATE_EMPTY;
        }
        if (child == mLoadingView) {
            return VIEW_STATE_LOADING;
        }
        return VIEW_STATE_CONTENT;
    }
}
