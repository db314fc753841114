// Stand-in for the flexbox-layout library (com.google.android.flexbox): the main axis of a FlexboxLayoutManager.
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items go left to right, lines top to bottom. */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
