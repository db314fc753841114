// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: the kind of
// data a real-time call carries.
package com.xiaomi.mimc.data;

public enum RtsDataType {
    AUDIO,
    VIDEO
}
