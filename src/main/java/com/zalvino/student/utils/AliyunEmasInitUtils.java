package com.zalvino.student.utils;

import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.app.App;

import rx.Subscriber;

/**
 * Aliyun EMAS push set-up steps that follow the SDK's registration.
 */
public class AliyunEmasInitUtils {

    private static final String TAG = "AliyunEmasInitUtils";

    /**
     * Keeps the push device id and tells the server, which addresses pushes to it.
     */
    public static void updateAliyunPushDeviceId(String deviceId) {
        App.getInstance().setAliyunDeviceId(deviceId);
        ServerApi.updateAliyunDeviceID(deviceId, new Subscriber<ResponseEmptyValue>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "updateAliyunDeviceID: " + e.getMessage());
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                Log.d(TAG, "updateAliyunDeviceID ok");
            }
        });
    }
}
