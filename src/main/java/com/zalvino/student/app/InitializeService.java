package com.zalvino.student.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvino.student.utils.ThreadManager;

/**
 * Runs App.init() (logger, WeChat, database, update model) off the main thread and then marks
 * initialization finished on the main thread, where SplashActivity polls for it.
 */
public class InitializeService {

    private static final String TAG = "InitializeService";

    public static void start(Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadManager.getInstance().execute(() -> {
            try {
                App.getInstance().init();
            } catch (Exception e) {
                // Splash must not wait forever: finish anyway, the failure is logged.
                Log.e(TAG, "init failed", e);
            }
            mainHandler.post(() -> App.setInitializeFinished(true));
        });
    }
}
