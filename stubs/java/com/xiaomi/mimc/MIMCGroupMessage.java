// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: a group
// message. The app only names the type; this stand-in carries no group chat.
package com.xiaomi.mimc;

public class MIMCGroupMessage {
}
