package com.xw.ext.http.retrofit.api.data;

/**
 * 无返回数据的接口结果
 */
public class ResponseEmptyValue {
}
