// Stand-in for the Aliyun OSS Android SDK (not on Maven Central): the request could not be made (file, network, TLS...).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
