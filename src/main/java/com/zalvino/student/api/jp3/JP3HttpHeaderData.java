/*
 * Header fields default to empty strings and fixed numbers, so the no-argument constructor leaves
 * no string null. The two-argument constructor replaces only tokenid and version, and it sets them
 * even to null.
 */
package com.zalvino.student.api.jp3;

/**
 * JP3 接口请求头数据, 以 JSON 文本放在请求头中(见 ApiRequestInterceptor)
 */
public class JP3HttpHeaderData {

    public String appid = "";

    public String sign = "";

    public String tag = "";

    public String tokenid = "";

    public String version = "";

    public int from = 202;

    public int sign_t = 0;

    public JP3HttpHeaderData() {
    }

    public JP3HttpHeaderData(String tokenid, String version) {
        this.tokenid = tokenid;
        this.version = version;
    }
}
