// Stand-in for the flexbox-layout library (com.google.android.flexbox): whether items may wrap onto new lines.
package com.google.android.flexbox;

public final class FlexWrap {
    /** An item that does not fit in the line starts a new one. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
