// Stand-in for the Luban image compression library (top.zibin.luban): told, on the main thread, how compressing
// an image goes.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /** file is the compressed image, or the original one when it was small enough to keep. */
    void onSuccess(File file);

    void onError(Throwable e);
}
