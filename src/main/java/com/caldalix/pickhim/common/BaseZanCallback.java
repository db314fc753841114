/*
 * Callback interface that reports a success flag along with the zanCount integer.
 */
package com.caldalix.pickhim.common;

public interface BaseZanCallback{
    void onSuccess(boolean success, int zanCount);
}
