// Stand-in for the Polyv live SDK (not on Maven Central): its hex codec; it decodes nothing (null).
package com.easefun.polyvsdk.live.util;

public class Hex {
    public static byte[] decodeHex(char[] data) {
        return null;
    }
}
