/*
 * Turns any Throwable raised by an HTTP call into an ApiException that carries a numeric code and
 * a message for the user. handleException tests the throwable's type in a fixed order, and the
 * first match decides the code. A throwable that matches nothing is logged with its stack trace,
 * which getErrorMsg renders to text.
 */
package com.xw.ext.http.retrofit.api.error;

import android.util.Log;

import com.google.gson.JsonParseException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionMgr {
    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * 错误码（自定义）
     */
    public class ERROR{
        /**未知错误*/
        public static final int UNKNOWN = 1000;

        /**解析错误*/
        public static final int PARSE_ERROR = 1001;

        /**网络错误*/
        public static final int NETWORK_ERROR = 1002;

        /**协议错误*/
        public static final int HTTP_ERROR = 1003;

        /**连接超时*/
        public static final int SOCKET_TIMEOUT = 1004;
    }

    /**
     * A null argument matches no instanceof test, so it reaches the last branch and yields an
     * UNKNOWN ApiException without logging. An ApiException passed in is returned as it is, so
     * converting an already converted error keeps its original code and message.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Every HTTP status, 401 and 500 alike, ends with the same HTTP_ERROR code and
            // message, because the switch below has only a default branch.
            ex = new ApiException(e, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                default: break;
            }
            ex.msg = "网络错误，请稍候重试";
            return ex;
        }
        // 接口错误，服务器返回错误码
        else if (e instanceof ServerResultError) {
            ServerResultError resultException = (ServerResultError) e;
            // Here the server's own result code is used in place of the ERROR constants, and its
            // payload is carried along in data.
            ex = new ApiException(resultException, resultException.code);
            ex.msg = resultException.message;
            ex.data = resultException.data;
            return ex;
        }
        // json解析错误
        else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof ClassCastException) {
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.msg = "数据解析出错";
            return ex;
        }
        // 连接超时
        else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ERROR.SOCKET_TIMEOUT);
            ex.msg = "连接超时";
            return ex;
        }
        // 网络中断
        else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            ex = new ApiException(e, ERROR.NETWORK_ERROR);
            ex.msg = "网络不可用，请稍候重试";
            return ex;
        }
        else if (e instanceof ApiException) {
            return (ApiException) e;
        }
        else {
            //log
            ex = new ApiException(e, ERROR.UNKNOWN);
            ex.msg = "网络不可用，请稍候重试";
            // Logging is skipped for null because getErrorMsg calls printStackTrace on its
            // argument.
            if(e != null) {
                Log.e("Http", getErrorMsg(e));
            }
            return ex;
        }
    }

    /**
     * Prints the full stack trace into a StringWriter, and closing the PrintWriter flushes it
     * before the text is read back.
     */
    private static String getErrorMsg(Throwable e) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        return error;
    }

}
