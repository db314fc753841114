// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: the online
// states a chat user reports.
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus {
        ONLINE,
        OFFLINE,
        LOGIN_FAILED_CUZ_TOKEN_EXPIRED,
        LOGOUT
    }
}
