/*
 * Exposes a JavaScript-callable method to a WebView page that forwards the page's order result
 * string to the listener.
 */
package com.zalvino.student.task.util

import android.content.Context
import android.webkit.JavascriptInterface

class WebViewInterfaces(context: Context,onListener: onLoginUserInfoListener?) {

    var context =  context
    var onListener = onListener

    /**
     * Runs on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    fun setShopOrderResult(result: String?) {
        if (onListener != null) {
            onListener?.setOnResultH5Listener(result)
        }
    }

    interface onLoginUserInfoListener {
        fun setOnResultH5Listener(result: String?)
    }
}
