// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: the
// external storage folder, null when none is mounted.
package com.linkface.liveness.util;

import android.os.Environment;

public class LFSDCardUtils {
    public static String getSDCardBaseDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
