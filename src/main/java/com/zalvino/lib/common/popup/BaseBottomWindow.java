/*
 * Dialog that sits at the bottom of the screen and spans its full width. The constructor sets the
 * animation, outside-touch and back-key dismissal, and bottom gravity; show() then widens the
 * window. Subclasses choose the height by overriding getWindowHeight(), or call a config* variant
 * for a fixed height or extra padding.
 */
package com.zalvino.lib.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvino.lib.common.R;

/**
 *
 * 底部弹窗
 */
public class BaseBottomWindow extends Dialog {

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected Context mContext;

    public BaseBottomWindow(Context context) {
        this(context, R.style.common__Dialog);
    }

    /**
     * Gravity is set once here, while width and height are applied only in show().
     */
    public BaseBottomWindow(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopupAnim_translate);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        configGravityBottom();
    }

    @Override
    public void show() {
        super.show();
        // 一定要在show方法后面，否则不起效果
        configWidthMatchParent();
    }

    /**
     * Gravity.BOTTOM (0x50) OR Gravity.CENTER (0x11) gives 0x51, which is BOTTOM plus
     * CENTER_HORIZONTAL, because the vertical-center bit is already part of BOTTOM. Any exception
     * is swallowed, leaving the default gravity.
     */
    protected void configGravityBottom() {
        try {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.gravity = Gravity.BOTTOM | Gravity.CENTER;
            getWindow().setAttributes(wl);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the decor padding stops the theme from insetting the full-width content.
     */
    protected void configWidthMatchParent() {
        try {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = getWindowHeight();
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(wl);
        } catch (Exception e) {
        }
    }

    /**
     * Same as configWidthMatchParent() but keeps a bottom inset of paddingBottom pixels.
     */
    protected void configWidthMatchParent(int paddingBottom) {
        try {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = getWindowHeight();
            getWindow().getDecorView().setPadding(0, 0, 0, paddingBottom);
            getWindow().setAttributes(wl);
        } catch (Exception e) {
        }
    }

    /**
     * Like the bottom-inset variant, but the inset goes on top.
     */
    protected void configWidthMatchParentPaddingTop(int paddingTop) {
        try {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = getWindowHeight();
            getWindow().getDecorView().setPadding(0, paddingTop, 0, 0);
            getWindow().setAttributes(wl);
        } catch (Exception e) {
        }
    }

    /**
     * Fixed-height variant that ignores getWindowHeight(); height is in pixels or a LayoutParams
     * constant.
     */
    protected void configWidthAndHeight(int height) {
        try {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = height;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(wl);
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses override this to change the height used by show() and the padding variants.
     */
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
