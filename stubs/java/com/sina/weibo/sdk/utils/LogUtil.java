// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: its log, a
// warning to the Android log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
