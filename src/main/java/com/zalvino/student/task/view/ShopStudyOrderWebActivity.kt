/*
 * Opens a web page inside a SimpleWebViewActivity subclass. start saves the address and launches
 * the screen, and the overrides give the base class the layout, web view, progress bar, address
 * and script bridge.
 */
package com.zalvino.student.task.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import android.widget.ProgressBar

import com.zalvino.student.R
import com.zalvino.student.task.util.WebViewInterfaces
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.web.SimpleWebViewActivity

class ShopStudyOrderWebActivity : SimpleWebViewActivity() {
    companion object {
        /**
         * The address is kept here and in the Intent; getWebUrl prefers the Intent copy and
         * falls back to the latest start call stored here, shared by every instance.
         */
        var url = "https://www.cs.cmu.edu/afs/cs.cmu.edu/academic/class/15251-f06/Site/Materials/Lectures/Lecture01/lecture01.pdf"
        fun start(context: Context, urls: String) {
            val intent = Intent(context, ShopStudyOrderWebActivity::class.java)
            // This flag lets start launch the screen from a Context that is not an Activity, such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            url = urls
            intent.putExtra("url", urls)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_study_order
    }

    override fun getWebView(): WebView {
        // Fetching the web view also sets the status bar to white, so the colour is applied
        // whenever this getter runs.
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        return findViewById(R.id.webview_info)
    }

    override fun getProgressBar(): ProgressBar {
        return findViewById(R.id.progress_bar)
    }

    override fun getWebUrl(): String {
        return intent.getStringExtra("url") ?: url
    }

    override fun getWebViewInterfaces(): Any {
        // The result callback has an empty body, so values the page reports through it change
        // nothing here.
        return WebViewInterfaces(this, object : WebViewInterfaces.onLoginUserInfoListener {
            override fun setOnResultH5Listener(result: String?) {

            }

        })
    }


}
