// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: what one
// share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
