package com.zalvino.student.api.jp3;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;

/**
 * Second holder of the JP3 header value, kept in step with ApiRequestInterceptor by
 * JP3HttpHeaderUtil.setHeaderData; adds the same header to the requests of a client built with it.
 */
public class AddTokenInterceptor extends ApiRequestInterceptor {

    private static AddTokenInterceptor instance;

    private AddTokenInterceptor() {
    }

    public static AddTokenInterceptor getInstance() {
        if (instance == null) {
            synchronized (AddTokenInterceptor.class) {
                if (instance == null) {
                    instance = new AddTokenInterceptor();
                }
            }
        }
        return instance;
    }
}
