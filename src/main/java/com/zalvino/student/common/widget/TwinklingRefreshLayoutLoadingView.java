/*
 * Footer row of a spinner and a hint label, driven by the refresh layout through the IBottomView
 * callbacks. The flag mHasMoreData, set by setHintMoreData and setHintNoneMoreData, gates those
 * callbacks. While the flag is false they change nothing, so the footer keeps the no-more-data
 * text set by reset. reset hides the spinner and picks the idle text; it runs at construction, on
 * finish and whenever the flag changes.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer of the lists' TwinklingRefreshLayout: a hint while pulling up, a spinner while
 * loading, and "no more data" once the list is complete.
 */
public class TwinklingRefreshLayoutLoadingView extends LinearLayout implements IBottomView {

    private static final String HINT_PULL = "上拉加载更多";
    private static final String HINT_RELEASE = "松开加载更多";
    private static final String HINT_LOADING = "正在加载...";
    private static final String HINT_NONE_MORE_DATA = "没有更多数据了";

    private final ProgressBar mProgressBar;

    private final TextView mTvHint;

    private boolean mHasMoreData = true;

    public TwinklingRefreshLayoutLoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp of vertical padding; half of it, 6 dp, also separates the spinner from the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                context.getResources().getDisplayMetrics());
        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = padding / 2;
        addView(mProgressBar, progressParams);

        mTvHint = new TextView(context);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvHint.setTextColor(Color.parseColor("#999999"));
        addView(mTvHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        reset();
    }

    /**
     * The list has more pages: pulling up loads the next one.
     */
    public void setHintMoreData() {
        mHasMoreData = true;
        reset();
    }

    /**
     * The list is complete: the footer only says so.
     */
    public void setHintNoneMoreData() {
        mHasMoreData = false;
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // Below a full pull the hint asks to keep pulling, and at or past it the hint asks to
        // release. A fraction of 0.6 shows HINT_PULL; 1.0 or 1.2 shows HINT_RELEASE.
        if (mHasMoreData) {
            mProgressBar.setVisibility(GONE);
            mTvHint.setText(fraction < 1f ? HINT_PULL : HINT_RELEASE);
        }
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        // The spinner shows only while loading; onPullingUp and reset hide it again.
        if (mHasMoreData) {
            mProgressBar.setVisibility(VISIBLE);
            mTvHint.setText(HINT_LOADING);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // Only a release below a full pull switches the text back; past it the release hint stays
        // until loading starts.
        if (mHasMoreData && fraction < 1f) {
            mTvHint.setText(HINT_PULL);
        }
    }

    @Override
    public void onFinish() {
        reset();
    }

    @Override
    public void reset() {
        mProgressBar.setVisibility(GONE);
        mTvHint.setText(mHasMoreData ? HINT_PULL : HINT_NONE_MORE_DATA);
    }
}
