/*
 * Pauses and resumes study timing as the app moves between foreground and background. onAppStop
 * records the stop time and, while the heartbeat is looping, pauses timing through EventBus and
 * the home timer UI. onAppActive resumes timing, shows a notice, flags a recommendation dialog
 * after three idle hours, and opens the splash ad when the time in the background reached the
 * configured interval. Both methods use stopTime, so the splash-ad check depends on onAppStop
 * having run first.
 */
package com.zalvino.student.app;

import android.text.TextUtils;
import android.util.Log;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.home.view.HomeFragment3;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashADActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.EventBus;

public class OnAppActiveCallbackImpl implements AppMaintenance.OnAppActiveCallback {
    /**
     * Zero means no stop was recorded since the last activation; onAppActive resets it, so a cold
     * start never opens the splash ad.
     */
    long stopTime = 0;
    @Override
    public void onAppActive() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            App.isHeartbeatLooping = true;
            Log.e("计时", "onResume");

            // A notice is shown in plain timing mode, or in video/class study only while the video
            // detail page is open; other study screens get no notice.
            String tips = "";
            if (!App.isOnVideoStudy && !App.isClassStudy) {
                tips = App.getInstance().getResources().getString(R.string.app_name) + "为你继续计时";

            } else if (VideoStudyOutlineActivity.Companion.isVideoDetailPage()) {
                // 视频学习视频播放界面
                tips = App.getInstance().getResources().getString(R.string.app_name) + "为你继续计时";
            }

            if (!TextUtils.isEmpty(tips)) {
                ToastUtil.showToast(App.getInstance(), tips);
            }

            // Video/class study on the detail page sets pauseIn and posts event 9; the other two
            // branches post event 15 with true, matching the event 15 with false that onAppStop
            // posts.
            if (App.isOnVideoStudy || App.isClassStudy) {
                if (VideoStudyOutlineActivity.Companion.isVideoDetailPage()) {
                    // 视频学习视频播放界面
                    VideoStudyOutlineActivity.Companion.setPauseIn(true);
                    EventBus.getDefault().post(new EventAction<>(9, true));
                } else {
                    EventBus.getDefault().post(new EventAction<>(15, true));
                }
            } else {
                //继续计时
                EventBus.getDefault().post(new EventAction<>(15, true));
            }
            if (!App.isOnVideoStudy && !App.isClassStudy) {
                HomeFragment3.getInstance().pauseTimerDateUI(true);

            }
        }

        long currentTime = System.currentTimeMillis();
        long saveTime = UserInfoPrefs.getInstance().getLastActiveTime();
        // 超过3小时未活跃则展示推荐弹窗
        if (currentTime - saveTime > 3 * 60 * 60 * 1000) {
            // The limit is 3 * 60 * 60 * 1000 = 10,800,000 ms; a gap of 10,800,001 ms sets the
            // flag, and exactly 10,800,000 ms does not.
            MainActivity.sShowRecommendDialog = true;
        }
        UserInfoPrefs.getInstance().saveLastActiveTime(System.currentTimeMillis());


        long interval = AppPrefs.getInstance().getInterval();

        // Seconds spent in the background; e.g. a stop 45,000 ms ago with interval 30 gives 45 >=
        // 30, so the splash ad opens.
        long total_stopTime = (System.currentTimeMillis() - stopTime) / 1000;

        Log.e("计时", "interval=" + interval + "   total_stopTime=" + total_stopTime);
        // 大于xx秒 并且 第一启动的时候也不展示
        if (total_stopTime >= interval && stopTime > 0) {
            SplashADActivity.start(App.getInstance());
        }
        stopTime = 0;
    }

    @Override
    public void onAppInactive() {
    }

    @Override
    public void onAppStop() {
        // Recorded even when no timer is running, so the splash-ad check still works when the app
        // returns.
        stopTime = System.currentTimeMillis();
        if (ClassHourUtil.isHeartbeatLooping()) {
            App.isHeartbeatLooping = false;
            Log.e("计时", "stop");
            EventBus.getDefault().post(new EventAction<>(15, false));
            if (!App.isOnVideoStudy && !App.isClassStudy) {
                HomeFragment3.getInstance().pauseTimerDateUI(false);
            }
        }
    }
}
