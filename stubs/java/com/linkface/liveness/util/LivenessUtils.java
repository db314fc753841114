// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: writes
// detection data to a file (nothing for no data).
package com.linkface.liveness.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LivenessUtils {
    public static void saveFile(byte[] data, String dirPath, String fileName) {
        if (data == null) {
            return;
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
