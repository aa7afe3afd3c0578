// Stand-in for the Polyv live SDK (not on Maven Central): the SDK's client; it decrypts no channel info (null).
package com.easefun.polyvsdk.live;

public class PolyvLiveSDKClient {
    private static final PolyvLiveSDKClient INSTANCE = new PolyvLiveSDKClient();

    public static PolyvLiveSDKClient getInstance() {
        return INSTANCE;
    }

    public byte[] loadInfo(String info) {
        return null;
    }
}
