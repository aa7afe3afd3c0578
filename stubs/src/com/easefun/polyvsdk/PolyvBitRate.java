// Stand-in for the Polyv VOD SDK (not on Maven Central): the bit rates a video can be played at.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    /** Chosen by the player. */
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
