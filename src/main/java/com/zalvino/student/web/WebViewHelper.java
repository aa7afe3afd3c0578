/*
 * Tears a WebView down at the end of its screen and checks back navigation, taking a null view in
 * both cases.
 */
package com.zalvino.student.web;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView life-cycle helpers.
 */
public class WebViewHelper {

    /**
     * Detaches and destroys the WebView so it no longer holds the activity.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        // Removed from its parent first, so the view is out of the hierarchy before it is stopped
        // and destroyed.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    public static boolean canGoBack(WebView webView) {
        return webView != null && webView.canGoBack();
    }
}
