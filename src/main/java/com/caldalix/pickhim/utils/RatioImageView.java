/*
 * The two weights are the view's only state: each setter stores one and requests a new layout, and
 * onMeasure reads both to choose between the ratio and the plain measurement.
 */
package com.caldalix.pickhim.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width in the ratio horizontalWeight : verticalWeight, e.g.
 * 16 : 7 for a wide picture; while either weight is 0 it measures like a plain ImageView.
 */
public class RatioImageView extends ImageView {

    /**
     * Both weights start at 0, so a view built from XML measures like a plain ImageView until both
     * setters are called.
     */
    private int horizontalWeight;
    private int verticalWeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getHorizontalWeight() {
        return horizontalWeight;
    }

    public void setHorizontalWeight(int horizontalWeight) {
        this.horizontalWeight = horizontalWeight;
        requestLayout();
    }

    public int getVerticalWeight() {
        return verticalWeight;
    }

    public void setVerticalWeight(int verticalWeight) {
        this.verticalWeight = verticalWeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both weights must be positive; a zero or negative one falls back to the normal
        // measurement.
        if (horizontalWeight > 0 && verticalWeight > 0) {
            // The width comes from the spec's size whatever its mode, so under wrap_content it is
            // the largest width allowed.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math multiplies before dividing: width 1080 at 16 : 7 gives 1080 * 7 / 16 =
            // 472, with the half dropped. The height spec is ignored here.
            setMeasuredDimension(width, width * verticalWeight / horizontalWeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
