// Stand-in for the Polyv VOD SDK (not on Maven Central): the device's storage; it makes no folders (mkdirs answers
// false).
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvDevMountInfo {
    private static final PolyvDevMountInfo INSTANCE = new PolyvDevMountInfo();

    public static PolyvDevMountInfo getInstance() {
        return INSTANCE;
    }

    public boolean mkdirs(File dir) {
        return false;
    }
}
