// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: asks
// the licence server at the given URL for a licence and keeps what it hands out at the licence
// path. (The licence server's stand-in always refuses; LFLivenessSDK accepts no licence anyway.)
package com.linkface.liveness.network;

import android.content.Context;
import android.util.Log;

import com.linkface.liveness.LFLivenessSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LFLiDownloadManager {
    private static LFLiDownloadManager instance;
    private final Context context;

    private LFLiDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LFLiDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new LFLiDownloadManager(context);
        }
        return instance;
    }

    public void downLoadLic(final String url) {
        final String licPath = LFLivenessSDK.getInstance(context).getLicPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK || licPath == null) {
                        Log.w("LFLiDownloadManager", "licence refused: " + code);
                        return;
                    }
                    File file = new File(licPath);
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    Log.w("LFLiDownloadManager", "licence download failed: " + e);
                }
            }
        }, "lf-licence").start();
    }
}
