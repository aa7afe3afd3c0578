/*
 * Shows at most one GDT native express ad inside a container the caller owns. loadAd creates the
 * SDK loader lazily, at full width and automatic height, and asks for one ad. The listener then
 * moves the container between states. A loaded ad replaces any ad already shown, is attached, made
 * visible and rendered. A close hides and clears the container. A no-ad result hides the container
 * only while nothing is showing. onDestroy tears down the current view the same way as a close.
 */
package com.zalvino.student.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zalvino.student.R;

import java.util.List;

/**
 * One GDT native express ad (banner) shown in a screen's container; the container stays hidden
 * while there is no ad.
 */
public class AdvertisementUtils {

    private static final String TAG = "AdvertisementUtils";

    private final Activity mActivity;

    private final ViewGroup mContainer;

    /**
     * Created once and reused, so repeated loadAd calls share one loader and one listener.
     */
    private NativeExpressAD mNativeExpressAD;

    /**
     * The view currently in the container. It is null while no ad is showing, and onNoAD checks
     * it.
     */
    private NativeExpressADView mAdView;

    public AdvertisementUtils(Activity activity, ViewGroup container) {
        this.mActivity = activity;
        this.mContainer = container;
    }

    public void loadAd() {
        if (mNativeExpressAD == null) {
            mNativeExpressAD = new NativeExpressAD(mActivity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    mActivity.getString(R.string.gdt_left_pic_right_words), mListener);
        }
        // Asks for a single ad, so onADLoaded normally gets a list of one.
        mNativeExpressAD.loadAD(1);
    }

    public void onDestroy() {
        removeAdView();
    }

    /**
     * Destroys the SDK view before the container is emptied and set to GONE. Both steps are
     * guarded, so calling this twice is harmless.
     */
    private void removeAdView() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
    }

    private final NativeExpressAD.NativeExpressADListener mListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // A result that arrives after the activity started finishing, or that is empty, is
            // dropped. The current state stays as it is.
            if (mActivity.isFinishing() || mContainer == null || adList == null || adList.isEmpty()) {
                return;
            }
            // Clears any earlier ad first, so the container never holds more than one ad view.
            removeAdView();
            mAdView = adList.get(0);
            mContainer.addView(mAdView);
            mContainer.setVisibility(View.VISIBLE);
            // Rendering is requested only after the view is in the container and the container is
            // visible.
            mAdView.render();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            removeAdView();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG, "onNoAD: " + error.getErrorCode() + " " + error.getErrorMsg());
            // A failed reload leaves an ad that is already showing in place. It hides the
            // container only when there is none.
            if (mAdView == null && mContainer != null) {
                mContainer.setVisibility(View.GONE);
            }
        }
    };
}
