/*
 * Adds a token header and a timestamp header to every request sent through an OkHttp client that
 * uses this one shared instance. setHeaderData and setTimestamp change the values that later
 * requests carry.
 */
package com.zalvino.student.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ServerApi 的请求头拦截器: 每个请求带上 token 和 timestamp 两个请求头
 */
public class JP5ApiRequestInterceptor implements Interceptor {

    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_TIMESTAMP = "timestamp";

    private static JP5ApiRequestInterceptor instance;

    /**
     * Volatile so a value set on one thread is seen by the OkHttp threads running intercept. The
     * token stays empty and the timestamp stays 0 until they are set.
     */
    private volatile String token = "";
    private volatile long timestamp;

    private JP5ApiRequestInterceptor() {
    }

    public static JP5ApiRequestInterceptor getInstance() {
        if (instance == null) {
            synchronized (JP5ApiRequestInterceptor.class) {
                if (instance == null) {
                    instance = new JP5ApiRequestInterceptor();
                }
            }
        }
        return instance;
    }

    void setHeaderData(HttpHeaderData headerData) {
        // OkHttp rejects a null header value, so a null token is sent as an empty header.
        this.token = headerData.token == null ? "" : headerData.token;
        this.timestamp = headerData.timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header(HEADER_TOKEN, token)
                .header(HEADER_TIMESTAMP, String.valueOf(timestamp))
                .build();
        return chain.proceed(request);
    }
}
