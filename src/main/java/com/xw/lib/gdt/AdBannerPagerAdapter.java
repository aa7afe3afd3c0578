/*
 * Pages native express ads from the ad SDK inside a ViewPager. loadAD builds the SDK loader once
 * and requests ads; the listener's onADLoaded hands them to setADs, which destroys the old ad
 * views, stores the new ones and rebuilds every page. In round mode with at least two ads the page
 * count grows by two, with page 0 showing the last ad and the final page showing the first.
 * Closing an ad starts a fresh load with the same app id, position id and count.
 */
package com.xw.lib.gdt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdBannerPagerAdapter extends PagerAdapter {

    /**
     * Width and height only take effect when the loader is first built, so they must be set before
     * the first loadAD.
     */
    private int mAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private Context mActivity;
    private NativeExpressAD mNativeExpressAD;
    private List<NativeExpressADView> mAdList = new ArrayList<>();

    private boolean isRoundMode = false;


    public AdBannerPagerAdapter(Context context) {
        mActivity = context;
    }

    public void setAdWidth(int width) {
        mAdWidth = width;
    }

    public void setAdHeight(int height) {
        mAdHeight = height;
    }

    /**
     * Kept so onADClosed can repeat the last request.
     */
    private String mAppId;
    private String mPosId;
    private int mCount;

    public void loadAD(String AppId, String PosId, final int count) {
        mAppId = AppId;
        mPosId = PosId;
        mCount = count;

        // The loader is built only once; later calls reuse it, so new ids or sizes passed
        // afterwards do not reach it, only the new count does.
        if (mNativeExpressAD == null) {
            mNativeExpressAD = new NativeExpressAD(mActivity, new ADSize(mAdWidth, mAdHeight), AppId, mNativeExpressADListener, PosId); // 传入Activity
            // 注意：如果您在联盟平台上新建原生模板广告位时，选择了支持视频，那么可以进行个性化设置（可选）
            mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());

        }
        mNativeExpressAD.loadAD(count);// 拉取广告个数
    }

    public void setADs(List<NativeExpressADView> list) {
        // Old views are destroyed before the new list is stored, so each load fully replaces the
        // previous ads.
        clearList();
        mAdList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        for (NativeExpressADView view : mAdList) {
            view.destroy();
        }
        mAdList.clear();
    }

    public void onDestroy() {
        clearList();

    }


    @Override
    public int getCount() {
        if (isRoundMode && isRoundModeEnable()) {
            return mAdList.size() + 2;
        }
        return mAdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, because each load replaces every ad.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = getItem(position);
        if (item instanceof NativeExpressADView) {
            NativeExpressADView ad = (NativeExpressADView) item;
            // Removing first keeps addView from failing when the view already sits in this
            // container, which happens in round mode where one ad backs two pages.
            container.removeView(ad);
            container.addView(ad);
            // Rendering runs each time a page is built, since destroyItem only detaches the view.
            ad.render();
            return ad;
        }
        return null;
    }

    public Object getItem(int position) {
        if (isRoundMode && isRoundModeEnable()) {
            //循环模式
            //前一个是最后
            if (position == 0) {
                // With ads A, B and C the count is 5 and pages 0 to 4 show C, A, B, C, A.
                return mAdList.get(mAdList.size() - 1);
            }
            //后一个是第一
            if (position == getCount() - 1) {
                return mAdList.get(0);
            }
            return mAdList.get(position - 1);
        }
        // Outside round mode the count equals the list size, so the modulo returns position
        // itself.
        return mAdList.get(position % mAdList.size());
    }


    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            setADs(adList);
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            // 广告渲染失败
            Log.i(getClass().getSimpleName(), "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            // 广告渲染成功
            Log.i(getClass().getSimpleName(), "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            // 广告曝光
            Log.i(getClass().getSimpleName(), "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            // 广告点击
            Log.i(getClass().getSimpleName(), "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADClosed");
            // 广告关闭
            loadAD(mAppId, mPosId, mCount);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            // 广告离开应用
            Log.i(getClass().getSimpleName(), "onADLeftApplication");
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(AdBannerPagerAdapter.this.getClass().getSimpleName(), String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));

        }
    };

    /**
     * 是否在循环模式下开启循环
     */
    public boolean isRoundModeEnable() {
        //只有两个图以上才可循环, 要不视图会出现问题.现像是显示两张图不会变化
        return mAdList.size() > 1;
    }

    public boolean isRoundMode() {
        // Reports the mode actually in use, which is off while fewer than two ads are loaded even
        // if round mode was requested.
        return isRoundMode && isRoundModeEnable();
    }

    /**
     * 是否使用了循环模式
     * true: 会在首个前添加尾图.末尾添加头图
     */
    public void setRoundMode(boolean roundMode) {
        isRoundMode = roundMode;
    }
}
