/*
 * Shows download progress in one notification and passes the end of a download on to the option's
 * result callback. The listener returned by getDownloadListener drives it: onStart posts a "准备下载"
 * notice, onProgress refreshes it about once a second, and completion, failure or cancel remove it
 * and tell the callback. Every post uses NOTIFICATION_ID, so each replaces the one before.
 * lastUpdateTime and lastProgress carry state between refreshes to work out speed and time left.
 */
package com.xw.lib.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.R;

import java.util.Locale;

public class NotificationProgressAction extends DownloadAction {

    /**
     * One fixed id lets dismissNotification remove whichever notice was posted last.
     */
    public static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_ID = "version_update";
    private DownloadManager.DownloadListener notificationProgressListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            showNotification();
        }

        @Override
        public void onCompleted(String filePath) {
            dismissNotification();
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCompleted(filePath);
            }
        }

        @Override
        public void onProgress(long cur, long total) {
            updateProgress(cur, total);
        }

        @Override
        public void onFailed(Throwable t) {
            // A null throwable is reported as an empty message rather than being dereferenced.
            onDownFailed(t == null ? "" : t.getMessage());
        }

        @Override
        public void onCanceled() {
            cancelDownload();
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCanceled();
            }
            dismissNotification();
        }
    };

    private Context appContext;
    private NotificationManager notificationManager;
    /**
     * Starting at 0 makes the first progress tick pass the one-second check at once.
     */
    private long lastUpdateTime = 0;
    /**
     * -1 marks that no earlier sample exists, so the first refresh shows no speed and "计算中...".
     */
    private long lastProgress = -1;

    public NotificationProgressAction(DownLoadOption option) {
        super(option);
        notificationManager = (NotificationManager) option.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        appContext = option.getContext().getApplicationContext();
        // 8.0 起通知必须属于一个渠道, 否则不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance is low, so progress updates show without sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.version_update_app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {
        return notificationProgressListener;
    }

    @Override
    public void onCancel(NewVersionInfo info) {

    }

    private void onDownFailed(String errorMessage) {
        if (option.getDownloadResultCallback() != null) {
            option.getDownloadResultCallback().onFailed(errorMessage);
        }
        dismissNotification();
    }

    /**
     * Ticks within 1000 ms of the last shown one are dropped unless the download is complete; for
     * example, ticks 300 ms and 700 ms after a refresh are skipped, one at 1100 ms is shown.
     */
    private synchronized void updateProgress(long current, long total) {
        long currentTime = System.currentTimeMillis();
        if (current == total || currentTime - 1000 > lastUpdateTime) {
            // The elapsed milliseconds feed the speed; on the first call it spans from 0, but
            // lastProgress is still -1 then, so it is not used.
            updateNotificationProgress(current, total, currentTime - lastUpdateTime);
            lastUpdateTime = currentTime;
        }
    }

    private void updateNotificationProgress(long cur, long total, long time) {
        double speed = -1;
        if (lastProgress != -1) {
            // Speed is in progress units per millisecond: 3,000,000 now, 1,000,000 before, 1000 ms
            // elapsed gives 2000 per ms.
            speed = (cur - lastProgress) / (double) time;
        }
        lastProgress = cur;

        int max;
        int pro;
        //大于int最大值,使用比例来显示
        if (total > Integer.MAX_VALUE) {
            max = Integer.MAX_VALUE;
            if (cur == total) {
                pro = Integer.MAX_VALUE;
            } else {
                pro = (int) ((cur / (double) total) * Integer.MAX_VALUE);
            }
        } else {
            max = (int) total;
            pro = (int) cur;
        }

        CharSequence contentText;
        if (cur == total) {
            contentText = "下载完成";
        } else {
            contentText = getPercentStr(cur, total);
        }

        String timeStr = "计算中...";
        if (speed > 0) {
            // Remaining milliseconds are bytes left over speed: 6,000,000 left at 2000 per ms
            // gives 3000 ms, shown as 00:00:03.
            long lastTime = (long) ((total - cur) / speed);
            timeStr = getTimeFormat(lastTime);
        }

        NotificationCompat.Builder builder = createNotificationBuilder();

        Notification notification = builder
                .setProgress(max, pro, false)
                .setContentTitle(appContext.getString(R.string.version_update_app_name))
                .setContentText(contentText + "        " + timeStr)
                .build();

        notificationManager.notify(NOTIFICATION_ID, notification);

        lastProgress = cur;
    }

    private String getTimeFormat(long lastTime) {
        // Milliseconds become hours, minutes and seconds; hours are not wrapped, so 3,723,000 ms
        // gives "01:02:03".
        lastTime /= 1000;
        long second = lastTime % 60;
        lastTime /= 60;
        long min = lastTime % 60;
        lastTime /= 60;
        long hour = lastTime;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }

    private CharSequence getPercentStr(long cur, long total) {
        // Two decimals of the ratio, e.g. 1 of 3 gives "33.33%".
        return String.format(Locale.CHINA, "%.2f", (cur / (double) total) * 100) + "%";
    }

    private void dismissNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void showNotification() {

        NotificationCompat.Builder builder = createNotificationBuilder();
        Notification notification = builder
                .setContentTitle("准备下载")
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    protected NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.version_update_app_logo)
                .setOngoing(!option.isCancelable());
    }
}
