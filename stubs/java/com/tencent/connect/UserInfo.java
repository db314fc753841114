// Stand-in for the QQ open SDK (com.tencent.connect), which can't be had here. QQ's open API (the
// user's nickname and picture) is not rebuilt: getUserInfo answers with an error, for want of a
// QQ session or because the API can't be reached.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "no valid QQ session", null));
        } else {
            listener.onError(new UiError(-2, "QQ open API unreachable", null));
        }
    }
}
