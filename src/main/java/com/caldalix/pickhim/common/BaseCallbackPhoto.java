/*
 * Abstract callback that receives a success flag together with a path string when it completes.
 */
package com.caldalix.pickhim.common;

public abstract class BaseCallbackPhoto {
    public abstract void onComplete(boolean success, String path);
}
