// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: keeps the
// app key and redirect the app installed.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The AuthInfo given to install, null before. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
