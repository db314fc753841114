// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: told of
// each change of a user's online state, with the reason when it went wrong.
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusListener {
    void statusChange(MIMCConstant.OnlineStatus status, String reason);
}
