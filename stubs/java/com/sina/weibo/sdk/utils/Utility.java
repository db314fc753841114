// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: a fresh
// identifier for a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
