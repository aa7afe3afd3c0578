/*
 * Shows a dialog that asks the user to spend experience points on a clue. onCreate loads the
 * layout, wires the buttons, then fills the tip from the stored training settings. Pressing OK
 * passes the cost and duration to the registered listener, which must be set before the tap. The
 * other buttons close the dialog, open the experience help dialog or open the privilege screen,
 * and each of them dismisses this dialog.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

/**
 * 购买线索
 */

public class BuyClueDialog extends BaseDialog implements View.OnClickListener {
    private TextView tevTip;
    private Context mContext;
    private int empiricalValue; // 消耗的经验值
    private long duration; // 有效时长(毫秒)

    private OnClickOKListener mOnClickOKListener;


    public BuyClueDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_clue);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    private void initView() {
        tevTip = findViewById(R.id.tev_tip);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_how_to_get_exp).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    private void initData() {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (null != trainingSetting) {
           this.empiricalValue = trainingSetting.cost_exp;
           this.duration = trainingSetting.valid_time;
           // A stored cost of 0 becomes 10. If the settings are null, this branch is skipped and
           // the cost stays at the field default of 0.
           if (empiricalValue == 0) {
               this.empiricalValue = 10;
           }
        }
        // Duration is stored in milliseconds and shown in whole days by integer division. For
        // example, 172800000 / 86400000 gives 2, and 129600000 (36 hours) gives 1. A duration of 0
        // shows 2.
        tevTip.setText(mContext.getString(R.string.empirical_tip, String.valueOf(empiricalValue), this.duration == 0 ? String.valueOf(2) : String.valueOf(duration / (24 * 60 * 60 * 1000))));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if (null != mOnClickOKListener) {
                    // The listener gets the possibly defaulted cost and the raw duration in
                    // milliseconds, not the day count shown in the tip.
                    mOnClickOKListener.onClickOK(empiricalValue, duration);
                }
                dismiss();
                break;
            case R.id.btn_how_to_get_exp:
                HowToGetExpDialog howToGetExpDialog = new HowToGetExpDialog(getContext());
                howToGetExpDialog.show();
                dismiss();
                break;
            case R.id.btn_buy:
                StudyPrivilegeActivity.moveToActivity(mContext);
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnClickOKListener {
        void onClickOK(int experienceValue, long duration);
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.mOnClickOKListener = onClickOKListener;
    }

}
