/*
 * Runs the request first, then reads every Set-Cookie header of the response and stores the
 * cookies under the responding host through AddCookiesInterceptor.saveCookies. Responses without
 * Set-Cookie leave the store untouched.
 */
package com.xw.ext.http.retrofit.api;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存响应头 Set-Cookie 中的 Cookie, 供 AddCookiesInterceptor 在之后的请求中带上
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            Set<String> cookies = new LinkedHashSet<>();
            for (String setCookie : setCookies) {
                // 只保留 name=value, 去掉 Path/Expires 等属性
                cookies.add(setCookie.split(";", 2)[0].trim());
            }
            // Uses the host of the response's own request, which after redirects is the last host
            // reached, so cookies are stored under the host that set them.
            AddCookiesInterceptor.saveCookies(response.request().url().host(), cookies);
        }
        return response;
    }
}
