/*
 * A full-screen, focusable PopupWindow that dims its Activity's window while shown.
 * showAtLocation(View) centres the popup and then applies mDesAlpha to the Activity window, and
 * the dismiss listener set in the constructor resets the alpha to 1.
 */
package com.zalvino.lib.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 全屏弹窗：显示时把所属 Activity 的窗口调暗到 setDesAlpha 给出的透明度，关闭时恢复。
 */
public class BasePopupWindow extends PopupWindow {

    private final Activity mActivity;
    private float mDesAlpha = 1.0f;

    public BasePopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions; the fully transparent colour keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A caller's own setOnDismissListener replaces this listener, and the window then stays
        // dimmed after dismissal.
        super.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    /**
     * 显示时所属窗口的透明度（0~1），1 为不调暗
     */
    public void setDesAlpha(float desAlpha) {
        mDesAlpha = desAlpha;
    }

    /**
     * 在 parent 所在窗口中居中显示
     */
    public void showAtLocation(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Only this overload dims the window; the inherited four-argument showAtLocation or
        // showAsDropDown shows the popup at full brightness.
        setWindowAlpha(mDesAlpha);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The attributes must be set back on the window for the new alpha to apply; 0.5 makes the
        // whole Activity window half transparent.
        mActivity.getWindow().setAttributes(lp);
    }
}
