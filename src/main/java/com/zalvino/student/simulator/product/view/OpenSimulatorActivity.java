/*
 * Base screen that asks JP3Api to start the simulator service for an order on a given device, then
 * reports the result through one WarnDialog at a time. Failures are counted across attempts on the
 * same activity instance. After the third failure the user can only leave through exitToHome.
 * Subclasses wire their buttons to onClickBegin and onClickGiveUp.
 */
package com.zalvino.student.simulator.product.view;

import android.app.Dialog;
import android.content.DialogInterface;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;

/**
 * 已下单或完成支付的共用页面，可直接开启订单中的服务。
 */
class OpenSimulatorActivity extends BaseActivity {

    /**
     * Counts failed start attempts for this activity instance. Nothing in this class resets it,
     * including a success.
     */
    private int failedTime = 0;
    private final int MAX_FAILED_TIME = 3;

    /**
     * The dialog currently owned by the screen. Each new dialog is assigned here only after the
     * previous one is dismissed.
     */
    private Dialog dialog;

    /*----- UI Operator -----*/

    /**
     * 模拟器开始服务点击的传递监听
     */
    protected void onClickBegin(String orderId, String imei) {
        // The ProgressSubscriber is bound to this activity. Errors go to onStartFailed with the
        // ApiException message, and a delivered value goes to onStartSuccess.
        JP3Api.startSimulatorTrain(orderId, imei, new ProgressSubscriber<String>(OpenSimulatorActivity.this) {

            @Override
            protected void onError(ApiException ex) {
                onStartFailed(ex.msg);
            }

            @Override
            public void onNext(String msg) {
                onStartSuccess();
            }
        });
    }

    private void onStartSuccess() {
        dismissWarnDialog();
        // Confirming success closes the dialog and exits to home, so the user leaves this screen.
        dialog = WarnDialog.normal(this, "模拟器开启成功", "请上机练习", null, "确定", null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitToHome();
            }
        });
        dialog.show();
    }

    private void dismissWarnDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onStartFailed(String errorMsg) {
        dismissWarnDialog();
        // Worked example: the first failure makes failedTime 1, which is below 3, so the user gets
        // a dismissible retry prompt. The third failure makes it 3 and takes the else branch.
        failedTime = failedTime + 1;
        if (failedTime < MAX_FAILED_TIME) {
            dialog = WarnDialog.normal(OpenSimulatorActivity.this, "提示", "模拟器开启失败，请尝试重新开启。（" + errorMsg + "）",
                    null, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog = WarnDialog.normal(OpenSimulatorActivity.this, "提示", "模拟器开启失败已超过三次，请更换模拟器并扫码重试！（" + errorMsg + "）",
                    null, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitToHome();
                        }
                    });
            // Not cancelable, so back or an outside tap cannot skip the button that calls
            // exitToHome.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * 未完成已支付点击GiveUp监听
     */
    protected void onClickGiveUp() {
        // Leaves to home first, then opens the order list on top.
        exitToHome();
        OrderListActivity.intentTo(OpenSimulatorActivity.this);
    }

    /*----- System Method Override -----*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitToHome();
    }

}
