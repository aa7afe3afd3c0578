package com.xw.ext.http.retrofit.api.data;

/**
 * 无参数请求的请求体, 序列化后为 {}
 */
public class RequestEmptyValue {
}
