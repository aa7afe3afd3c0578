package com.zalvino.student.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvino.student.R;
import com.zalvino.student.app.Constants;

/**
 * WeChat open-SDK set-up of the app.
 */
public class WXUtil {

    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Creates the app's IWXAPI, registers the app id with WeChat and keeps it in
     * Constants.sWxApi for login, share and WXEntryActivity.
     */
    public static void initWxApi(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        Constants.sWxApi = api;
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
