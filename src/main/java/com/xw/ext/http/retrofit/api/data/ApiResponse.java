package com.xw.ext.http.retrofit.api.data;

/**
 * 接口统一返回格式 {code, message, data}
 * <p>
 * code 200 或 0 表示成功, 见 ApiResponseFunc
 */
public class ApiResponse<T> {

    public int code;

    public String message;

    public T data;
}
