/*
 * Stacks visible children from top to bottom, like a vertical linear layout with per-child weights
 * and height bounds. onMeasure works in two passes: children with no weight are measured first and
 * their heights summed, then weighted children split the height still left in proportion to their
 * weights, clamped by minHeight and maxHeight. onLayout then places the children in order at their
 * measured sizes, each shifted horizontally by its gravity. The static helpers turn LayoutParams
 * sizes and the parent's measure specs into child specs, with Integer.MAX_VALUE marking an
 * unbounded parent.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.ContentTypeStyleables;

public class VerticalLayout extends ViewGroup {

    /**
     * Adds weight and height bounds read from the VerticalLayout styleable. A weight of 0 means
     * the child is measured at its own size, and for weighted children a maxHeight of 0 means no
     * cap.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public float weight;
        public int minHeight;
        public int maxHeight;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray attributes = context.obtainStyledAttributes(attrs, ContentTypeStyleables.VerticalLayout);

            weight = attributes.getFloat(0, 0);
            minHeight = attributes.getDimensionPixelSize(2, 0);
            maxHeight = attributes.getDimensionPixelSize(1, 0);

            attributes.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    /**
     * Only the horizontal bits are used, and START and END reduce to LEFT and RIGHT under the
     * mask. Example: contentWidth 300 and child width 100 give 100 for center, 200 for right and 0
     * otherwise.
     */
    public static int getGravityOffset(int gravity, int childSize, int size) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                return (size - childSize) / 2;
            case Gravity.RIGHT:
                return size - childSize;
            case Gravity.LEFT:// Or start
            default:
                return 0;
        }
    }

    /**
     * Clamps a desired size to the parent's spec: AT_MOST takes the smaller of the two, EXACTLY
     * takes the spec size, and UNSPECIFIED keeps size. Example: AT_MOST 500 with 620 wanted gives
     * 500.
     */
    public static int resolveSize(int measureSpec, int size) {
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                size = Math.min(MeasureSpec.getSize(measureSpec), size);
                break;
            case MeasureSpec.UNSPECIFIED:
                // Nothing to do
                break;
            case MeasureSpec.EXACTLY:
                size = MeasureSpec.getSize(measureSpec);
                break;
        }
        return size;
    }

    /**
     * Gives a weighted child an exact height equal to weight times the height still free,
     * truncated, then capped by max when it is nonzero and raised to min, so min wins if it
     * exceeds max. Example: parentSize 1000, used 400 and weight 0.5 give 300; with min 350 the
     * result is 350, and with max 200 it is 200. An unbounded parent yields AT_MOST max, or
     * UNSPECIFIED when there is no max.
     */
    public static int makeWeightedMeasureSpec(int parentSize, int used, float weight, int min, int max) {
        if (parentSize == Integer.MAX_VALUE) {
            return max != 0 ? MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(min, Math.min(max != 0 ? max : Integer.MAX_VALUE, (int) ((parentSize - used) * weight))), MeasureSpec.EXACTLY);
    }

    /**
     * MATCH_PARENT becomes EXACTLY and WRAP_CONTENT becomes AT_MOST of parentSize minus padding,
     * or UNSPECIFIED when parentSize is unbounded; any other value is taken as an exact pixel
     * size. onMeasure passes the height used so far as the vertical padding, so later wrapped
     * children are offered less room.
     */
    public static int getChildMeasureSpec(int childSize, int parentSize, int padding) {
        if (childSize == ViewGroup.LayoutParams.MATCH_PARENT || childSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (parentSize == Integer.MAX_VALUE) {
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            return MeasureSpec.makeMeasureSpec(parentSize - padding, childSize == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
    }

    /**
     * Returns the spec's size, or Integer.MAX_VALUE as the unbounded marker the helpers above test
     * for.
     */
    public static int getMeasureSizeOrMax(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(measureSpec) : Integer.MAX_VALUE;
    }

    public VerticalLayout(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet atts) {
        return new LayoutParams(this.getContext(), atts);
    }

    @Override
    public LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Gravity is resolved against the width inside the padding.
        int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

        int y = this.getPaddingTop();
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // y tracks the running top edge, and margins are added around each child so the stack
            // matches the heights summed in onMeasure.
            y += params.topMargin;

            int leftOffset = this.getPaddingLeft() + params.leftMargin;
            leftOffset += getGravityOffset(params.gravity, child.getMeasuredWidth(), contentWidth);

            child.layout(leftOffset, y, leftOffset + child.getMeasuredWidth(), y + child.getMeasuredHeight());

            y += child.getMeasuredHeight() + params.bottomMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float weightSum = 0;
        int totalHeight = this.getPaddingTop() + this.getPaddingBottom();
        int maxWidth = 0;

        // These hold sizes, not specs: the parent's limit, or Integer.MAX_VALUE when it is
        // unspecified.
        int maxWidthMeasureSpec = getMeasureSizeOrMax(widthMeasureSpec);
        int maxHeightMeasureSpec = getMeasureSizeOrMax(heightMeasureSpec);

        int xPadding = this.getPaddingLeft() + this.getPaddingRight();

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            int adjustedWidth = params.leftMargin + params.rightMargin;
            int adjustedHeight = params.topMargin + params.bottomMargin;

            // Summed over visible children so that the second pass can hand out shares.
            weightSum += params.weight;

            if (params.weight == 0) {
                child.measure(
                        getChildMeasureSpec(params.width, maxWidthMeasureSpec, adjustedWidth + xPadding),
                        getChildMeasureSpec(params.height, maxHeightMeasureSpec, adjustedHeight + totalHeight));
                totalHeight += child.getMeasuredHeight() + adjustedHeight;
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + adjustedWidth + xPadding);
            } else {
                // Weighted children reserve their margins before the remaining space is shared out
                totalHeight += adjustedHeight;
            }
        }

        // Each weighted child takes weight/weightSum of what is still free, then its weight leaves
        // the sum, so each share follows what earlier children actually took. Example: with 600
        // free and weights 1 and 1, the first child gets 1/2 of 600 = 300 and totalHeight grows by
        // 300, then the second gets 1/1 of the remaining 300. If a max of 200 clamps the first
        // child, the second gets 400.
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();

            if (child.getVisibility() == View.GONE || params.weight == 0) {
                continue;
            }

            int adjustedWidth = params.leftMargin + params.rightMargin;
            int adjustedHeight = params.topMargin + params.bottomMargin;

            child.measure(
                    getChildMeasureSpec(params.width, maxWidthMeasureSpec, adjustedWidth + xPadding),
                    makeWeightedMeasureSpec(maxHeightMeasureSpec, totalHeight, params.weight / weightSum, params.minHeight, params.maxHeight));
            totalHeight += child.getMeasuredHeight();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + adjustedWidth + xPadding);

            weightSum -= params.weight;
        }
        // The reported size is the content extent passed through resolveSize, so an EXACTLY parent
        // overrides it.
        this.setMeasuredDimension(
                resolveSize(widthMeasureSpec, maxWidth),
                resolveSize(heightMeasureSpec, totalHeight));
    }
}
