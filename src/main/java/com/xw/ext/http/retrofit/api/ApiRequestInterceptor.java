/*
 * Adds one shared header, named rqs, to every request passing through the interceptor; its value
 * is a JSON text set from elsewhere in the app. The value lives in the singleton's volatile field,
 * so calling setRqsValue or setRqsGsonValue on any thread takes effect for the next request. Until
 * a non-empty value is set, requests go out unchanged.
 */
package com.xw.ext.http.retrofit.api;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头: 头部 {@link #HEADER_NAME} 的值为请求参数对象的 JSON 文本
 * (如 {"appid":"","sign":"","tag":"","tokenid":"","version":"","from":202,"sign_t":0})
 */
public class ApiRequestInterceptor implements Interceptor {

    public static final String HEADER_NAME = "rqs";

    private static ApiRequestInterceptor instance;

    /**
     * Volatile so a value set on one thread is seen by OkHttp's worker threads without locking.
     */
    private volatile String rqsValue;

    protected ApiRequestInterceptor() {
    }

    public static ApiRequestInterceptor getInstance() {
        if (instance == null) {
            synchronized (ApiRequestInterceptor.class) {
                if (instance == null) {
                    instance = new ApiRequestInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * @return 当前请求头的 JSON 文本, 未设置时为 null
     */
    public String getRqsValue() {
        return rqsValue;
    }

    /**
     * 直接设置请求头的 JSON 文本
     */
    public void setRqsGsonValue(String rqsGsonValue) {
        this.rqsValue = rqsGsonValue;
    }

    /**
     * 设置请求头对象, 以 Gson 转为 JSON 文本
     */
    public void setRqsValue(Object rqsValue) {
        // Gson serializes a null argument as the text "null", which is then sent as the header
        // value.
        this.rqsValue = new Gson().toJson(rqsValue);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once so the emptiness check and the header use the same value even if another
        // thread changes the field meanwhile.
        String value = rqsValue;
        if (!TextUtils.isEmpty(value)) {
            // header() replaces any existing rqs header instead of adding a second one.
            request = request.newBuilder()
                    .header(HEADER_NAME, value)
                    .build();
        }
        return chain.proceed(request);
    }
}
