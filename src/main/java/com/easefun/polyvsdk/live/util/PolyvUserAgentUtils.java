/*
 * Builds a User-Agent value from a fixed SDK name and version, followed by a semicolon and an id.
 */
package com.easefun.polyvsdk.live.util;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

/**
 * 获取UA工具类
 *
 */
public class PolyvUserAgentUtils {
    private static String userAgent;

    public static String getUserAgent() {
        return generateUserAgent(null);
    }

    /**
     * 获取UA(User-Agent)
     *
     * 格式为：PolyvMediaService/android-2.0.6-20170527;playId
     * playId为null时使用已保存的UA，没有则以pid生成
     */
    public static String generateUserAgent(String playId) {
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append("PolyvMediaService/");
        userAgentBuilder.append("android-2.0.6-20170527");
        userAgentBuilder.append(";");
        // Only a non-null playId updates the cached value. With no playId, the cached value is
        // returned if one is set, otherwise a pid-based value that is not cached.
        if (playId == null) {
            if (userAgent == null) {
                userAgentBuilder.append(PolyvLiveSDKUtil.getPid());
                return userAgentBuilder.toString();
            }
            return userAgent;
        } else {
            userAgentBuilder.append(playId);
            return userAgent = userAgentBuilder.toString();
        }
    }
}
