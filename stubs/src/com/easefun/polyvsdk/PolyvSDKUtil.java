// Stand-in for the Polyv VOD SDK (not on Maven Central): the SDK's helpers; an exception's message is "" here.
package com.easefun.polyvsdk;

public class PolyvSDKUtil {
    public static String getExceptionFullMessage(Throwable throwable) {
        return "";
    }

    public static String getExceptionFullMessage(Throwable throwable, int maxLength) {
        return "";
    }
}
