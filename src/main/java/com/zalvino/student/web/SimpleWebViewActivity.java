/*
 * Shows a single web page in an activity whose layout, WebView, ProgressBar, start url and
 * JavaScript object all come from the subclass. onCreate sets the layout first so those views
 * exist, then configures the WebView and its clients, registers the object and loads the url last.
 * Back presses walk the page history before leaving the screen, and onDestroy hands the WebView to
 * WebViewHelper for teardown.
 */
package com.zalvino.student.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalvino.student.common.base.view.BaseActivity;

/**
 * A screen that shows one web page: the subclass gives the layout, its WebView and ProgressBar,
 * the url and the object exposed to the page's JavaScript (as "android").
 */
public abstract class SimpleWebViewActivity extends BaseActivity {

    protected WebView mWebView;

    protected ProgressBar mProgressBar;

    protected abstract int getLayoutId();

    protected abstract WebView getWebView();

    protected abstract ProgressBar getProgressBar();

    protected abstract String getWebUrl();

    protected abstract Object getWebViewInterfaces();

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // getWebView and getProgressBar are called only after setContentView, so a subclass may
        // look its views up in the layout set just above.
        mWebView = getWebView();
        mProgressBar = getProgressBar();

        WebViewSettings.config(mWebView.getSettings());
        mWebView.setWebViewClient(new XWWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // getProgressBar may return null; the page then loads with no bar.
                if (mProgressBar == null) {
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // The bar tracks the load and hides once it is complete, e.g. 60 shows it at 60,
                // 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        Object webViewInterfaces = getWebViewInterfaces();
        if (webViewInterfaces != null) {
            // Registered before loadUrl so the first page's scripts can already reach the object
            // under the name "android"; a null object exposes nothing.
            mWebView.addJavascriptInterface(webViewInterfaces, "android");
        }
        mWebView.loadUrl(getWebUrl());
    }

    @Override
    public void onBackPressed() {
        if (WebViewHelper.canGoBack(mWebView)) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroy(mWebView);
        super.onDestroy();
    }
}
