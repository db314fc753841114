/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.caldalix.pickhim;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.caldalix.pickhim.permission.MIPUSH_RECEIVE";
    }
}
