/*
 * Shows download progress in a horizontal ProgressDialog and can hand the same download over to a
 * notification when the user taps the background button. Every event reaches baseDownListener,
 * which forwards it to the dialog listener or, once isBackground is set, to the
 * NotificationProgressAction's listener. Completion, failure and cancellation also go to the
 * option's result callback. The dialog is built lazily on the first onStart, reading the cancel
 * and background flags from option at that moment.
 */
package com.xw.lib.download;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.xw.lib.update.NewVersionInfo;

/**
 * 下载apk文件, 以进度对话框显示进度
 */
public class DialogProgressAction extends DownloadAction {

    /**
     * 是否在后台下载
     */
    private boolean isBackground = false;

    private ProgressDialog progressDialog;
    /**
     * isBackground is read on every event, so all events after the switch go to the notification;
     * onStart and onProgress never reach the result callback.
     */
    private DownloadManager.DownloadListener baseDownListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            if(isBackground) {
                notificationProgressAction.getDownloadListener().onStart();
            } else {
                dialogProgressListener.onStart();
            }
        }

        @Override
        public void onCompleted(String path) {
            if(isBackground) {
                notificationProgressAction.getDownloadListener().onCompleted(path);
            } else {
                dialogProgressListener.onCompleted(path);
            }
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCompleted(path);
            }
        }

        @Override
        public void onProgress(long currLen, long totalLen) {
            if(isBackground) {
                notificationProgressAction.getDownloadListener().onProgress(currLen, totalLen);
            } else {
                dialogProgressListener.onProgress(currLen, totalLen);
            }
        }

        @Override
        public void onFailed(Throwable error) {
            if(isBackground) {
                notificationProgressAction.getDownloadListener().onFailed(error);
            } else {
                dialogProgressListener.onFailed(error);
            }
            if (option.getDownloadResultCallback() != null) {
                // A null error is replaced by a fixed failure text, since getMessage() cannot be
                // called on it.
                option.getDownloadResultCallback().onFailed(error == null ? "下载失败" : error.getMessage());
            }
        }

        @Override
        public void onCanceled() {
            if(isBackground) {
                notificationProgressAction.getDownloadListener().onCanceled();
            } else {
                dialogProgressListener.onCanceled();
            }
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCanceled();
            }
        }
    };

    private DownloadManager.DownloadListener dialogProgressListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onCompleted(String path) {
            dismissProgressDialog();
        }

        @Override
        public void onProgress(long currLen, long totalLen) {
            updateProgress(currLen, totalLen);
        }

        @Override
        public void onFailed(Throwable error) {
            dismissProgressDialog();
        }

        @Override
        public void onCanceled() {
            cancelDownload();
        }
    };

    private NotificationProgressAction notificationProgressAction;

    public DialogProgressAction(DownLoadOption option) {
        super(option);
        // The notification action gets a copy of the option with no result callback, so results
        // reach that callback only from this class; clearing it on the copy leaves this option's
        // callback in place.
        notificationProgressAction = new NotificationProgressAction(DownLoadOption.copyFrom(option).setDownloadResultCallback(null));
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // The first call builds the dialog and falls through to show it; later calls show it again
        // only when it is not already showing.
        if(progressDialog == null) initProgressDialog();
        else if (progressDialog.isShowing()) return;

        // 显示
        progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // 初始化进度框
    private void initProgressDialog() {
        progressDialog = createProgressDialog();

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // Because the dialog is built on the first onStart, settings that DownloadAction.onConfirm
        // forces for mandatory updates are already applied when these flags are read.
        if(option.isCancelable()) {
            // 可以取消
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消下载
                    cancelDownload();
                }
            });

            progressDialog.setCancelable(true);
        } else {
            // 不可以取消
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消下载
                    cancelDownload();
                    // 关闭APP: 强制退出
                    System.exit(0);
                }
            });

            // With setCancelable(false) the back key cannot close the dialog, so the negative
            // button, which cancels and then calls System.exit(0), is the only way out.
            progressDialog.setCancelable(false);
        }

        // The background button exists only when enabled; it sets isBackground before dismissing,
        // so later progress goes to the notification instead of the closed dialog.
        if(option.isEnableBackground()) {
            // 启用后台
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 切换为后台
                    isBackground = true;
                    // 关闭对话框
                    dismissProgressDialog();

                    // 背景状态改变触发
                    onBackgroundChanged();
                }
            });
        }
    }

    /**
     * Only a DownloadProcessResultImpl callback is told about the switch; other callback types are
     * left unchanged.
     */
    private void onBackgroundChanged() {
        // 通知下载管理
        if(option.getDownloadResultCallback() instanceof DownloadProcessResultImpl) {
            ((DownloadProcessResultImpl) option.getDownloadResultCallback()).setBackground(isBackground);
        }

    }

    private void updateProgress(long currLen, long totalLen) {
        // Progress arriving while the dialog is hidden, e.g. after switching to background, is
        // dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            // ProgressDialog works with int, so totals above Integer.MAX_VALUE are scaled: a total
            // of 4294967294 with 2147483647 bytes done shows about half of MAX_VALUE, and a
            // finished download is set exactly to avoid rounding short.
            if(totalLen > Integer.MAX_VALUE) {
                progressDialog.setMax(Integer.MAX_VALUE);
                if(currLen == totalLen) {
                    progressDialog.setProgress(Integer.MAX_VALUE);
                } else {
                    // 超出int范围时按比例缩放
                    progressDialog.setProgress((int) (((double) currLen / (double) totalLen) * (double) Integer.MAX_VALUE));
                }
            } else {
                progressDialog.setMax((int) totalLen);
                progressDialog.setProgress((int) currLen);
            }

        }
    }

    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {
        return baseDownListener;
    }

    protected ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(option.getContext());
        // A null number format hides the current/max text, which would otherwise show raw byte
        // counts.
        progressDialog.setProgressNumberFormat(null);
        return progressDialog;
    }

    @Override
    public void onCancel(NewVersionInfo info) {

    }
}
