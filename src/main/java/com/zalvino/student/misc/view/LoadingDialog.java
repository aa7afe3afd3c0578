/*
 * Loading dialog with a frame animation and an optional message; its show and dismiss do nothing
 * while the host activity is finishing or, from API 17 on, already destroyed. The context passed
 * in must be an Activity, because both methods cast it.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private TextView tv_text;
    private ImageView iv_loading;

    public LoadingDialog(Context context) {
        super(context, R.style.common__DialogLoading);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        tv_text = (TextView) findViewById(R.id.tv_text);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The iv_loading drawable in the layout must be an AnimationDrawable; the animation starts
        // here, at construction.
        AnimationDrawable anim = (AnimationDrawable) iv_loading.getDrawable();
        anim.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        Activity activity = (Activity) context;
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older releases check
        // isFinishing alone.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void show() {
        Activity activity = (Activity) context;
        // Same guard as dismiss, so the dialog is never shown over an activity that is ending.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        } else {
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    /**
     * The String form goes through TextViewUtils, while the resource-id form below sets the text
     * directly and skips the call when tv_text is null.
     */
    public void setLoadingText(String str) {
        TextViewUtils.setTextOrGone(tv_text, str);
    }

    public void setLoadingText(int resId) {
        if (tv_text != null)
            tv_text.setText(resId);
    }
}
