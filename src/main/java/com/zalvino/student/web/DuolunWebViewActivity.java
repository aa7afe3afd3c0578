/*
 * Shows a web page under a title bar, taking the URL and title from the launching intent. Before
 * the page loads, onCreate makes sure the stored user profile has an ID card number, fetching it
 * from the server when it is empty; initData runs once that request succeeds or fails, or at once
 * when no fetch is needed. A MultiStateView moves from loading to content on full progress, or to
 * error on a failed load. Page script reaches the nested DuolunWebJsInterface as oAction, which
 * either replies through the page's callBack function with the ID card number or closes the
 * activity.
 */
package com.zalvino.student.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页加载
 */
public class DuolunWebViewActivity extends BaseActivity {
    /**
     * Extra keys written by intentTo and read back by getIntentExtra.
     */
    private final static String EXTRA_WEB_URL = "extra_web_url";
    private final static String EXTRA_TITLE = "extra_title";

    private BannerView mBannerView;

    /**
     * Start empty, but getIntentExtra replaces them with null when the launching intent lacks the
     * extra.
     */
    private String mUrl = "";
    private String mTitle = "";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private MultiStateView lay_multi_state_view;

    /**
     * A null context is ignored without error, so callers get no activity and no exception.
     */
    public static void intentTo(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DuolunWebViewActivity.class)
                .putExtra(EXTRA_WEB_URL, url)
                .putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Must run before initData, which reads mTitle and mUrl and uses the views that initView
        // looks up.
        getIntentExtra();
        initView();
        UserInfo info = UserInfoPrefs.getInstance().getUserInfo();
        if (info != null) {
            // Fetches the number only when it is missing and saves it to the profile, so the JS
            // bridge can later read it from UserInfoPrefs.
            if (TextUtils.isEmpty(info.idcard)) {
                //查询用户身份证号
                ServerApi.getUserIdCardV2(new SimpleErrorSubscriber<IdCardRequest>() {
                    @Override
                    public void onNext(IdCardRequest idCardRequest) {
                        if (idCardRequest != null) {
                            // Reads the profile again when the response arrives and writes only a
                            // non-empty number, so an empty reply leaves the stored value as it
                            // was.
                            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                            if (userInfo != null) {
                                if (!TextUtils.isEmpty(idCardRequest.idcard)) {
                                    userInfo.idcard = idCardRequest.idcard;
                                    UserInfoPrefs.getInstance().saveUserInfo(userInfo);
                                }
                            }
                        }
                        // Loads the page whether or not a number came back.
                        initData();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        // A failed lookup still loads the page; the bridge then replies with
                        // whatever the profile holds.
                        initData();
                    }
                });

            } else {
                initData();
            }

        } else {
            initData();
        }


    }

    /**
     * With no intent, mUrl and mTitle keep their empty defaults.
     */
    private void getIntentExtra() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        mUrl = intent.getStringExtra(EXTRA_WEB_URL);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
    }

    @SuppressLint("AddJavascriptInterface")
    protected void initView() {
        mBannerView = (BannerView) findViewById(R.id.banner);

        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(com.zalvino.xsj.R.id.progress_bar);
        lay_multi_state_view = (MultiStateView) findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);

        WebViewSettings.config(mWebView.getSettings());
        // Remote debugging is switched on only for debug builds on API 19 and above, where this
        // static method exists.
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Progress of 100 counts as finished: it hides the bar, reveals the WebView that
                // initData made invisible and switches the state view to content.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    // content state
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
            }
        });
        // Page script calls oAction.postMessage(...), which reaches the nested
        // DuolunWebJsInterface.
        mWebView.addJavascriptInterface(new DuolunWebJsInterface(this), "oAction");
        mWebView.setWebViewClient(new XWWebViewClient() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Each certificate error pauses the load and asks the user; Accept resumes it
                // through proceed, Cancel stops it through cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(DuolunWebViewActivity.this);
                builder.setMessage("是否授权该链接");
                builder.setPositiveButton("接受", (dialog1, which) -> handler.proceed());
                builder.setNegativeButton("取消", (dialog1, which) -> handler.cancel());
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older-API error callback: every error it reports shows the error state.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorPage();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures replace the page; failed images, scripts and other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }
        });
    }

    private void showErrorPage() {
        // error state
        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    /**
     * Hides the WebView with INVISIBLE, which keeps its layout space, and shows loading until
     * onProgressChanged reaches 100.
     */
    private void initData() {
        mBannerView.setTitle(mTitle);

        mWebView.setVisibility(View.INVISIBLE);
        // loading state
        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroy(mWebView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is
        // nothing to go back to.
        if (WebViewHelper.canGoBack(mWebView)) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    public class DuolunWebJsInterface {
        private Activity activity;

        public DuolunWebJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void postMessage(final String requestParams) {
            // A message containing "get" anywhere, such as {"action":"get"}, gets the ID card
            // reply; any other message, including null or empty, closes the activity.
            if ((!TextUtils.isEmpty(requestParams)) && requestParams.contains("get")) {
                // Bridge methods are called on a WebView background thread, while WebView calls
                // must run on the UI thread.
                runOnUiThread(() -> {
                    String idCard = "";
                    UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                    if (userInfo != null) {
                        idCard = userInfo.idcard;
                    }

                    Gson gson = new Gson();
                    // The map is turned into a JSON object literal and placed straight into the
                    // callBack(...) call, so the page receives an object rather than a string.
                    Map<String, Object> data = new HashMap<>();
                    data.put("scanFromOthers", 1);
                    data.put("userCard", idCard);
                    String result = gson.toJson(data);
                    // Above 18 means API 19 and up, where evaluateJavascript exists and returns
                    // the script's value to the callback; older versions run the same javascript:
                    // URL through loadUrl and get no value back.
                    if (Build.VERSION.SDK_INT > 18) {

                        mWebView.evaluateJavascript("javascript:callBack(" + result + ")", value -> {
                            Log.e("messon", "JS回调：" + value);
                        });
                    } else {
                        mWebView.loadUrl("javascript:callBack(" + result + ")");
                    }
                });
            } else {
                DuolunWebViewActivity.this.finish();
            }

        }


    }
}
