// Stand-in for the Weibo SDK (com.sina.weibo.sdk, old API), which can't be had here: the fields
// every shared object has.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
