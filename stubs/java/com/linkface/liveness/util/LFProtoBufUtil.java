// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: the
// data of the last detection for the vendor's verification API; null, as no detection runs here.
package com.linkface.liveness.util;

public class LFProtoBufUtil {
    public static byte[] getProtoBuf() {
        return null;
    }
}
