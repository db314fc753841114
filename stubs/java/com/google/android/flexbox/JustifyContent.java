// Stand-in for the flexbox-layout library (com.google.android.flexbox): where the items of a line sit on the main axis.
package com.google.android.flexbox;

public final class JustifyContent {
    /** Items are packed at the start of the line. */
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
