/*
 * Draws a row of dot views for a pager, one dot per page, with the active page's dot marked
 * activated. setCount rebuilds the dots using the background resource read from XML. onMeasure
 * sizes each dot to a dotSize square, and onLayout centers the row and places the dots left to
 * right with dotSpacing before, between and after them. setActivePage moves the activated flag
 * from one dot to another.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ContentTypeStyleables;

public class PageIndicatorView extends FrameLayout {
	public int dotBackgroundRes;
	public int activePage = 0;
	public int pageCount;
	public int dotSize;
	public int dotSpacing;

	public PageIndicatorView(Context context) {
		this(context, null, 0);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorView(final Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * Sums the dots plus a gap on both outer sides: 3 pages of 10 px with 6 px spacing give 30 +
	 * 24 = 54 px.
	 */
	public final int getContentWidth() {
		return Math.round(dotSize * pageCount
				+ dotSpacing * (pageCount + 1));
	}

	/**
	 * Indices 2, 0 and 1 of the styleable give the dot size, spacing and dot background. Without
	 * attrs all three stay 0, so dots have no size and no background.
	 */
	public final void readAttributes(final Context context,
			final AttributeSet attrs, final int defStyleAttr) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					ContentTypeStyleables.PageIndicatorView, defStyleAttr, 0);

			dotSize = ta.getDimensionPixelSize(2, 0);
			dotSpacing = ta.getDimensionPixelSize(0, 0);
			dotBackgroundRes = ta.getResourceId(1, 0);

			ta.recycle();
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Centers dots vertically using dotSize rather than each child's own height.
		int dotTop = (getMeasuredHeight() - dotSize) / 2;
		int dotBottom = (getMeasuredHeight() + dotSize) / 2;

		// Centers the row horizontally. In a 100 px wide view with the 54 px example, dots start
		// at 23 + 6 = 29, then 45 and 61, and the last ends at 71. When the content is wider than
		// the view, the row starts at the left edge instead of a negative offset.
		int dotLeft = Math.max(0, (getMeasuredWidth() - getContentWidth()) / 2)
				+ dotSpacing;
		for (int i = 0; i < getChildCount(); ++i) {
			final View child = getChildAt(i);

			child.layout(dotLeft, dotTop, dotLeft + child.getMeasuredWidth(),
					dotBottom);
			dotLeft += child.getMeasuredWidth() + dotSpacing;
		}
	}

	@Override
	public void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		int minContentWidth = getContentWidth();
		int minContentHeight = getSuggestedMinimumHeight();

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSizeMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int resultWidth = minContentWidth;
		int resultHeight = minContentHeight;

		// Without an exact size, the width is the content width capped by any AT_MOST limit, and
		// the height falls back to the suggested minimum height.
		if (widthMode == MeasureSpec.EXACTLY) {
			resultWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			resultWidth = Math.min(minContentWidth, widthSize);
		}

		if (heightSizeMode == MeasureSpec.EXACTLY) {
			resultHeight = heightSize;
		} else if (heightSizeMode == MeasureSpec.AT_MOST) {
			resultHeight = Math.min(minContentHeight, heightSize);
		}

		setMeasuredDimension(resultWidth, resultHeight);

		// Measure child elements
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(dotSize,
				MeasureSpec.EXACTLY);
		// Measures every dot as an exact dotSize square.
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(dotSize,
				MeasureSpec.EXACTLY);

		for (int i = 0; i < getChildCount(); ++i) {
			final View child = getChildAt(i);

			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec,
					0);
		}
	}

	/**
	 * Mark a page as active.
	 *
	 * @param page
	 *            The page to mark as active (0-based index).
	 */
	public void setActivePage(final int page) {
		// Both page and the current active page must be valid child indices. The old dot is
		// deactivated before the new one is activated.
		if (page != activePage) {
			getChildAt(activePage).setActivated(false);
			getChildAt(page).setActivated(true);

			activePage = page;
		}
	}

	/**
	 * Set the total page count.
	 *
	 * @param count
	 *            The count to display.
	 */
	public void setCount(final int count) {
		// Passing the same count does nothing and keeps the active page. Any change recreates all
		// dots and resets the active page to the first, so callers must call setActivePage again
		// afterward. With a count of 0 the view is empty and nothing is activated.
		if (count != pageCount) {
			pageCount = count;

			// Update dots
			removeAllViews();
			for (int i = 0; i < count; ++i) {
				final View dot = new View(getContext());

				dot.setBackgroundResource(dotBackgroundRes);
				addView(dot);
			}
			activePage = 0;
			if (getChildCount() > 0) {
				getChildAt(0).setActivated(true);
			}
		}
	}
}
