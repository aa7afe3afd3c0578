/*
 * Keeps an in-memory cookie store keyed by host, shared by every instance, and adds its cookies to
 * outgoing requests. ReceivedCookiesInterceptor fills it through saveCookies after each response
 * while intercept reads the same map, so both interceptors must be on the client for cookies to
 * come back. Both paths lock the map because requests run on several threads at once.
 */
package com.xw.ext.http.retrofit.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求时带上该主机此前返回的 Cookie (ReceivedCookiesInterceptor 保存, 仅保存在内存中)
 */
public class AddCookiesInterceptor implements Interceptor {

    /**
     * 主机名 -> Cookie 列表("name=value")
     */
    private static final Map<String, Set<String>> COOKIES = new HashMap<>();

    /**
     * Merges by cookie name: for each incoming "name=value", every stored entry with that name is
     * removed before the new one is added. E.g. stored {a=1, b=2} plus incoming {a=3} gives {b=2,
     * a=3}, since the new entry goes to the end of the ordered set.
     */
    static void saveCookies(String host, Set<String> cookies) {
        synchronized (COOKIES) {
            Set<String> saved = COOKIES.get(host);
            if (saved == null) {
                saved = new LinkedHashSet<>();
                COOKIES.put(host, saved);
            }
            // 同名 Cookie 以新值替换旧值
            for (String cookie : cookies) {
                String name = cookie.split("=", 2)[0];
                // Iterates over a copy because removing from the set while iterating it directly
                // would throw ConcurrentModificationException.
                for (String old : new LinkedHashSet<>(saved)) {
                    if (old.split("=", 2)[0].equals(name)) {
                        saved.remove(old);
                    }
                }
                saved.add(cookie);
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookieHeader = null;
        synchronized (COOKIES) {
            // Cookies are matched only by exact host name, so cookies saved for one host are not
            // sent to its subdomains or parent domain.
            Set<String> cookies = COOKIES.get(request.url().host());
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String cookie : cookies) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(cookie);
                }
                cookieHeader = sb.toString();
            }
        }
        if (cookieHeader != null) {
            // addHeader appends, so a Cookie header already on the request is kept alongside this
            // one.
            request = request.newBuilder().addHeader("Cookie", cookieHeader).build();
        }
        return chain.proceed(request);
    }
}
