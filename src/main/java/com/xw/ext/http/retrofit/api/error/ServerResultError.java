/*
 * Unchecked error for a call that got a failure result from the server, holding the result code,
 * its text and an optional payload for ExceptionMgr to copy.
 */
package com.xw.ext.http.retrofit.api.error;

public class ServerResultError extends RuntimeException {

    public int code;
    public String message;
    public Object data;

    /**
     * Neither constructor passes the text to RuntimeException, so getMessage() stays null; read
     * the public message field instead, which is never null.
     */
    public ServerResultError(int resultCode, String resultMsg) {
        this.code = resultCode;
        this.message = resultMsg == null ? "" : resultMsg;
        this.data = null;
    }

    public ServerResultError(int resultCode, String resultMsg, Object resultData) {
        this.code = resultCode;
        this.message = resultMsg == null ? "" : resultMsg;
        this.data = resultData;
    }

    @Override
    public String toString() {
        return "ServerResultError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
