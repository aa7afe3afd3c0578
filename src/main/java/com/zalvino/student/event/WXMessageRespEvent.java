package com.zalvino.student.event;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * WeChat's answer to a share (SendMessageToWX) request.
 */
public class WXMessageRespEvent {

    public SendMessageToWX.Resp wxMessageResp;

    public WXMessageRespEvent(SendMessageToWX.Resp wxMessageResp) {
        this.wxMessageResp = wxMessageResp;
    }
}
