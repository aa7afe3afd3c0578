// Stand-in for Google's flexbox-layout (its 3.x on the registry is AndroidX-only; this app uses the support library):
// whether items wrap onto new lines.
package com.google.android.flexbox;

public final class FlexWrap {
    /** Items that don't fit go on the next line. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
