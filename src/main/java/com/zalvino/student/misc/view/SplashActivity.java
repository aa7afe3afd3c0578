/*
 * Runs the launch splash: on first install it asks for privacy consent, then shows a splash ad
 * while the app finishes initializing and a saved login is renewed, and finally opens the main
 * screen. Control goes from checkPrvDialog to checkPermission to onCheckPermissionOK, which arms
 * an 8000 ms watchdog, fetches the ad and, on the first show in the process, starts initData.
 * Every end of the ad flows into onShowAdEnd, which on first show polls every 100 ms until App
 * init and initData are both done before calling toNextPage. toNextPage and the lifecycle methods
 * share mCanGoToNextPage, so the next page opens only while the splash is in front.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.SPlashHelper;
import com.zalvino.student.wxapi.WXUtil;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    private static final String FORMAT_TEXT_SKIP_AD = "跳过 %d";

    private static final int AD_FETCH_DELAY_MS = 3000;
    private ViewGroup mAdcontainer;
    private ImageView mSplashImageHolder;
    private TextView mSkipBtnView;
    /**
     * Set once a saved login has been renewed or has failed, or at once when none is stored;
     * onShowAdEnd waits on it.
     */
    private boolean mInitDataFinished = false;
    /**
     * Gate shared by toNextPage, onPause and onResume. It is false while paused, and true once
     * resumed or once an ad end arrived while paused.
     */
    private boolean mCanGoToNextPage = false;

    /*是否已收到广告SDK的回调 */
    private boolean mHasSplashAdCallback = false;
    private boolean mHasLogin = false;
    /**
     * Starts true and is only ever cleared, so one denied permission in a result is enough to send
     * the user to settings.
     */
    private boolean isHasPermission = true;
    private SplashAD mSplashAD;
    /**
     * Static, so it outlives this activity. It stays true until toNextPage opens MainActivity;
     * later splashes in the same process skip initData and just finish.
     */
    public static boolean sFirstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        WXUtil.initWxApi(this);
        setContentView(R.layout.activity_splash);
        mAdcontainer = (ViewGroup) findViewById(R.id.splash_container);
        mSplashImageHolder = findViewById(R.id.splash_holder);
        mSplashImageHolder.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        checkPrvDialog();
    }

    private void checkPrvDialog() {
        // The stored first-splash flag gates the consent dialog; only the agree button clears it.
        boolean isFirst = AppPrefs.getInstance().getIsFirstSplash();
        if (isFirst) {
            String msgString = "   欢迎您使用象司机!我们非常重视用户隐私和个人信息的保护，通过《象司机隐私政策》和《用户服务协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。如您同意，请点击“同意”开始接受我们的服务。\n" +
                    "   您可以通过阅读《象司机隐私政策》和《用户服务协议》了解详细信息。";

            new UserHintCommonDialog(this).builder().setTitle("用户隐私政策说明")
                    .setContentMsg(SPlashHelper.getSpan(msgString), LinkMovementMethod.getInstance())
                    .setPositiveBtn("同意", v -> {
                        // Cleared before init, so the dialog is not shown again even if
                        // initialization throws.
                        AppPrefs.getInstance().setIsFirstSplash(false);
                        // checkPermission runs even if initALl throws, so the splash goes on.
                        try {
                            App.getInstance().initALl();
                        } catch (Exception e) {
                            // ignore this Exception.
                        }
                        checkPermission();
                    })
                    .setNegativeBtns("暂不使用", v -> {
                        // Declining only shows a toast; nothing here moves the splash on.
                        ToastUtil.showToast(this, "您需要同意才可以使用象司机~");
                    })
                    .show();
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        // isCheck is false on every path, so both branches reach onCheckPermissionOK and no
        // permission request is made from here.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isCheck = false;
            if (!isCheck) {
                onCheckPermissionOK();
            }
        } else {
            onCheckPermissionOK();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 256 is handled; other codes get just the base class handling.
        if (requestCode == 256) {
            for (int g = 0; g < permissions.length; g++) {
                // A toast is shown for each denied permission, so several denials show several
                // toasts.
                if (grantResults[g] == PackageManager.PERMISSION_DENIED) {
                    isHasPermission = false;
                    ToastUtil.showToast(this, "部分权限被禁用，可能导致部分功能无法正常使用");
                }
            }
            if (isHasPermission) {
                onCheckPermissionOK();
            } else {
                Toast.makeText(this,
                        "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                        Toast.LENGTH_LONG)
                        .show();
                // Opens this app's system settings page and finishes the splash without fetching
                // an ad.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }
    }

    /**
     * The 8000 ms watchdog is longer than the 3000 ms SDK fetch timeout. Like the ad callbacks, it
     * goes through toNextPage's gate, so a covered splash opens the next page on its next resume,
     * and onDestroy removes it once the splash is gone.
     */
    protected void onCheckPermissionOK() {
        /*如果发现8秒后，还是没有收到回调，就返回首页*/
        handler.postDelayed(() -> {
            // Any of onNoAD, onADPresent or the end of the default image sets this flag, so an SDK
            // that answers at all stops the watchdog from ending the page.
            if (mHasSplashAdCallback == false) {
                Timber.v("广告SDK无响应！");
                onShowAdEnd();
            }
        }, 8000);
        fetchSplashAD(this, mAdcontainer, mSkipBtnView, getString(R.string.gdt_appid),
                getString(R.string.gdt_splash_pos_id), mSplashADListener, AD_FETCH_DELAY_MS);
        // Later splashes in the same process skip the login and data refresh, since they finish
        // without opening MainActivity.
        if (sFirstShow) {
            initData();
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // fetchDelay, here 3000 ms, bounds how long the SDK waits for an ad before reporting to
        // adListener.
        mSplashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        mSplashAD.fetchAndShowIn(adContainer);
    }

    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.i(TAG, "SplashADDismissed");
            // An ad that was skipped or ran out ends the splash through the same waits as the
            // other paths.
            onShowAdEnd();
        }

        @Override
        public void onNoAD(AdError adError) {
            // Marking the callback first keeps the 8000 ms watchdog from also calling onShowAdEnd
            // during the default image.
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

    private Handler handler = new Handler();

    private void initData() {
        // Re-posts itself every 100 ms until App reports initialization finished; nothing below
        // runs before that.
        if (!App.isInitializeFinished()) {
            handler.postDelayed(() -> initData(), 100);
            return;
        }
        String loginSecret = UserInfoPrefs.getInstance().getLoginSecret();
        // A stored login secret is renewed, and mInitDataFinished waits for the server answer.
        // Without one, the headers are reset and the flag is set at once.
        if (!TextUtils.isEmpty(loginSecret)) {
            requestRelogin();
        } else {
            HttpHeaderUtil.resetDefaultData();
            mInitDataFinished = true;
        }
        // The data updates start in both cases, without waiting for the relogin result.
        updateData();
    }

    private void onShowAdEnd() {
        if (sFirstShow) {
            // An ad end or the default image can arrive before init is done. This loop re-posts
            // every 100 ms until both are done. Example: the ad ends at 3 s and the relogin
            // answers at 3.25 s, so the poll at about 3.3 s goes on.
            if (!App.isInitializeFinished() || !mInitDataFinished) {
                handler.postDelayed(() -> onShowAdEnd(), 100);
                return;
            }
            dismissProgressDialog();
            toNextPage();
        } else {
            //不是第一次进入界面时
            App.getInstance().startLogService();
            finish();
        }
    }

    private void requestRelogin() {
        // onError and onNext both set mInitDataFinished, so the splash goes on whether the renewal
        // succeeds or fails.
        ServerApi.relogin(new ErrorSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException ex) {
                mInitDataFinished = true;
                Log.e("error","代表false");
            }

            @Override
            public void onCompleted() {
                LoginHelper.onRelogin();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                Log.e("error","代表true");
                mHasLogin = true;
                mInitDataFinished = true;
            }
        });
    }

    private void updateData() {
        ServerApi.updateTopicLib();
        ServerApi.updateAllTrainingData();
        ServerApi.updateTrainingSetting();
        getPrivilegeDetails();
        ServerApi.updateCarfeelTopicLib();
        ServerApi.updateCarfeelMaterialLib();
        ServerApi.updateAllCarfeelTrainingData();
    }

    private void getPrivilegeDetails() {
        // 获取默认权限详情
        ServerApi.getPrivilegeDetails(AppPrefs.DEFAULT_PRIVILEGE_ID);
        // 获取子任务类型详情信息
        ServerApi.getSubTaskTypeDetails();
    }

    private void toNextPage() {
        // Example: if the ad ends while the app is in the background, this sets the flag and
        // returns. The next onResume sees it set and calls back here, now opening MainActivity. If
        // the ad ends while the page is in front, the flag is already true from onResume and the
        // page opens at once.
        if (mCanGoToNextPage) {
            // Only the first pass opens MainActivity. sFirstShow is cleared before the start, so
            // later splashes only finish.
            if(sFirstShow){
                sFirstShow = false;
                MainActivity.intentTo(this);
            }
            App.getInstance().startLogService();
            finish();
        } else {
            mCanGoToNextPage = true;
        }
        // Runs on every call, whether the page opened or only the flag was set.
        JP3Api.loadADInterval();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanGoToNextPage = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that was left opens nothing: the watchdog and the waits stop with it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check comes before the flag is set, so an ad end that arrived while paused is acted
        // on once. The flag is then true for any end that comes while the page is in front.
        if (mCanGoToNextPage) {
            toNextPage();
        }
        mCanGoToNextPage = true;
    }

    /**
     * 显示默认图片
     */
    private void showDefaultImage() {
        // An alpha from 1.0 to 1.0 keeps the default image unchanged. The animation is a
        // two-second timer before the splash ends.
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
