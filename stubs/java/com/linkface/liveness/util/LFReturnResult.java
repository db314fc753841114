// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: what a
// detection returns, the images it took.
package com.linkface.liveness.util;

import java.io.Serializable;

public class LFReturnResult implements Serializable {
    private ImageResult[] imageResults;

    public ImageResult[] getImageResults() {
        return imageResults;
    }

    public static class ImageResult implements Serializable {
        private final byte[] image;

        public ImageResult(byte[] image) {
            this.image = image;
        }

        /** The image, JPEG bytes. */
        public byte[] getImage() {
            return image;
        }
    }
}
