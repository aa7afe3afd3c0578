/*
 * Shared constants: audit status codes, the push notification channel id, the analytics key and
 * channel, and a mutable static WeChat API handle.
 */
package com.zalvino.student.app;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {

    public static final int AUDIT_STATUS_ENABLE = 1;
    public static final int AUDIT_STATUS_DISABLE = 2;

    public static final String ALIYUN_NOTIFY_CHANEL_ID = "ALIYUN_NOTIFY_CHANEL_ID";

    public static IWXAPI sWxApi;

    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    public static final String CHANNEL = "Umeng";
}
