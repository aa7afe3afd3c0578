package com.zalvino.student.app;

import android.app.Application;
import android.content.Context;

import com.zalvino.lib.common.utils.LogUtil;

import java.util.Properties;

/**
 * Analytics entry point of the app. No analytics SDK is linked, so events only go to the log.
 */
public class ExtraAppUtil {

    private static final String TAG = "ExtraAppUtil";

    private final Application mApplication;

    public ExtraAppUtil(Application application) {
        this.mApplication = application;
    }

    public void init() {
        LogUtil.i(TAG, "init %s", mApplication.getPackageName());
    }

    public void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        LogUtil.i(TAG, "event %s %s", eventId, properties);
    }

    public void onExitApp() {
        LogUtil.i(TAG, "exit app", new Object[0]);
    }
}
