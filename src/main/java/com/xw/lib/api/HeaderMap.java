/*
 * Header map with a chainable addHeader; adding a name again replaces its earlier value.
 */
package com.xw.lib.api;

import java.util.HashMap;

/**
 * 请求头集合
 */
public class HeaderMap extends HashMap<String, String> {

    public HeaderMap addHeader(String name, String value) {
        put(name, value);
        return this;
    }
}
