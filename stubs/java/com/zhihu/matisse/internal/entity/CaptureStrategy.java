// Stand-in for the Matisse image picker library (com.zhihu.matisse): where a photo taken from the picker is stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** True stores photos in the shared pictures folder, false in the app's own one. */
    public final boolean isPublic;
    /** The FileProvider authority that shares the photo file with the camera. */
    public final String authority;
    /** The sub folder of the pictures folder. */
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
