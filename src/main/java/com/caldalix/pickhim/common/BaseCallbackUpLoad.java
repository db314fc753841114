/*
 * Callback interface that is handed an UploadFile object through its single method.
 */
package com.caldalix.pickhim.common;

import com.caldalix.pickhim.data.UploadFile;

public interface BaseCallbackUpLoad {
    void onSuccessUp(UploadFile uploadFile);
}
