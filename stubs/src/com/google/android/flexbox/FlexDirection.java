// Stand-in for Google's flexbox-layout (its 3.x on the registry is AndroidX-only; this app uses the support library):
// the main axis of a flex container.
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items go left to right. */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
