// Stand-in for Google's flexbox-layout (its 3.x on the registry is AndroidX-only; this app uses the support library):
// how items are placed along a line.
package com.google.android.flexbox;

public final class JustifyContent {
    /** Items packed at the start of the line. */
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
