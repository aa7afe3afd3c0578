/*
 * Shows a full-screen splash ad and finishes itself in one of three cases: when the ad ends, when
 * no ad comes and a two-second default image has run, or when the SDK gives no callback within
 * three seconds. onCreate goes straight to onCheckPermissionOK, which arms that watchdog and
 * starts the fetch. The listener's callbacks set mHasSplashAdCallback so the watchdog stands down.
 * Every path ends in finish; no further page is opened.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

import timber.log.Timber;

public class SplashADActivity extends BaseActivity {

    public static final String TAG = SplashADActivity.class.getSimpleName();

    private static final String FORMAT_TEXT_SKIP_AD = "跳过 %d";

    /**
     * Used both as the SDK fetch timeout and as the watchdog delay, so the two expire at about the
     * same time.
     */
    private static final int AD_FETCH_DELAY_MS = 3000;
    private ViewGroup mAdcontainer;
    private ImageView mSplashImageHolder;
    /**
     * Cleared on pause and set on resume. onResume finishes the page only if the flag was set
     * again between those two, and here only the watchdog does that.
     */
    private boolean mCanGoToNextPage = false;

    /*是否已收到广告SDK的回调 */
    private boolean mHasSplashAdCallback = false;
    private SplashAD mSplashAD;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashADActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        // The window flags are set before super.onCreate and setContentView, so the first layout
        // is already full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAdcontainer = (ViewGroup) findViewById(R.id.splash_container);
        mSplashImageHolder = findViewById(R.id.splash_holder);
        mSplashImageHolder.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        onCheckPermissionOK();
    }

    protected void onCheckPermissionOK() {
        /*如果发现3秒后，还是没有收到回调，就结束当前页*/
        handler.postDelayed(() -> {
            // Only onNoAD, onADPresent and the end of the default image set this flag.
            if (mHasSplashAdCallback == false) {
                Timber.v("广告SDK无响应！");
                mCanGoToNextPage = true;
                onShowAdEnd();
            }
        }, AD_FETCH_DELAY_MS);
        fetchSplashAD(this, mAdcontainer, getString(R.string.gdt_appid),
                getString(R.string.gdt_splash_pos_id), mSplashADListener, AD_FETCH_DELAY_MS);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        mSplashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        mSplashAD.fetchAndShowIn(adContainer);
    }

    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            // An ad that was skipped or ran out ends the page directly, without touching the
            // watchdog flag.
            Log.i(TAG, "SplashADDismissed");
            onShowAdEnd();
        }

        @Override
        public void onNoAD(AdError adError) {
            // Marking the callback first keeps the watchdog from finishing the page during the
            // two-second default image.
            mHasSplashAdCallback = true;
            Log.i(
                    TAG,
                    String.format(
                            "LoadSplashADFail, eCode=%d, errorMsg=%s",
                            adError.getErrorCode(), adError.getErrorMsg()));
            showDefaultImage();
        }

        @Override
        public void onADPresent() {
            mHasSplashAdCallback = true;
            Log.i(TAG, "SplashADPresent");
            // INVISIBLE keeps the placeholder's space while the ad shows in the container.
            mSplashImageHolder.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onADClicked() {
            Log.i(getClass().getSimpleName(), "SplashADClicked");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
        }

        @Override
        public void onADExposure() {
            Log.i(TAG, "SplashADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.i(TAG, "onADLoaded=" + expireTimestamp);
        }
    };

    /**
     * Handler bound to the thread that constructs the activity; it carries only the watchdog.
     */
    private Handler handler = new Handler();

    private void onShowAdEnd() {
        toNextPage();
    }

    private void toNextPage() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanGoToNextPage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCanGoToNextPage) {
            toNextPage();
        }
        mCanGoToNextPage = true;
    }

    /**
     * 显示默认图片
     */
    private void showDefaultImage() {
        // An alpha from 1.0 to 1.0 changes nothing on screen. The animation only serves as a
        // two-second timer that keeps the default image up before the page ends.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
        anim.setDuration(2000);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mHasSplashAdCallback = true;
                onShowAdEnd();
            }
        });
        mSplashImageHolder.startAnimation(anim);
    }
}
