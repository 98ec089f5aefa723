/*
 * Places this layout at a vertical position given as a fraction of the distance it can travel
 * inside its parent, and saves that position as a fraction across state restore. The next layout
 * pass turns the fraction in relativePosition into translationY and then replaces it with -1, so
 * later layouts keep whatever translation is current. resetPosition and onRestoreInstanceState put
 * a fraction back for the next pass to apply.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DraggableLayout extends LinearLayout {

    /**
     * Fraction of the travel range still waiting to be applied; any value at or below 0 means
     * nothing is pending.
     */
    public float relativePosition = 0.33f;

    public DraggableLayout(Context context) {
        super(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void resetPosition() {
        relativePosition = 0.33f;
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (relativePosition > 0f) {
            final ViewGroup parent = (ViewGroup) getParent();
            // The layout params must be FrameLayout.LayoutParams, otherwise this cast throws
            // ClassCastException; the same holds in onSaveInstanceState.
            final android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
            final int fullheight = getHeight() + params.bottomMargin + params.topMargin;
            // Travel range: parent height minus its bottom padding, minus this view's height
            // including margins.
            final float limit = parent.getHeight() - parent.getPaddingBottom() - fullheight;
            // Example: a 1000 px parent with no padding and a 200 px view give a limit of 800, so
            // the default 0.33 translates the view by round(264.0) = 264 px.
            setTranslationY(Math.round(Math.min(limit, Math.max(0f, relativePosition * limit))));
            relativePosition = -1f;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; the restored fraction is
        // applied on the next layout.
        final Bundle savedInstance = (Bundle) state;
        final Parcelable superState = savedInstance.getParcelable("superState");
        if (superState != null) {
            super.onRestoreInstanceState(superState);
        }
        relativePosition = savedInstance.getFloat("relativePosition", 0.33f);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle instance = new Bundle();
        instance.putParcelable("superState", super.onSaveInstanceState());

        final ViewGroup parent = (ViewGroup) getParent();
        final android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        final int fullHeight = getHeight() + params.bottomMargin + params.topMargin;
        final int limitHeight = parent.getHeight() - parent.getPaddingBottom() - fullHeight;
        // Stored as the translation divided by the current travel range, which is the inverse of
        // the computation in onLayout.
        instance.putFloat("relativePosition", getTranslationY() / limitHeight);

        return instance;
    }
}
