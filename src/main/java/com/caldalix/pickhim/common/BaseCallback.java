/*
 * Callback interface that reports a single success or failure flag to its caller.
 */
package com.caldalix.pickhim.common;

public interface BaseCallback{
    void onSuccess(boolean success);
}
