/*
 * Routes link navigation in a WebView by URL scheme: http and https load in the same view through
 * onLoadNormalUrl, tel links pass the number to onCallPhone, and other schemes are handed back to
 * the WebView. Subclasses can override the two hooks; here both only log and, for normal URLs,
 * load.
 */
package com.zalvino.student.web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class XWWebViewClient extends WebViewClient {
    public static final String CALL_SCHEME = "tel";
    public static final List<String> ALLOWED_SCHEMES = Arrays.asList("http", "https");

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri parsedUri = Uri.parse(url);
        String scheme;
        // Any exception while reading the URI parts falls back to the default handling.
        try {
            scheme = parsedUri.getScheme();
            String path = parsedUri.getPath();
            String authority = parsedUri.getAuthority();
            Timber.v("XWWebViewClient::scheme: %s", scheme);
            Timber.v("XWWebViewClient::path: %s", path);
            Timber.v("XWWebViewClient::authority: %s", authority);
        } catch (Exception e) {
            Timber.v(e, "Invalid url");
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (ALLOWED_SCHEMES.contains(scheme)) {
            return onLoadNormalUrl(view, parsedUri);
        } else if (CALL_SCHEME.contains(scheme)) {
            String phone = parsedUri.isOpaque() ? parsedUri.getSchemeSpecificPart() : parsedUri.getAuthority();
            onCallPhone(phone);
            // Returning true consumes the navigation, so the WebView does not try to load the tel
            // link.
            return true;
        }
        Timber.v("Unknown scheme: %s", scheme);
        return false;
    }

    protected boolean onLoadNormalUrl(WebView view, Uri uri) {
        Timber.v("onLoadNormalUrl: %s", uri);
        // Loads the URL itself and returns true, so the WebView does not load it a second time.
        view.loadUrl(uri.toString());
        return true;
    }

    protected void onCallPhone(String phone) {
        Timber.v("phone is: %s", phone);
    }

}
