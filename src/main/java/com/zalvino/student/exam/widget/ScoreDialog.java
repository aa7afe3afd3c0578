package com.zalvino.student.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * Chainable wrapper around a Dialog that shows error, unread and score counts. builder() must run
 * first because it creates mDialog and every view that the other methods touch. The setters only
 * set text and flags; visibility is applied in show().
 */
public class ScoreDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView dialog_error_count;
    private TextView dialog_unRead_count;
    private TextView dialog_score_count;
    private OnDismissListener onDismissListener;
    private boolean mIsShowTitle = false;
    private boolean mIsShowContentMsg = false;
    private boolean mIsShowPositiveBtn = false;
    private boolean mIsShowMiddleBtn = false;
    private boolean mIsShowNegativeBtn = false;

    public ScoreDialog(Context context) {
        this.mContext = context;
    }

    @SuppressWarnings("deprecation")
    public ScoreDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.exam_score_dialog, null);
        // 设置Dialog title
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        // 获取自定义Button布局
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);
        dialog_error_count = (TextView) view.findViewById(R.id.dialog_error_count);
        dialog_unRead_count = (TextView) view.findViewById(R.id.dialog_unRead_count);
        dialog_score_count = (TextView) view.findViewById(R.id.dialog_score_count);

        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // A 1080 px wide display gives a dialog 972 px wide at 90 %. The height follows the
        // content.
        int width = display.getWidth();
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        mDialog.getWindow().setLayout((int) (width * 0.90f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        // The field is read when the dialog closes, not when builder() runs, so
        // setOnDismissListener() may be called before or after builder(). This fires on every
        // close, including button clicks and the back key.
        mDialog.setOnDismissListener((dialogInterface) -> {
            if (ScoreDialog.this.onDismissListener != null)
                ScoreDialog.this.onDismissListener.onDismiss();
        });

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        //设置是否点击空白处消失
        setCanceledOnTouchOutside(false);

        return this;
    }

    public void setOnDismissListener(ScoreDialog.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * This requires builder() to have run, since mDialog is null until then.
     */
    public boolean isShowing(){
        return mDialog.isShowing();
    }

    public ScoreDialog setTitle(String title) {
        mIsShowTitle = true;
        // A null or empty title falls back to a fixed default text.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("温馨提示");
        } else {
            mTitle.setText(title);
        }
        return this;
    }

    public ScoreDialog setErrorCount(String errorCount) {

        // The count is shown exactly as given, with no parsing; null or "" shows "0".
        if (TextUtils.isEmpty(errorCount)) {
            dialog_error_count.setText("0");
        } else {
            dialog_error_count.setText(errorCount);
        }
        return this;
    }

    public ScoreDialog setUnReadCpunt(String unReadCpunt) {
        if (TextUtils.isEmpty(unReadCpunt)) {
            dialog_unRead_count.setText("0");
        } else {
            dialog_unRead_count.setText(unReadCpunt);
        }
        return this;
    }

    public ScoreDialog setScore(String score) {
        if (TextUtils.isEmpty(score)) {
            dialog_score_count.setText("0");
        } else {
            dialog_score_count.setText(score);
        }
        return this;
    }


    public ScoreDialog setTitle(int titleResId) {
        mIsShowTitle = true;
        mTitle.setText(titleResId);
        return this;
    }

    public ScoreDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ScoreDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ScoreDialog setPositiveBtn(String text, final OnPositiveListener onPositiveListener) {
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(text)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(text);
        }
        // The caller's callback runs before dismiss(), so OnDismissListener fires after
        // onPositive. A null listener just closes the dialog.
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

    public ScoreDialog setNegativeBtn(String text, final OnNegativeListener onNegativeListener) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(text)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(text);
        }

        mNegativeBtn.setOnClickListener((v) -> {
            if (onNegativeListener != null) {
                onNegativeListener.onNegative(v);
            }
                mDialog.dismiss();

        });
        return this;
    }

     /**
      * Views are only ever switched to VISIBLE here, never hidden, so anything the layout hides
      * stays hidden unless its flag is set. Because mIsShowMiddleBtn is never set to true, the
      * positive button shows whenever its flag is set, and the negative button shows whenever its
      * flag is set. The negative button gets the two-button background only when another button is
      * flagged as well.
      */
     private void setLayout() {
        boolean isSetAnyComponent = false;
        if (mIsShowTitle) {
            isSetAnyComponent = true;
            mTitle.setVisibility(View.VISIBLE);
        }
        //判断自定义按钮设置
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
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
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
        // If no title or button flag was set, the placeholder text replaces any title text set
        // earlier.
        if (!isSetAnyComponent) {
            mTitle.setText("未设置任何组件!");
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        // setLayout() runs on every show(), before the window appears. The flags are never
        // cleared, so a later show() keeps every view earlier calls made visible.
        setLayout();
        mDialog.show();
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        // This does nothing if builder() has not run or the dialog is already hidden.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 设置dialog标题
     * @param str
     */
    public ScoreDialog setTitleText(String str) {
        mIsShowTitle = true;
        // A null or empty string falls back to a shorter default than setTitle(String) uses.
        if (TextUtils.isEmpty(str)) {
            mTitle.setText("提示");
        } else {
            mTitle.setText(str);
        }
        return this;
    }

    /**
     * 设置dialog标题
     * @param resId
     * @return
     */
    public ScoreDialog setTitleText(int resId) {
        mIsShowTitle = true;
        mTitle.setText(resId);
        return this;
    }

    /**
     * 设置dialog标题颜色
     * @param resId
     * @return
     */
    public ScoreDialog setTitleTextColor(int resId) {
        // Styling the title also marks it to be shown.
        mIsShowTitle = true;
        mTitle.setTextColor(resId);
        return this;
    }

    /**
     * 设置dialog标题字号
     * @param size
     * @return
     */
    public ScoreDialog setTitleTextSize(int size) {
        mIsShowTitle = true;
        mTitle.setTextSize(size);
        return this;
    }


    /**
     * 设置dialog取消按钮字串
     * @param str
     * @return
     */
    public ScoreDialog setNegativeBtnText(String str) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(str)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(str);
        }
        return this;
    }

    /**
     * 设置dialog取消按钮字串
     * @param resId
     * @return
     */
    public ScoreDialog setNegativeBtnText(int resId) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(resId);
        return this;
    }

    /**
     * 设置dialog取消按钮颜色
     * @param resId
     * @return
     */
    public ScoreDialog setNegativeBtnTextColor(int resId) {
        // Any negative-button setter, styling included, marks that button to be shown.
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextColor(resId);
        return this;
    }

    /**
     * 设置dialog取消按钮字号
     * @param size
     * @return
     */
    public ScoreDialog setNegativeBtnTextSize(int size) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置dialog取消按钮监听
     * @param onNegativeListener
     * @return
     */
    public ScoreDialog setNegativeBtnListener(final OnNegativeListener onNegativeListener) {
        mIsShowNegativeBtn = true;
        // This replaces any click handler set by setNegativeBtn(), and the button still closes the
        // dialog after the callback.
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

    /**
     * 设置dialog确定按钮字串
     * @param str
     * @return
     */
    public ScoreDialog setPositiveBtnText(String str) {
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(str)) {
            mPositiveBtn.setText("取消");
        } else {
            mPositiveBtn.setText(str);
        }
        return this;
    }

    /**
     * 设置dialog确定按钮字串
     * @param resId
     * @return
     */
    public ScoreDialog setPositiveBtnText(int resId) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(resId);
        return this;
    }

    /**
     * 设置dialog确定按钮颜色
     * @param resId
     * @return
     */
    public ScoreDialog setPositiveBtnTextColor(int resId) {
        // Any positive-button setter, styling included, marks that button to be shown.
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextColor(resId);
        return this;
    }

    /**
     * 设置dialog确定按钮字号
     * @param size
     * @return
     */
    public ScoreDialog setPositiveBtnTextSize(int size) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置dialog确定按钮监听
     * @param onPositiveListener
     * @return
     */
    public ScoreDialog setPositiveBtnListener(final OnPositiveListener onPositiveListener) {
        mIsShowPositiveBtn = true;
        // This replaces any click handler set by setPositiveBtn(). The dialog is dismissed after
        // the callback.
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

    /**
     * Changes made through the returned views bypass the show flags that setLayout() reads.
     */
    public TextView getTitleView(){
        return mTitle;
    }

    public TextView getPositiveBtn(){
        return mPositiveBtn;
    }

    public TextView getNegativeBtn(){
        return mNegativeBtn;
    }

    public interface OnDismissListener{
        public void onDismiss();
    }

    public interface OnPositiveListener{
        public void onPositive(View v);
    }

    public interface OnNegativeListener{
        public void onNegative(View v);
    }

    public interface OnMiddleListener{
        public void onMiddle(View v);
    }

}
