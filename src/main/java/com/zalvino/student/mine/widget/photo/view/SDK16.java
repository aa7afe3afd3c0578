/*
 * Runs a runnable on the view's next animation frame through View.postOnAnimation, with the
 * API-level lint check suppressed, so callers must make sure the device runs API 16 or later.
 */
package com.zalvino.student.mine.widget.photo.view;

import android.annotation.SuppressLint;
import android.view.View;

public class SDK16 {

    @SuppressLint("NewApi")
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
