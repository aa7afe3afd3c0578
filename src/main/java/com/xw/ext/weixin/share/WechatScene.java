/*
 * Provides two ready-made Scene constants, chat session and timeline, that a share picker can
 * list; the private constructor keeps the class a holder of constants only.
 */
package com.xw.ext.weixin.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xw.ext.weixin.sdk.R;

/**
 * 微信的分享场景
 */
public class WechatScene {

    /**
     * 微信好友
     */
    public static final Scene WechatSession = new Scene(SendMessageToWX.Req.WXSceneSession,
            R.drawable.ic_wechat_session, "微信好友");

    /**
     * 微信朋友圈
     */
    public static final Scene WechatTimeline = new Scene(SendMessageToWX.Req.WXSceneTimeline,
            R.drawable.ic_wechat_time_line, "微信朋友圈");

    private WechatScene() {
    }
}
