/*
 * Exception carrying a numeric code, optional message text and payload; the Throwable constructor
 * leaves msg null, so callers reading msg must handle that case.
 */
package com.xw.ext.http.retrofit.api.error;

/**
 * 统一的接口异常: code 为服务端错误码或 ExceptionMgr.ERROR 中的自定义码, msg 为提示文本
 */
public class ApiException extends Exception {

    public int code;

    public String msg;

    public Object data;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public ApiException(String msg, int code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }
}
