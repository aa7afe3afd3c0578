// Stand-in for the Aliyun push SDK (not on Maven Central): the push channel service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass);

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
