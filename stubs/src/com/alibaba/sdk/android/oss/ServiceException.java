// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): the OSS server refused the request.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "[StatusCode]: " + statusCode + ", [Message]: " + getMessage();
    }
}
