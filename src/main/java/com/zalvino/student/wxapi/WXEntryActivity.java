/*
 * Receives callbacks from the WeChat open SDK and turns them into app events. onCreate hands its
 * intent to the shared API object in Constants, which calls back onResp. A success carries either
 * a login auth code, sent as a WXLoginEvent, or a share result, sent as a WXMessageRespEvent; user
 * cancel and denied authorization become WXLoginEvents of the matching type. The activity finishes
 * after each response.
 */
package com.zalvino.student.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.app.Constants;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.event.WXMessageRespEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the API is not set up or there is no intent, nothing is handled and onResp never
        // runs, so the activity stays open.
        if (Constants.sWxApi != null && getIntent() != null) {
            Constants.sWxApi.handleIntent(getIntent(), this);
        }
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancel and denied are sent as login events whatever kind of request produced them.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
            {
                // 微信登录
                LogUtil.i(TAG, "onResp OK", new Object[0]);
                // The two type checks are independent, so a response matching neither sends no
                // event despite ERR_OK.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp ret = (SendAuth.Resp) resp;
                    String code = ret.code;
                    LogUtil.i(TAG, "onResp 微信登录：用户同意 code=" + code, new Object[0]);
                    WXLoginEvent event = new WXLoginEvent(WXLoginEvent.EventType.OK);
                    event.code = code;
                    EventManager.sendEvent(event);
                }
                if (resp instanceof SendMessageToWX.Resp) {
                    // 微信分享 Resp
                    EventManager.sendEvent(new WXMessageRespEvent((SendMessageToWX.Resp) resp));
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                // 微信登录
                LogUtil.i(TAG, "onResp ERR_USER_CANCEL 微信登录：用户取消", new Object[0]);
                WXLoginEvent event = new WXLoginEvent(WXLoginEvent.EventType.USER_CANCEL);
                EventManager.sendEvent(event);
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                // 微信登录
                LogUtil.i(TAG, "onResp ERR_AUTH_DENIED 微信登录：用户拒绝授权", new Object[0]);
                WXLoginEvent event = new WXLoginEvent(WXLoginEvent.EventType.AUTH_DENIED);
                EventManager.sendEvent(event);
                break;
            }
            default: {
                // Other error codes are only logged; no event is sent.
                LogUtil.i(TAG, "onResp default errCode " + resp.errCode, new Object[0]);
                break;
            }
        }
        // Closes after every response code.
        finish();
    }

}
