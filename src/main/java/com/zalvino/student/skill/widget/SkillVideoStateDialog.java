/*
 * Builds and shows a centered tip dialog with a title, a message and up to two buttons, configured
 * through chained setters. builder() must be called first, since it inflates the layout, looks up
 * the text views and creates the Dialog that every other method uses. Each title or button setter
 * also raises a matching show flag. show() reads those flags in setLayout() to decide which views
 * to make visible before displaying the dialog. Button taps run the caller's listener and then
 * dismiss, which in turn fires any OnDismissListener registered on this wrapper.
 */
package com.zalvino.student.skill.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;

public class SkillVideoStateDialog {

    /**
     * Context used both to inflate the layout and to look up the window service for the screen
     * width.
     */
    private Context mContext;
    private Dialog mDialog;

    /**
     * Show flags raised by the setters and read only in setLayout() when show() runs. The middle
     * flag starts false and no setter here sets it.
     */
    private boolean mIsShowTitle, mIsShowContentMsg, mIsShowPositiveBtn, mIsShowMiddleBtn,
            mIsShowNegativeBtn;

    private TextView mTitle, mPositiveBtn, mNegativeBtn,dialog_content;

    /**
     * Read when the dialog is dismissed, not when it is registered, so it can be set before or
     * after builder().
     */
    private OnDismissListener onDismissListener;
    public SkillVideoStateDialog(Context context) {
        mContext = context;
        mIsShowTitle = false;
        mIsShowContentMsg = false;
        mIsShowPositiveBtn = false;
        mIsShowMiddleBtn = false;
        mIsShowNegativeBtn = false;

    }

