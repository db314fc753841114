// Stand-in for the Matisse image picker library (com.zhihu.matisse): the settings of the pick in progress,
// set by SelectionCreator and read by MatisseActivity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int maxSelectable = 1;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public final List<Filter> filters = new ArrayList<>();
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    // How the library's own grid looks. The platform's picker used here draws its own grid, so these are
    // only kept.
    public boolean countable;
    public int gridExpectedSize;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return current;
    }

    /** Starts the settings of a new pick. */
    public static SelectionSpec getCleanInstance() {
        current = new SelectionSpec();
        return current;
    }
}
