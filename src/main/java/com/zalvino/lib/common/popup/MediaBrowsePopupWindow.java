/*
 * Full-screen black popup with a ViewPager of images and an optional n/total label at the top.
 * show() swaps in the new media list and flags, forces the pager to rebuild its pages, jumps to
 * the start page and sets the label. Paging events then keep the label current. Each page is a
 * fresh ImageView filled by loadIntoImageView, which subclasses can override.
 */
package com.zalvino.lib.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvino.lib.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏左右滑动浏览一组图片
 */
public class MediaBrowsePopupWindow extends PopupWindow {

    private final Context mContext;
    private final ViewPager mViewPager;
    private final TextView mTvIndex;
    /**
     * Held as Object so any List<?> passed to show can be copied in; items reach loadIntoImageView
     * unchanged.
     */
    private final List<Object> mMedias = new ArrayList<>();
    private boolean mShowIndex;
    /**
     * Read when a page is created, so it takes effect through the rebuild that show() triggers.
     */
    private boolean mDismissOnTap;

    public MediaBrowsePopupWindow(Context context) {
        super(context);
        mContext = context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        mViewPager = new ViewPager(context);
        root.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTvIndex = new TextView(context);
        mTvIndex.setTextColor(Color.WHITE);
        mTvIndex.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexParams.topMargin = AppUtil.dp2px(context, 24);
        root.addView(mTvIndex, indexParams);

        mViewPager.setAdapter(new MediaPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input while shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 从第 position 张开始全屏浏览 medias
     *
     * @param parent       用于取得窗口的任一视图
     * @param showIndex    是否在顶部显示 “当前/总数”
     * @param dismissOnTap 点击图片是否关闭浏览
     */
    public void show(View parent, List<?> medias, int position, boolean showIndex, boolean dismissOnTap) {
        mMedias.clear();
        mMedias.addAll(medias);
        mShowIndex = showIndex;
        mDismissOnTap = dismissOnTap;
        // Because the adapter reports every page as gone, this rebuilds already-created pages with
        // the new media and tap setting.
        mViewPager.getAdapter().notifyDataSetChanged();
        // No animation, so the popup opens directly on the requested image.
        mViewPager.setCurrentItem(position, false);
        // Set directly here, since otherwise the label changes only in onPageSelected; for
        // example, position 2 of 5 media shows 3/5.
        updateIndex(position);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 把一项媒体加载到 ImageView；字符串按文件路径或网址加载，其他类型交给 Glide 识别。子类可覆盖。
     */
    protected void loadIntoImageView(Object media, ImageView imageView) {
        Glide.with(mContext).load(media).into(imageView);
    }

    private void updateIndex(int position) {
        // Hidden when turned off or when the list is empty; the label is 1-based.
        if (mShowIndex && !mMedias.isEmpty()) {
            mTvIndex.setText((position + 1) + "/" + mMedias.size());
            mTvIndex.setVisibility(View.VISIBLE);
        } else {
            mTvIndex.setVisibility(View.GONE);
        }
    }

    private class MediaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so instantiateItem returns the view as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mDismissOnTap) {
                // Tapping any page closes the whole popup.
                imageView.setOnClickListener(v -> dismiss());
            }
            loadIntoImageView(mMedias.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view so that pages scrolled away or rebuilt do not pile up in the pager.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
