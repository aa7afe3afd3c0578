/*
 * Shows the study-timing dialogs one at a time while keeping a single shared reference to the one
 * currently tracked. Each show method takes the class lock, dismisses the tracked dialog, then
 * builds and shows a new one and stores it, so a new dialog replaces the previous one. All
 * end-study variants differ only in message, button label and cancel option, and they funnel into
 * one method that first looks up the latest unfinished class hour and shows a toast instead of a
 * dialog when none exists. Builder-made dialogs go through createAndShowDialog, whose dismiss
 * listener clears the shared reference only while it still points at that dialog.
 */
package com.zalvino.student.timing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.BaseDialog;
import com.zalvino.student.app.Config;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.view.BeginStudyDialog;
import com.zalvino.student.timing.view.EndStudyDialog;
import com.zalvino.student.timing.view.HeartbeatTimeErrorDialog;
import com.zalvino.student.timing.view.ReachDailyStudyLimitTimeViewHolder;
import com.zalvino.student.timing.view.StudyCompleteViewHolder;
import com.zalvino.student.timing.view.UploadClassHourDialog;
import com.zalvino.student.timing.view.UploadClassHourFailedDialog;
import com.zalvino.student.timing.view.UploadClassHourSuccessDialog;

/**
 * 学时对话框工具
 */
public class StudyDialogHelper {

    /**
     * The dialog last shown by this helper; it is cleared only by showBeginStudyDialog and by the
     * dismiss listener set in createAndShowDialog, so other dialogs stay referenced after they
     * close.
     */
    private static Dialog instance = null;

    /**
     * Set to -1 each time the begin-study dialog is opened; nothing else in this class writes it.
     */
    public static int sSelectedSubject;

    /**
     * Dismisses the tracked dialog but leaves the reference in place; any exception is printed and
     * swallowed.
     */
    public static void dismissDialog() {
        // Skips dismissing entirely when the dialog's activity is finishing or destroyed.
        if (instance != null && instance.getContext() != null && instance.getContext() instanceof Activity &&
                (((Activity) instance.getContext()).isFinishing() || ((Activity) instance.getContext()).isDestroyed()))
            return;
        try {
            // Dismisses only while the dialog still has a window and window manager, avoiding a
            // dismiss on a dialog that is not attached.
            if (instance != null && instance.getWindow() != null && instance.getWindow().getWindowManager() != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBeginStudyDialog(Context context, DialogInterface.OnClickListener onClickOkListener) {
        // Does nothing when the activity is finishing or destroyed, since a dialog cannot be shown
        // on it.
        if (context instanceof Activity && (context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;
        synchronized (StudyDialogHelper.class) {
            try {
                // Only a showing dialog is dismissed here; any failure is swallowed, and the
                // finally block drops the reference either way.
                if (instance != null && instance.isShowing()) {
                    instance.dismiss();
                }
            } catch (Exception e) {
            } finally {
                instance = null;
            }
            // Resets the selection before the new dialog opens, so a value left from an earlier
            // session is not kept.
            sSelectedSubject = -1;
            BeginStudyDialog dialog = new BeginStudyDialog(context);
            dialog.setOnClickBeginListener(onClickOkListener);
            dialog.show();
            instance = dialog;
        }
    }

    public static void showEndStudyDialog(Context context, DialogInterface.OnClickListener onClickOkListener) {
        // The cancel button is shown; the ...2 variant below is the same text without it.
        showEndStudyDialog(context, "请查看学时记录并确定是否结束计时。", true, onClickOkListener);
    }

    public static void showEndStudyDialog2(Context context, DialogInterface.OnClickListener onClickOkListener) {
        showEndStudyDialog(context, "请查看学时记录并确定是否结束计时。", false, onClickOkListener);
    }

    public static void showEndStudyDialog3(Context context, DialogInterface.OnClickListener onClickOkListener) {
        // The message embeds the valid training minutes read from UserInfoPrefs and passes its own
        // OK label instead of null.
        showEndStudyDialog(context, "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？", "结束计时", true, onClickOkListener);
    }

    public static void showMakeUpEndStudyDialog(Context context, DialogInterface.OnClickListener onClickOkListener) {
        showEndStudyDialog(context, "您上一条学时记录未进行结束操作，请查看学时记录并结束计时。", false, onClickOkListener);
    }

    public static void showMakeUpEndStudyDialog2(Context context, DialogInterface.OnClickListener onClickOkListener) {
        showEndStudyDialog(context, "系统已为你结束学时，请确定学时并进行结束计时拍照。", false, onClickOkListener);
    }

    public static void showMakeUpEndStudyDialog3(Context context, DialogInterface.OnClickListener onClickOkListener) {
        // Integer division of the heartbeat limit by 60, e.g. 1800 gives 30 and 90 gives 1, so any
        // remainder is dropped from the minutes shown.
        showEndStudyDialog(context, "你超过" + (Config.TIMING_HEARTBEAT_MAX_ERROR / 60) + "分钟未进行任何操作，系统已为你结束学时，请确定学时并进行结束计时拍照。", false, onClickOkListener);
    }

    public static void showEndStudyDialog(Context context, String text, boolean showCancelButton, DialogInterface.OnClickListener onClickOkListener) {
        // Passes null as okText, leaving the label choice to EndStudyDialog.
        showEndStudyDialog(context, text, null, showCancelButton, onClickOkListener);
    }

    public static void showEndStudyDialog(Context context, String text, String okText, boolean showCancelButton, DialogInterface.OnClickListener onClickOkListener) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;
        synchronized (StudyDialogHelper.class) {
            try {
                // Dismisses regardless of whether the dialog is showing; an exception is printed
                // and the method goes on to show the new dialog.
                if (instance != null) {
                    instance.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new dialog is only shown when an unfinished class hour exists; otherwise a toast
            // appears and the reference still points at the dialog just dismissed.
            ClassHour currentClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
            if (currentClassHour != null) {
                EndStudyDialog dialog = new EndStudyDialog(context, text, okText, currentClassHour, showCancelButton);
                dialog.setOnClickEndListener(onClickOkListener);
                dialog.show();
                instance = dialog;
            } else {
                ToastUtil.showToast(context, "数据异常：找不到开始计时数据！");
            }
        }
    }

    /**
     * Unlike the begin and end dialogs, there is no finishing-activity check and the dismiss is
     * not wrapped in try, so an exception from it reaches the caller.
     */
    public static void showReachDailyStudyLimitTimeDialog(Context context, DialogInterface.OnClickListener onClickOkListener) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }

            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setCenterView(new ReachDailyStudyLimitTimeViewHolder(context).getView())
                    .setPositiveButton("确定", onClickOkListener);
            // Stores the built dialog in instance and attaches the clearing dismiss listener.
            createAndShowDialog(builder);
        }
    }

    public static void showStudyCompleteDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }

            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setCenterView(new StudyCompleteViewHolder(context).getView())
                    .setPositiveButton("确定", null);
            createAndShowDialog(builder);
        }
    }

    public static void showHeartbeatTimeErrorDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            // Built directly rather than through createAndShowDialog, so no listener clears the
            // reference when it closes.
            instance = new HeartbeatTimeErrorDialog(context);
            instance.show();
        }
    }

    public static void showUploadClassHourDialog(Context context,int subject, DialogInterface.OnClickListener onClickOkListener) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            // The subject is handed to the dialog's constructor; this class does not use it
            // otherwise.
            UploadClassHourDialog dialog = new UploadClassHourDialog(context,subject);
            dialog.setOnClickOKListener(onClickOkListener);
            dialog.show();
            instance = dialog;
        }
    }

    public static void showUploadClassHourSuccessDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new UploadClassHourSuccessDialog(context);
            instance.show();
        }
    }

    public static void showUploadClassHourFailedDialog(Context context, DialogInterface.OnClickListener onClickOkListener) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            UploadClassHourFailedDialog dialog = new UploadClassHourFailedDialog(context);
            dialog.setOnClickOKListener(onClickOkListener);
            dialog.show();
            instance = dialog;
        }
    }

    public static void createAndShowDialog(BaseDialog.Builder builder) {
        // Same as the two-argument form with no extra dismiss listener.
        createAndShowDialog(builder, null);
    }

    /**
     * Assigns instance without taking the lock itself; the show methods in this class call it
     * while already holding the class lock.
     */
    public static void createAndShowDialog(BaseDialog.Builder builder, DialogInterface.OnDismissListener onDismissListener) {
        instance = builder.create();
        // The caller's listener runs first, then the shared reference is cleared.
        instance.setOnDismissListener((DialogInterface dialog) -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
            // Only clear the shared reference if it still points to this dialog
            synchronized (StudyDialogHelper.class) {
                // If a newer dialog B replaced this dialog A before A finished closing, instance
                // is B, so A's listener leaves B tracked.
                if (instance == dialog) {
                    instance = null;
                }
            }
        });
        // Shown only after the listener is attached, so any dismissal is seen by it.
        instance.show();
    }
}
