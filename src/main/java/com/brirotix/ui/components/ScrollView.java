/*
 * Extends the platform ScrollView with a height cap, its own fill-viewport handling, an option to
 * ignore children's requests to stop touch interception, and edge scrolls that wait for layout.
 * The constructor seeds these from styled attributes, and the setters request a new layout when a
 * value changes. onMeasure caps the height before the base measure and may then re-measure the
 * first child to fill the inner height. scrollToEdge passes its direction to onLayout when a
 * layout is pending.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ContentTypeStyleables;

public class ScrollView extends android.widget.ScrollView {
    /**
     * Height cap in pixels; -1 means no cap.
     */
    public float maxHeight = -1;
    /**
     * Direction waiting for the next onLayout; Integer.MIN_VALUE means none, and a later call
     * before layout replaces an earlier one.
     */
    public int pendingScroll = Integer.MIN_VALUE;

    public boolean fillViewport;
    public boolean disallowIntercept;

    public ScrollView(Context context) {
        this(context, null);
    }

    public void scrollToEdge(int direction) {
        if (isLayoutRequested()) {
            pendingScroll = direction;
        } else {
            super.fullScroll(direction);
        }
    }

    @Override
    public int computeVerticalScrollExtent() {
        // Scrollbar extent, offset and range use the inner height, the scroll position and the
        // first child's height, with range 0 when there is no child.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }

        return getChildAt(0).getHeight();
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                        int parentHeightMeasureSpec, int heightUsed) {
        // Throws if the child's layout params are not MarginLayoutParams.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        // A match_parent child is measured against this view's own height spec less padding,
        // margins and heightUsed; other children go through the base implementation.
        if (lp.height == LayoutParams.MATCH_PARENT) {
            final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                            + widthUsed, lp.width);
            final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                            + heightUsed, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The stored scroll runs after the children are laid out, and the sentinel is reset first
        // so it runs once.
        super.onLayout(changed, l, t, r, b);
        int direction = pendingScroll;
        if (direction != Integer.MIN_VALUE) {
            pendingScroll = Integer.MIN_VALUE;
            fullScroll(direction);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: maxHeight 300.4 with a spec size of 500 becomes AT_MOST 300; a spec size of 250
        // is left alone.
        if (maxHeight != -1 && height > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(maxHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!fillViewport) {
            return;
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return;
        }

        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            // The first child is re-measured at exactly this inner height only when it came out
            // shorter.
            final int height2 = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            if (child.getMeasuredHeight() < height2) {
                final android.widget.FrameLayout.LayoutParams lp = (LayoutParams) child
                        .getLayoutParams();

                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height2, MeasureSpec.EXACTLY);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // With the disallowIntercept attribute set, children's requests are dropped so this view
        // can still intercept.
        if (this.disallowIntercept) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setFillViewport(boolean fillViewport) {
        if (this.fillViewport != fillViewport) {
            this.fillViewport = fillViewport;
            requestLayout();
        }
    }

    public void setMaxHeight(float maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    public ScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @SuppressWarnings("NullableProblems")
    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base class's fill flag stays off; filling is done by this class's fillViewport in
        // onMeasure, and setFillViewport never passes the flag on.
        super.setFillViewport(false);
        setClipToPadding(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.ScrollView, defStyle, 0);
        // Indices: 0 clipToPadding, 1 fillViewport, 2 disallowIntercept, 3 maxHeight; unset
        // attributes keep false or -1.
        fillViewport    = a.getBoolean(1, fillViewport);
        disallowIntercept = a.getBoolean(2, false);
        setClipToPadding(a.getBoolean(0, false));
        maxHeight = a.getDimension(3, maxHeight);
        a.recycle();
    }

}
