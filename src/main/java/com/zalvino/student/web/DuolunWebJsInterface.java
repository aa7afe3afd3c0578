/*
 * Bridge whose postMessage, when called from page script, closes the activity passed to its
 * constructor, whatever the message holds.
 */
package com.zalvino.student.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class DuolunWebJsInterface {
    private Activity activity;

    public DuolunWebJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String requestParams) {
        activity.finish();


    }

}
