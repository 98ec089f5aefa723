/*
 * Places child views by pivot points: FrameLayout lays the children out first, then onLayout moves
 * each one so its pivot lands at a fraction of the padded content area plus a pixel offset, using
 * PhotoLayoutParams read from XML. setItemText and setItemPhoto look children up by id to fill a
 * caption or thumbnail, or hide the child when given null.
 */
package com.brirotix.login.onboarding;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotix.ui.thumbnails.ICThumbnailView;

import unnamed.ContentTypeStyleables;
import unnamed.PhotoItem;

public class OnboardingPhotoLayout extends FrameLayout {

	/**
	 * Fractions default to 0.5 only when read from XML; the two code constructors leave all eight
	 * fields at 0, which puts each pivot at the child's top-left and its target at the content's
	 * top-left.
	 */
	public static class PhotoLayoutParams extends FrameLayout.LayoutParams {
		public float pivotXFraction;
		public float pivotYFraction;
		public float pivotXOffset;
		public float pivotYOffset;
		public float translateXFraction;
		public float translateYFraction;
		public float translateXOffset;
		public float translateYOffset;

		public PhotoLayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}

		public PhotoLayoutParams(int width, int height) {
			super(width, height);
		}

		public PhotoLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray ta = context.obtainStyledAttributes(attrs, ContentTypeStyleables.OnboardingPhotoLayout_Layout);
			// The indexes follow the order of the OnboardingPhotoLayout_Layout styleable, and
			// offsets are read as dimensions, so they come back in pixels.
			pivotXFraction = ta.getFloat(4, 0.5f);
			pivotYFraction = ta.getFloat(5, 0.5f);
			pivotXOffset = ta.getDimension(2, 0);
			pivotYOffset = ta.getDimension(3, 0);
			translateXFraction = ta.getFloat(6, 0.5f);
			translateYFraction = ta.getFloat(7, 0.5f);
			translateXOffset = ta.getDimension(0, 0);
			translateYOffset = ta.getDimension(1, 0);
			ta.recycle();
		}
	}

	public OnboardingPhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public OnboardingPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	public OnboardingPhotoLayout(Context context) {
		super(context);
		initLayout();
	}

	public void setItemText(int itemId, String text) {
		for (int i = 0, viewCount = getChildCount(); i < viewCount; i++) {
			final View child = getChildAt(i);
			if (child.getId() == itemId) {
				// Each matching child must be a ViewGroup whose second child is the caption
				// TextView; every child with that id is updated, since the loop does not stop at
				// the first.
				TextView textView = (com.brirotix.ui.components.TextView) ((ViewGroup) child).getChildAt(1);
				if (text != null) {
					child.setVisibility(View.VISIBLE);
					textView.setText(text);
				}
				else {
					child.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setItemPhoto(int itemId, PhotoItem photoItem) {
		for (int i = 0, viewCount = getChildCount(); i < viewCount; i++) {
			final View child = getChildAt(i);
			if (child.getId() == itemId) {
				ICThumbnailView icThumbnailView = (ICThumbnailView) child;
				if (photoItem != null) {
					child.setVisibility(View.VISIBLE);
					if (photoItem.isLocalItem()) {
						icThumbnailView.setItem(photoItem);
					}
					else {
						// Items that are not local show their fallback instead.
						icThumbnailView.setItem(photoItem.fallback);
					}
				}
				else {
					child.setVisibility(View.GONE);
					// Clearing the thumbnail keeps a hidden view from holding a stale item.
					icThumbnailView.setItem(null);
				}
			}
		}
	}

	@Override
	public PhotoLayoutParams generateDefaultLayoutParams() {
		return new PhotoLayoutParams();
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params failing this check are replaced through generateLayoutParams(p) when a child is
		// added, which is what keeps the cast in onLayout valid.
		return p instanceof PhotoLayoutParams;
	}

	@Override
	public PhotoLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PhotoLayoutParams(getContext(), attrs);
	}

	@Override
	public PhotoLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over, so margins and gravity are dropped and the custom
		// fields stay 0.
		return new PhotoLayoutParams(p.width, p.height);
	}

	public final void initLayout() {
		// Children translated into the padding are drawn instead of clipped.
		setClipToPadding(false);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int heigh = getHeight() - getPaddingTop() - getPaddingBottom();

		for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
			final View child = getChildAt(i);
			PhotoLayoutParams lp = (PhotoLayoutParams) child.getLayoutParams();
			child.setPivotX(lp.pivotXOffset + child.getWidth() * lp.pivotXFraction);
			child.setPivotY(lp.pivotYOffset + child.getHeight() * lp.pivotYFraction);
			// Example: content width 400, child width 100, both fractions 0.5, offsets 0 gives
			// pivot 50 and translation 200 - 50 = 150, so the child's centre sits 200 px right of
			// where FrameLayout put its left edge.
			child.setTranslationX(lp.translateXOffset + width * lp.translateXFraction - child.getPivotX());
			child.setTranslationY(lp.translateYOffset + heigh * lp.translateYFraction - child.getPivotY());
		}
	}
}
