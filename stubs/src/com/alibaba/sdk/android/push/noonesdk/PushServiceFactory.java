// Stand-in for the Aliyun push SDK (not on Maven Central): there is no push channel here, so registration fails
// and no device id is issued.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService() {
                @Override
                public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
                }

                @Override
                public void register(Context context, CommonCallback callback) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailed("NO_PUSH_CHANNEL", "推送服务不可用"));
                }

                @Override
                public String getDeviceId() {
                    return null;
                }
            };
        }
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
