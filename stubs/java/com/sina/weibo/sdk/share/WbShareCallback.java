// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: hears how a
// share ended.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
