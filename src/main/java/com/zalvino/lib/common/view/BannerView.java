/*
 * A title bar that inflates a fixed layout into itself: a back button, a centred title and an
 * optional right button. The back button calls onBackPressed on the hosting Activity, and callers
 * set the title and set up both buttons through the setters.
 */
package com.zalvino.lib.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;
import com.zalvino.lib.common.utils.AppUtil;

/**
 * 页面标题栏：左边返回按钮（所在 Activity 的 onBackPressed）、中间标题、右边可选按钮
 */
public class BannerView extends FrameLayout {

    private final TextView mBtnBack;
    private final TextView mTvTitle;
    private final TextView mBtnRight;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common__view_banner, this, true);
        // Keeps the bar at least 48dp tall, e.g. 144 px at density 3.
        setMinimumHeight(AppUtil.dp2px(context, 48));
        mBtnBack = (TextView) findViewById(R.id.btn_banner_back);
        mTvTitle = (TextView) findViewById(R.id.tv_banner_title);
        mBtnRight = (TextView) findViewById(R.id.btn_banner_right);
        mBtnBack.setOnClickListener(v -> {
            // If the view's context is a wrapper around the Activity and not the Activity itself,
            // the check fails and the click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * @param text    返回按钮文字，为空时显示“返回”
     * @param visible 是否显示返回按钮
     */
    public void setBackText(String text, boolean visible) {
        mBtnBack.setText(TextUtils.isEmpty(text) ? "返回" : text);
        mBtnBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * No method in this class hides the right button again once this call has made it visible.
     */
    public void setRightBtn(String text, View.OnClickListener onClickListener) {
        mBtnRight.setText(text);
        mBtnRight.setOnClickListener(onClickListener);
        mBtnRight.setVisibility(VISIBLE);
    }

    public void setRightBtnColor(int color) {
        mBtnRight.setTextColor(color);
    }
}
