// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: the text of
// a share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
