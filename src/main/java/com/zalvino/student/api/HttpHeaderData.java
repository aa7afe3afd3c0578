package com.zalvino.student.api;

/**
 * ServerApi 请求头数据: 登录后得到的 token 和请求时间戳(毫秒)
 */
public class HttpHeaderData {

    public String token;

    public long timestamp;

    public HttpHeaderData(String token) {
        this.token = token;
    }
}
