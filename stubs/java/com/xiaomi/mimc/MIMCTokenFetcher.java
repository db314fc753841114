// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: the app's
// hook that fetches a login token for its account.
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
    /**
     * Returns the token server's answer, {"code":200,"data":{"appAccount":..,"token":..}}, or
     * null when none could be had.
     */
    String fetchToken() throws Exception;
}
