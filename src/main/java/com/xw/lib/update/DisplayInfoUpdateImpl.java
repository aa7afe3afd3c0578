/*
 * Turns the update check's callbacks into UI: each check event is relayed to the optional
 * OnCheckListener, and a usable new version also opens a dialog whose buttons call OnClickAction.
 * onNewVersion decides what counts as a new version: a result without a download url is reported
 * to the listener as type 0, already up to date. For a forced update the dialog has only the
 * confirm button and cannot be dismissed, so onCancel is never called for it.
 */
package com.xw.lib.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 检查更新的结果处理: 通知 OnCheckListener, 有新版本时弹出更新提示框,
 * 用户的选择交给 OnClickAction(如下载安装)
 */
public class DisplayInfoUpdateImpl implements XWUpdateManager.CheckUpdateCallback {

    public interface OnCheckListener {
        void onCheckStarted();

        void onCheckCompleted();

        void onNewVersion(NewVersionInfo info);

        /**
         * @param type     错误码, 0 表示已是最新版本
         * @param errorMsg 说明
         */
        void onNoNewVersion(int type, String errorMsg);
    }

    public interface OnClickAction {
        void onConfirm(NewVersionInfo newVersionInfo);

        void onCancel(NewVersionInfo newVersionInfo);
    }

    private Context context;
    private OnCheckListener onCheckListener;
    /**
     * May be null; the dialog still shows, and pressing a button then only closes it.
     */
    private OnClickAction onClickAction;

    /**
     * @param onCheckListener 可以为 null
     */
    public DisplayInfoUpdateImpl(Context context, OnCheckListener onCheckListener, OnClickAction onClickAction) {
        this.context = context;
        this.onCheckListener = onCheckListener;
        this.onClickAction = onClickAction;
    }

    @Override
    public void onStart() {
        if (onCheckListener != null) onCheckListener.onCheckStarted();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Errors share onNoNewVersion with the up-to-date case; the listener tells them apart by
        // type, where 0 means already the latest version.
        if (onCheckListener != null) onCheckListener.onNoNewVersion(errorCode, errorMsg);
    }

    @Override
    public void onCompleted() {
        if (onCheckListener != null) onCheckListener.onCheckCompleted();
    }

    /**
     * A null info or one without a download url means there is no newer version.
     */
    @Override
    public void onNewVersion(final NewVersionInfo newVersionInfo) {
        if (newVersionInfo == null || TextUtils.isEmpty(newVersionInfo.getUrl())) {
            // E.g. a response whose data has url "" ends here and no dialog is shown.
            if (onCheckListener != null) onCheckListener.onNoNewVersion(0, "当前已是最新版本");
            return;
        }
        if (onCheckListener != null) onCheckListener.onNewVersion(newVersionInfo);
        // The listener is told before the dialog opens, and the dialog shows even when no listener
        // is set.
        showUpdateDialog(newVersionInfo);
    }

    private void showUpdateDialog(final NewVersionInfo newVersionInfo) {
        // A null version name becomes an empty string so the title does not end in "null".
        String versionName = newVersionInfo.getVersionName() == null ? "" : newVersionInfo.getVersionName();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(newVersionInfo.getUpdateContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickAction != null) onClickAction.onConfirm(newVersionInfo);
                    }
                });
        if (newVersionInfo.isForceUpdate()) {
            // A forced update can only be confirmed.
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onClickAction != null) onClickAction.onCancel(newVersionInfo);
                }
            });
            // Back key or an outside tap cancels the dialog without any button, so it is reported
            // as onCancel too, the same as 以后再说.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onClickAction != null) onClickAction.onCancel(newVersionInfo);
                }
            });
        }
        // context must be able to host a dialog window, normally an Activity; showing it from an
        // application context fails when the window is added.
        builder.show();
    }
}
