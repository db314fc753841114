package com.caldalix.pickhim.common;

/**
 * Reports completion with a success flag and the resulting path together.
 */
public interface BaseCallbackPhoto {
    void onComplete(boolean success, String path);
}
