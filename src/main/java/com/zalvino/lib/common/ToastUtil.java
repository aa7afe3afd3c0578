/*
 * Shows short toasts that use a custom layout whose tv_text view holds the message, and logs each
 * message before showing it. showToast posts the toast to an Activity's UI thread only while that
 * Activity is still alive, and shows it directly for any other context. The other two entry points
 * place the toast below a given view or at the screen centre. All paths build the toast through
 * createToast.
 */
package com.zalvino.lib.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.utils.LogUtil;

public class ToastUtil {

    public static void showToast(final Context context, final String text) {
        LogUtil.i("ToastUtil::showToast", text);
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast = createToast(context, text);
                            mToast.show();
                        }
                    });
                }
            } else {
                if (!activity.isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast = createToast(context, text);
                            mToast.show();
                        }
                    });
                }
            }

        } else {
            // A non-Activity context is shown on the calling thread, which must therefore have a
            // Looper.
            Toast mToast = createToast(context, text);
            mToast.show();
        }
    }

    private static Toast createToast(Context context, String text) {
        // makeText is called with empty text only to get a short-duration toast; its view is then
        // replaced by the inflated layout.
        Toast mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View view = View.inflate(context, R.layout.common__view_toast_text, null);
        mToast.setView(view);

        TextView textView = (TextView) mToast.getView().findViewById(R.id.tv_text);
        textView.setText(text);
        return mToast;
    }

    /**
     * Returns without showing anything when the anchor is null.
     */
    public static void showToastBelow(final View achor, final String text) {
        LogUtil.i("ToastUtil::showToast", text);
        if (achor == null) {
            return;
        }
        Toast mToast = createToast(achor.getContext(), text);
        // The offset is measured from the top of the window, not from the anchor, so the anchor's
        // on-screen position is added to its height to place the toast just below it.
        int[] location = new int[2];
        achor.getLocationOnScreen(location);
        // For an anchor whose top is at y=400 with height 60, the toast's top is placed 460 pixels
        // from the top.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + achor.getHeight());
        mToast.show();
    }

    public static void showToastCenter(final Context context, final String text) {
        LogUtil.i("ToastUtil::showToast", text);
        Toast mToast = createToast(context, text);
        // Zero offsets keep the toast exactly at the screen centre.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
