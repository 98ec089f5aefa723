/*
 * Horizontal scroll view that can cap its height at maxHeight and, when its own fillViewport flag
 * is set, stretch its single child to the full content height. The base class's fill-viewport is
 * always on from applyAttributes, while the overridden setter only updates the local flag read by
 * onMeasure.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ContentTypeStyleables;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    public boolean fillViewport = false;

    /**
     * -1 means no cap; otherwise a pixel height from the styled attribute.
     */
    public float maxHeight = -1;

    public HorizontalScrollView(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }

    public final void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Goes to the base class directly, bypassing the override below, so the base always fills
        // along the scroll axis.
        super.setFillViewport(true);
        setClipToPadding(false);
        if (attrs != null) {
            TypedArray sa = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.ScrollView, defStyleAttr, 0);
            fillViewport = sa.getBoolean(1, fillViewport);
            // Attribute 0 sets clipping, defaulting to false like the line above.
            setClipToPadding(sa.getBoolean(0, false));
            maxHeight = sa.getDimension(3, maxHeight);
            sa.recycle();
        }
    }

    @Override
    public void setFillViewport(boolean fillViewport) {
        if (this.fillViewport != fillViewport) {
            this.fillViewport = fillViewport;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Caps only when the parent offers more than maxHeight. Example: maxHeight 200.6 with a
        // 500px spec becomes AT_MOST 201.
        if (maxHeight != -1 && height > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(maxHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!fillViewport) {
            return;
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An UNSPECIFIED height has no target to fill, so the child keeps its own height.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return;
        }
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            int childHeight = getMeasuredHeight();
            childHeight -= getPaddingTop();
            childHeight -= getPaddingBottom();

            // Only a shorter child is remeasured, to exactly the content height, with its width
            // rule taken from its layout params.
            if (child.getMeasuredHeight() < childHeight) {
                final int widthPadding;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                widthPadding = getPaddingLeft() + getPaddingRight();
                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, widthPadding, lp.width);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }
}
