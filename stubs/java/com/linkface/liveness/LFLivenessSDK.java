// Stand-in for the Linkface liveness SDK (com.linkface.liveness), a device and licence service
// that can't be had here and is not rebuilt. The licence check stays in force: the licence is the
// file at the path given to initLicPath (copied from the app's assets when it ships one), and this
// stand-in has no way to verify a licence, so no licence passes: checkLicenseValid is false and
// no days remain.
package com.linkface.liveness;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LFLivenessSDK {
    private static LFLivenessSDK instance;
    private final Context context;
    private String licPath;

    private LFLivenessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LFLivenessSDK getInstance(Context context) {
        if (instance == null) {
            instance = new LFLivenessSDK(context);
        }
        return instance;
    }

    /** Where the licence is kept; an asset of this name is copied there when none is. */
    public void initLicPath(String licPath, String assetLicName) {
        this.licPath = licPath;
        File file = new File(licPath);
        if (file.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetLicName)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // no licence shipped, or none can be written
        }
    }

    public String getLicPath() {
        return licPath;
    }

    /** False without a licence file, and false with one, which this stand-in cannot verify. */
    public boolean checkLicenseValid() {
        return false;
    }

    /** Days left on a valid licence: none, as no licence is valid. */
    public int getRemainingDays() {
        return 0;
    }
}
