/*
 * Tells the user they lack the permission to view a clue and offers three actions. The OK button
 * opens the privilege screen, the help button opens the experience help dialog, and the close icon
 * notifies the registered listener. Each of these paths dismisses the dialog afterwards.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

/**
 * 查看线索权限不足不能观看，提示：点击确认按钮，获得更多权限。
 */

public class BuyClueFailedDialog extends BaseDialog implements View.OnClickListener {

    public BuyClueFailedDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_clue_failed);
        setCanceledOnTouchOutside(false);

        initView();

    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_how_to_get_exp).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close icon calls the listener. The OK button goes to the privilege screen
            // without calling it.
            case R.id.iv_cancel:
                if (null != mOnClickOKListener) {
                    mOnClickOKListener.onClickOK();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                StudyPrivilegeActivity.moveToActivity(getContext());
                dismiss();
                break;
            case R.id.btn_how_to_get_exp:
                HowToGetExpDialog howToGetExpDialog = new HowToGetExpDialog(getContext());
                howToGetExpDialog.show();
                dismiss();
                break;
        }
    }

    private OnClickOKListener mOnClickOKListener;

    public interface OnClickOKListener {
        void onClickOK();
    }

    /**
     * Can be set before or after show, because the listener is only read when the close icon is
     * tapped.
     */
    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.mOnClickOKListener = onClickOKListener;
    }

}
