/*
 * A frame layout that derives a missing dimension from the other, with aspectRatio meaning width
 * divided by height. The ratio comes from the first styleable attribute or defaults to 1.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import unnamed.ContentTypeStyleables;

public final class AspectRatioLayout extends FrameLayout {

    public float aspectRatio = 1;

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, ContentTypeStyleables.AspectRatioLayout);
            aspectRatio = attributes.getFloat(0, aspectRatio);
            attributes.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero size on one axis is replaced by an exact size from the other: height 300 with
        // ratio 1.5 gives width 450. When both sizes are non-zero, both specs pass through
        // unchanged, and the spec mode is not checked.
        if (maxWidth == 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(maxHeight * aspectRatio), MeasureSpec.EXACTLY);
        } else if (maxHeight == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(maxWidth / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(float aspectRatio) {
        // Skips requestLayout when the value is unchanged.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

}
