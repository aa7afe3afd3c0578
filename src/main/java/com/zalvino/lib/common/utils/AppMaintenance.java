/*
 * Tracks the app's Activities through one ActivityLifecycleCallbacks set up in registerApp and
 * turns per-Activity events into app-wide ones. Counts of started and resumed Activities decide
 * when listeners added by addAppActiveCallback get onAppActive (started count goes from 0 to 1),
 * onAppInactive (resumed count falls to 0) and onAppStop (started count falls to 0). A
 * configuration-change flag holds back the stop/active pair during a recreation. A list of live
 * Activities serves finishIfCreated, and the first Activity created in the process may fire the
 * restore callback. All of this state is static.
 */
package com.zalvino.lib.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪应用内 Activity 的生命周期：
 * 第一个 Activity 可见时应用进入前台（onAppActive），最后一个 Activity 不可见时应用退到后台（onAppStop），
 * 没有任何 Activity 处于 resumed 状态时为 onAppInactive。
 * 也记录已创建未销毁的 Activity，供 finishIfCreated 关闭。
 */
public class AppMaintenance {

    /**
     * Holds each Activity from onActivityCreated until onActivityDestroyed.
     */
    private static final List<Activity> sCreatedActivities = new ArrayList<>();
    private static final List<OnAppActiveCallback> sAppActiveCallbacks = new ArrayList<>();

    private static OnAppRestoreCallback sOnAppRestoreCallback;
    /**
     * Set once per registerApp, so only the first Activity created after it can fire onAppRestore.
     */
    private static boolean sHasCreatedActivity = false;
    private static int sStartedCount = 0;
    private static int sResumedCount = 0;
    /**
     * Set from the stopping Activity in onActivityStopped and cleared by the next
     * onActivityStarted. Rotation trace: stop takes the count from 1 to 0 with the flag true, so
     * there is no onAppStop; the new Activity's start takes it from 0 to 1, still flagged, so
     * there is no onAppActive, and then the flag resets.
     */
    private static boolean sIsChangingConfigurations = false;

    /**
     * 在 Application.onCreate 中调用一次，之后再注册回调。每次调用都从头开始跟踪（清空之前的记录和回调）。
     *
     * @param onAppRestoreCallback 进程被系统回收后由系统重建 Activity 时（本进程的第一个 Activity 带有
     *                             savedInstanceState），在该 Activity 创建前回调，用于恢复内存中的数据
     */
    public static void registerApp(Application application, OnAppRestoreCallback onAppRestoreCallback) {
        sOnAppRestoreCallback = onAppRestoreCallback;
        sCreatedActivities.clear();
        sAppActiveCallbacks.clear();
        sHasCreatedActivity = false;
        sStartedCount = 0;
        sResumedCount = 0;
        sIsChangingConfigurations = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!sHasCreatedActivity) {
                    sHasCreatedActivity = true;
                    // A first Activity started normally gets null here, so onAppRestore stays
                    // silent on a fresh launch.
                    if (savedInstanceState != null && sOnAppRestoreCallback != null) {
                        sOnAppRestoreCallback.onAppRestore();
                    }
                }
                sCreatedActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStartedCount++;
                if (sStartedCount == 1 && !sIsChangingConfigurations) {
                    // Loops over a copy so that a callback can register another callback without a
                    // ConcurrentModificationException.
                    for (OnAppActiveCallback callback : new ArrayList<>(sAppActiveCallbacks)) {
                        callback.onAppActive();
                    }
                }
                // Cleared on every start, so the flag covers only the one start that follows a
                // configuration-change stop.
                sIsChangingConfigurations = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sResumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                sResumedCount--;
                // Activity A pauses before Activity B resumes, so the count briefly hits 0 and
                // onAppInactive also fires on navigation inside the app, not only on leaving it.
                if (sResumedCount == 0) {
                    for (OnAppActiveCallback callback : new ArrayList<>(sAppActiveCallbacks)) {
                        callback.onAppInactive();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedCount--;
                // Read at stop time because this is when the Activity can tell whether it is being
                // torn down only to be recreated.
                sIsChangingConfigurations = activity.isChangingConfigurations();
                // 横竖屏切换等重建不算退到后台
                if (sStartedCount == 0 && !sIsChangingConfigurations) {
                    for (OnAppActiveCallback callback : new ArrayList<>(sAppActiveCallbacks)) {
                        callback.onAppStop();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sCreatedActivities.remove(activity);
            }
        });
    }

    /**
     * There is no duplicate check, so a callback added twice is called twice per event;
     * registerApp clears the list, so callbacks must be added after it.
     */
    public static void addAppActiveCallback(OnAppActiveCallback callback) {
        sAppActiveCallbacks.add(callback);
    }

    /**
     * 关闭所有已创建且未销毁、类名为 className 的 Activity
     */
    public static void finishIfCreated(String className) {
        // Loops over a copy so changes to the list during finishing cannot disturb it; the match
        // uses getClass().getName(), the fully qualified name with its package, so a simple class
        // name never matches, and Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(sCreatedActivities)) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public interface OnAppActiveCallback {
        /**
         * 应用回到前台（第一个 Activity 可见）
         */
        void onAppActive();

        /**
         * 没有 Activity 处于前台交互状态
         */
        void onAppInactive();

        /**
         * 应用退到后台（最后一个 Activity 不可见）
         */
        void onAppStop();
    }

    public interface OnAppRestoreCallback {
        void onAppRestore();
    }
}
