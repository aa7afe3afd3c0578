/*
 * Supplies the pages of a home banner pager and a dot indicator for each page. In round mode with
 * more than one item, it adds two extra pages, a copy of the last item in front and a copy of the
 * first at the end, so the pager can loop. instantiateItem maps pager positions back to item
 * indexes. Each page built for item 0 gets a ViewHolder2 registered on the event bus.
 * setStudyProgress posts an UpdateHomeBanner2Event that those holders receive, and destroyItem
 * unregisters a holder when its page is removed.
 */
package com.zalvino.student.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UpdateHomeBanner2Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBannerAdapter extends PagerAdapter implements BannerViewPager.TabAdapter {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Count of real items, not counting the two loop copies. getItem has distinct pages only for
     * 0, 1 and 2.
     */
    private int ITEM_COUNT = 3;
    private boolean mIsRoundMode = true;
    private int mSubject;
    private int mWatchedVideoCount;
    private int mVideoCount;

    public HomeBannerAdapter(Context context) {
        mContext = context;
    }

    public void setItemCount(int itemCount) {
        ITEM_COUNT = itemCount;
    }

    @Override
    public int getCount() {
        // Two loop copies are added, so 3 items give 5 pager pages.
        if (mIsRoundMode && isRoundModeEnable()) {
            return ITEM_COUNT + 2;
        }
        return ITEM_COUNT;
    }

    public boolean isRoundModeEnable() {
        // A single item is never looped.
        return ITEM_COUNT > 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unregistering before removal stops a removed page from still receiving refresh events.
        if (object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag();
            if (tag instanceof ViewHolder2) {
                ViewHolder2 viewHolder2 = (ViewHolder2) tag;
                EventManager.unregister(viewHolder2);
            }
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With ITEM_COUNT 3 in round mode, pages 0 to 4 map to items 2, 0, 1, 2, 0: page 0 copies
        // the last item, page 4 copies the first, and the rest shift down by one. Otherwise the
        // position is taken modulo the page count.
        position = mIsRoundMode && isRoundModeEnable() ? (position == 0 ? ITEM_COUNT - 1 : (position == getCount() - 1 ? 0 : position - 1)) : position % getCount();
        return getItem(container, position);
    }

    /**
     * Inflates the page for an item index, adds it to the container, and returns it as the pager
     * key.
     */
    public View getItem(ViewGroup container, int position) {
        View view;
        switch (position) {
            case 1:
                view = View.inflate(mContext, R.layout.common__view_image_view_page, null);
                RelativeLayout parent = view.findViewById(R.id.parent);
                parent.setBackgroundResource(R.drawable.img_home_banner_1);
                break;
            case 2:
                view = View.inflate(mContext, R.layout.view_home_banner_2, null);
                parent = view.findViewById(R.id.parent);
                parent.setBackgroundResource(R.drawable.img_home_banner_clue);
                break;
            case 0:
            // Any index outside 0 to 2 also gets this page.
            default:
                view = View.inflate(mContext, R.layout.view_home_banner_1, null);
                parent = view.findViewById(R.id.parent);
                parent.setBackgroundResource(R.drawable.img_home_banner_2);
                ViewHolder2 viewHolder2 = new ViewHolder2(view);
                // Each page instance registers its own holder. With looping, item 0 can be on
                // screen at two positions, so two holders can be registered at once.
                EventManager.register(viewHolder2);
                viewHolder2.updateData();
                // The tag lets destroyItem find this holder and unregister it.
                view.setTag(viewHolder2);
                break;
        }
        container.addView(view);
        if (mOnItemClickListener != null) {
            // The listener receives the mapped item index, not the pager position, so both copies
            // of an item report the same value.
            view.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(position);
            });
        }
        return view;
    }

    @Override
    public View getTabView(Context context, int position) {
        ImageView imageView = new ImageView(context);

        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_tab_point_gray_purple);
        imageView.setImageDrawable(drawable);
        // Each dot is a 5dp square whose look comes from a selector drawable.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(AppUtil.dp2px(context, 5), AppUtil.dp2px(context, 5)));

        return imageView;
    }

    public boolean isRoundMode() {
        return mIsRoundMode && isRoundModeEnable();
    }

    public void setRoundMode(boolean roundMode) {
        mIsRoundMode = roundMode;
    }

    /**
     * Stores the progress values, then broadcasts a refresh to every registered banner holder.
     */
    public void setStudyProgress(int subject, int watchedVideoCount, int videoCount) {
        mSubject = subject;
        mWatchedVideoCount = watchedVideoCount;
        mVideoCount = videoCount;
        updateUI();
    }

    private void updateUI() {
        // 通知横幅页刷新
        EventManager.sendEvent(new UpdateHomeBanner2Event());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder2 {
        private TextView tv_label_course;
        private TextView tv_study_progress;

        public ViewHolder2(View view) {
            tv_label_course = (TextView) view.findViewById(R.id.tv_label_course);
            tv_study_progress = (TextView) view.findViewById(R.id.tv_study_progress);
        }

        public void updateData() {
        }

        /**
         * Delivered on the main thread, so it can update this page's views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateHomeBanner2Event(UpdateHomeBanner2Event event) {
            updateData();
        }
    }
}
