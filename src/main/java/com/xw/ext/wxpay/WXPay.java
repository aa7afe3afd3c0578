/*
 * Starts a payment in the WeChat app through the open SDK and keeps the caller's callback for the
 * result. pay reads the app id from resources, stores the callback in the shared instance, and
 * creates and registers a fresh API handle. If the app is missing, it reports a cancel at once;
 * otherwise it fills a PayReq and sends it. The result arrives later in WXPayCallbackActivity,
 * which fetches the stored callback through getCallBack.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.sdk.R;

import timber.log.Timber;

public class WXPay {

    /**
     * Created eagerly, so every caller and the callback activity share one stored callback.
     */
    private static WXPay instance = new WXPay();

    private PayReq req;
    private IWXAPI msgApi;
    private OnPayCallBack callBack;

    public static WXPay getInstance() {
        return instance;
    }

    public OnPayCallBack getCallBack() {
        return callBack;
    }

    /**
     * 微信支付
     */
    public void pay(Activity activity, String partnerId, String prepayId, String packageValue,
                    String nonceStr, String timeStamp, String sign, OnPayCallBack callBack) {
        String appId = activity.getString(R.string.wx_app_id);
        // Stored before any check so the callback activity can find it. A later pay call replaces
        // it, so only the most recent caller hears the result.
        this.callBack = callBack;
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(appId);

        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                // A missing app is reported as a cancel rather than a failure.
                callBack.onCancel();
            }
        } else {
            sendPayReq(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
        }
    }

    private void sendPayReq(String appId, String mchId, String prepayId, String packageValue,
                            String noncestr, String timestamp, String sign) {
        Timber.v("WX_PAY::appId:: %s", appId);
        Timber.v("WX_PAY::mchId:: %s", mchId);
        Timber.v("WX_PAY::prepayId:: %s", prepayId);
        Timber.v("WX_PAY::packageValue:: %s", packageValue);
        Timber.v("WX_PAY::noncestr:: %s", noncestr);
        Timber.v("WX_PAY::timestamp:: %s", timestamp);
        Timber.v("WX_PAY::sign:: %s", sign);

        req.appId = appId;
        // The merchant id is sent as the request's partnerId.
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        msgApi.sendReq(req);
    }

    public interface OnPayCallBack {
        void onSuccess();

        void onFailure();

        void onCancel();
    }
}
