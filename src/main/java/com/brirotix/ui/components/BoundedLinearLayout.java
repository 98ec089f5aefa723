/*
 * A linear layout that caps its width and height before measuring children. Each cap is either a
 * dimension or a fraction of the size the parent offers.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.ContentTypeStyleables;

public class BoundedLinearLayout extends LinearLayout {

    public final TypedValue maxWidth = new TypedValue();
    public final TypedValue maxHeight = new TypedValue();

    public BoundedLinearLayout(Context context) {
        this(context, null);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ContentTypeStyleables.BoundedLinearLayout, defStyle, 0);
        // Width reads index 1 and height index 0 of the styleable.
        attributes.getValue(1, maxWidth);
        attributes.getValue(0, maxHeight);
        attributes.recycle();
    }

    /**
     * Keeps the parent's mode and lowers only the size: a 400px cap on AT_MOST 1080 gives AT_MOST
     * 400, while a larger cap leaves the size unchanged.
     */
    public final int clampSpec(int spec, float maxValue) {
        return MeasureSpec.makeMeasureSpec(
                Math.min(Math.round(maxValue), MeasureSpec.getSize(spec)),
                MeasureSpec.getMode(spec)
        );
    }

    public final int resolveBound(int spec, TypedValue maxSpec) {
        switch (maxSpec.type) {
            case TypedValue.TYPE_DIMENSION:
                return clampSpec(spec, maxSpec.getDimension(getResources().getDisplayMetrics()));
            case TypedValue.TYPE_FRACTION:
                // Both the base and the parent base are the offered size, so either fraction form
                // resolves against it: 80% of 1000 gives 800.
                float measuredSize = MeasureSpec.getSize(spec);
                return clampSpec(spec, maxSpec.getFraction(measuredSize, measuredSize));
        }
        // Any other value type, including an unset attribute, passes the parent's spec through
        // unchanged.
        return spec;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = resolveBound(widthMeasureSpec, maxWidth);
        heightMeasureSpec = resolveBound(heightMeasureSpec, maxHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
