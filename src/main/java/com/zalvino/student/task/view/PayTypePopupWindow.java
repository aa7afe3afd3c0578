/*
 * All three buttons share one onClick. It dismisses the sheet first, then maps the clicked id to
 * one of the two pay-type constants and passes it to the listener.
 */
package com.zalvino.student.task.view;

import android.app.Activity;
import android.view.View;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;

/**
 * Bottom sheet to choose how to pay: WeChat (1) or Alipay (2), the payType values
 * ServerApi.createPrivilegeOrder takes. Picking one closes the sheet and tells the listener.
 */
public class PayTypePopupWindow extends BaseBottomWindow implements View.OnClickListener {
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /**
     * Optional; while it is null, a choice only closes the sheet.
     */
    private OnSelectListener mOnSelectListener;

    public PayTypePopupWindow(Activity activity) {
        super(activity);
        setContentView(R.layout.popup_pay_type);
        findViewById(R.id.btn_pay_wechat).setOnClickListener(this);
        findViewById(R.id.btn_pay_alipay).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed before the callback runs, whichever button was pressed.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_cancel || mOnSelectListener == null) {
            return;
        }
        // Only three buttons are registered, and cancel returned above, so any id other than the
        // WeChat button here is the Alipay button.
        mOnSelectListener.onSelect(id == R.id.btn_pay_wechat ? PAY_TYPE_WECHAT : PAY_TYPE_ALIPAY);
    }

    public interface OnSelectListener {
        void onSelect(int type);
    }
}
