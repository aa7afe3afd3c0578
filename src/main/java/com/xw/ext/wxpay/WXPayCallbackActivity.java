/*
 * Activity that receives the payment result intent and turns it into a call on the callback WXPay
 * stored. onCreate and onNewIntent both pass the current intent to handleIntent, which calls
 * onResp. onResp maps error code 0 to success, -1 to failure and -2 to cancel, then finishes.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.sdk.R;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    public WXPay.OnPayCallBack onPayCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step when an existing instance is reused
        // for a new result.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        onPayCallBack = WXPay.getInstance().getCallBack();

        // Without a stored callback the result has no receiver, so the activity just closes.
        if (onPayCallBack == null) {
            //抛弃此次微信支付
            finish();
            return;
        }
        Log.i("::WX_PAY:::errCode:: ", resp.errCode + "");
        Log.i("::WX_PAY:::errStr:: ", resp.errStr + "");
        //微信支付操作完毕回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Other error codes trigger no callback but still finish the activity; responses of
            // any other type leave it open.
            if (resp.errCode == 0) {
                //支付成功
                onPayCallBack.onSuccess();
            } else if (resp.errCode == -1) {
                //支付失败
                onPayCallBack.onFailure();
            } else if (resp.errCode == -2) {
                //支付取消
                onPayCallBack.onCancel();
            }
            finish();
        }
    }
}
