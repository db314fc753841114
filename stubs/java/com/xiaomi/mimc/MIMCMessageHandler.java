// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: receives the
// messages addressed to a logged-in user and the acks of the messages it sent.
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> messages);

    void handleServerAck(MIMCServerAck serverAck);
}