    /**
     * Creates the view hierarchy and the Dialog, so none of the other setters can be called before
     * this. The window is 90% of the screen width (a 1080 px display gives 972 px) with height
     * wrapping the content. It starts cancelable by the back key but not by a touch outside.
     */
    public SkillVideoStateDialog builder() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_skill_video, null);
        mTitle = (TextView) layout.findViewById(R.id.dialog_title);
        mPositiveBtn = (TextView) layout.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) layout.findViewById(R.id.btn_close);
        dialog_content = (TextView) layout.findViewById(R.id.dialog_content);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mDialog = new Dialog(mContext,R.style.TipsDialog);
        mDialog.setContentView(layout);
        mDialog.getWindow().setLayout((int) (display.getWidth() * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // Bridges the platform dismiss callback to this class's own listener, so button taps,
        // dismiss() and a back-key cancel all reach it.
        mDialog.setOnDismissListener(dialog -> {
            if(onDismissListener!=null){
                onDismissListener.onDismiss();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }
    /**
     * An empty or null message falls back to a fixed default text. Unlike the title and button
     * setters, this raises no flag, so the content view's visibility is left as the layout defines
     * it.
     */
    public SkillVideoStateDialog setMsg(String msg) {
       if(TextUtils.isEmpty(msg)){
           dialog_content.setText("提示");
       }else {
           dialog_content.setText(msg);
       }
        return this;
    }
    /**
     * An empty or null title is replaced by a fixed default text, so the title is never blank once
     * this is called.
     */
    public SkillVideoStateDialog setTitle(String title) {
        mIsShowTitle = true;
        if(TextUtils.isEmpty(title)){
            mTitle.setText("温馨提示");
        }else {
            mTitle.setText(title);
        }
        return this;
    }

    public SkillVideoStateDialog setTitle(int id) {
        mIsShowTitle = true;
        mTitle.setText(id);
        return this;
    }

    public SkillVideoStateDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public SkillVideoStateDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Sets the label and click handler together. The caller's listener runs before the dialog is
     * dismissed, so it still sees the dialog on screen. A null listener just closes the dialog.
     */
    public SkillVideoStateDialog setPositiveBtn(String text, final OnPositiveListener onPositiveListener) {
        mIsShowPositiveBtn = true;
        if(TextUtils.isEmpty(text)){
            mPositiveBtn.setText("确定");
        }else {
            mPositiveBtn.setText(text);
        }
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveListener != null) {
                    onPositiveListener.onPositive(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }

    public SkillVideoStateDialog setNegativeBtn(String text,
                                                final OnNegativeListener onNegativeListener) {
        mIsShowNegativeBtn = true;
        if(TextUtils.isEmpty(text)){
            mNegativeBtn.setText("取消");
        }else {
            mNegativeBtn.setText(text);
        }

        mNegativeBtn.setOnClickListener(v -> {
            if(onNegativeListener != null) {
                onNegativeListener.onNegative(v);
            }
            mDialog.dismiss();
        });

        return this;
    }

    /**
     * Only ever makes views visible and never hides them, so it relies on the layout's own initial
     * visibility. Each of the four positive/middle combinations in which the negative flag is set
     * shows the negative button, and each one in which the positive flag is set shows the positive
     * button. The negative button gets the paired background only when it shares the row with
     * another button. When it appears alone, its background is untouched.
     */
    private void setLayout() {

        boolean isSetAnyComponent = false;

        if (mIsShowTitle) {
            isSetAnyComponent = true;
            mTitle.setVisibility(View.VISIBLE);
        }

        if (mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

        }

        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
        }

        if (mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mPositiveBtn.setVisibility(View.VISIBLE);
        }

        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn
                    .setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
        }

        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mPositiveBtn.setVisibility(View.VISIBLE);
        }

        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            isSetAnyComponent = true;
        }

        if (!mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            isSetAnyComponent = true;
            mNegativeBtn.setVisibility(View.VISIBLE);
        }

        // Reached only when no title or button flag was raised. For example, a dialog with just
        // setMsg() gets a visible title that carries a warning text.
        if (!isSetAnyComponent) {
            mTitle.setText("未设置任何组件!");
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is decided here rather than in the setters, so setters called after show() change
     * text but not which views appear.
     */
    public void show() {
        setLayout();
        mDialog.show();
    }
    /**
     * Guarded so that it is a no-op before builder() has run or when the dialog is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /******设置标题--start*****/
    public SkillVideoStateDialog setTitleText(String text) {
        mIsShowTitle = true;
        if (TextUtils.isEmpty(text))
            mTitle.setText("提示");
        else {
            mTitle.setText(text);
        }
        return this;
    }

    public SkillVideoStateDialog setTitleText(int resId) {
        mIsShowTitle = true;
        mTitle.setText(resId);
        return this;
    }

    /**
     * Even a colour or size change raises the show flag, so styling the title alone is enough to
     * make it visible on show().
     */
    public SkillVideoStateDialog setTitleTextColor(int color) {
        mIsShowTitle = true;
        mTitle.setTextColor(color);
        return this;
    }

    public SkillVideoStateDialog setTitleTextSize(int size) {
        mIsShowTitle = true;
        mTitle.setTextSize(size);
        return this;
    }
    /******设置标题--end*****/
    
    
    /******设置取消--start*****/
    public SkillVideoStateDialog setNegativeBtnText(String text) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(text))
            mNegativeBtn.setText("取消");
        else {
            mNegativeBtn.setText(text);
        }
        return this;
    }

    public SkillVideoStateDialog setNegativeBtnText(int resId) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(resId);
        return this;
    }

    public SkillVideoStateDialog setNegativeBtnTextColor(int color) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextColor(color);
        return this;
    }

    public SkillVideoStateDialog setNegativeBtnTextSize(int size) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置取消按钮监听
     */
    public SkillVideoStateDialog setNegativeBtnListener(final OnNegativeListener onNegativeListener) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNegativeListener != null) {
                    onNegativeListener.onNegative(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }
    /******设置取消--end*****/
    
    
    /******设置确定--start*****/
    public SkillVideoStateDialog setPositiveBtnText(String text) {
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(text))
            mPositiveBtn.setText("确定");
        else {
            mPositiveBtn.setText(text);
        }
        return this;
    }

    public SkillVideoStateDialog setPositiveBtnText(int resId) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(resId);
        return this;
    }

    public SkillVideoStateDialog setPositiveBtnTextColor(int color) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextColor(color);
        return this;
    }

    public SkillVideoStateDialog setPositiveBtnTextSize(int size) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置确定按钮监听
     */
    public SkillVideoStateDialog setPositiveBtnListener(final OnPositiveListener onPositiveListener) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveListener != null) {
                    onPositiveListener.onPositive(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }
    /******设置确定--end*****/

    public TextView getTitleView() {
        return mTitle;
    }

    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

    public TextView getNegativeBtn() {
        return mNegativeBtn;
    }

    public interface OnPositiveListener {
        void onPositive(View v);
    }

    public interface OnMiddleListener {
        void onMiddle(View v);
    }

    public interface OnNegativeListener {
        void onNegative(View v);
    }
    public interface OnDismissListener {
        void onDismiss();
    }
}
