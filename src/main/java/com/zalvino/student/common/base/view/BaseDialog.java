/*
 * Base dialog that applies a default theme unless a theme is given, and forwards an ok action to
 * an optional listener. Its view click handler does nothing until a subclass overrides it.
 */
package com.zalvino.student.common.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalvino.student.R;

public class BaseDialog extends Dialog implements View.OnClickListener{

    public BaseDialog(Context context) {
        super(context, R.style.common__Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {

    }

    protected OnClickOkListener mOnClickOkListener;

    /**
     * Does nothing when no listener has been set.
     */
    public void onClickOk() {
        if (mOnClickOkListener != null) {
            mOnClickOkListener.onClickOk();
        }
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.mOnClickOkListener = onClickOkListener;
    }

    public interface OnClickOkListener {
        void onClickOk();
    }

}
