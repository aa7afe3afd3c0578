// Stand-in for the GDT (Tencent Ads) SDK (not on Maven Central): the requested size of a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /** The size only matters to a served ad; this ad service serves none. */
    public ADSize(int width, int height) {
    }
}
