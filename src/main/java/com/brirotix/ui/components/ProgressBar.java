/*
 * Draws a horizontal bar whose drawables are clipped to a 0 to 1 fraction of the width. The
 * fraction is either set directly with setProgress or, when a ProgressProvider is set, pulled once
 * per display frame by a Choreographer callback that runs only while the view is attached and
 * shown. Drawables given through the setters are sized to the view and registered for
 * invalidation. onDraw uses a plain fill, or a banded fill with a moving tip when both the tip and
 * background drawables are set.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import unnamed.Utilities;

public class ProgressBar extends View {
	public Drawable progressDrawable = null;
	public Drawable backgroundDrawable = null;
	public Drawable tipDrawable = null;
	public ProgressProvider progressProvider = null;
	public float progress;
	public boolean attached, callbackPosted;

	public ProgressBar(Context context) {
		super(context);
		init();
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public final boolean isAttachedAndVisible() {
		return attached && progressProvider != null && isShown();
	}

	/**
	 * callbackPosted guards a single callback chain. The callback reposts itself each frame and
	 * clears the flag once the view is detached, hidden or has no provider, so attach, visibility
	 * changes and setProgressProvider can restart it.
	 */
	public final void scheduleFrame() {
		if (!callbackPosted && isAttachedAndVisible()) {
			callbackPosted = true;

			final Choreographer choreographer = Choreographer.getInstance();
			choreographer.postFrameCallback(new Choreographer.FrameCallback() {
				@Override
				public void doFrame(long frameTimeNanos) {
					if (!isAttachedAndVisible()) {
						callbackPosted = false;
						return;
					}

					setProgress(getProgress());
					choreographer.postFrameCallback(this);
				}
			});
		}
	}

	/**
	 * Ensures the framework calls onDraw for this view.
	 */
	public final void init() {
		setWillNotDraw(false);
	}

	/**
	 * onDraw reads the stored field, not this value; the frame loop copies the provider's fraction
	 * into that field.
	 */
	public float getProgress() {
		return progressProvider != null ? progressProvider.getFraction() : progress;
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		scheduleFrame();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (progressDrawable != null) {
			// In banded mode, background and progress are clipped to a band inset 2 dp from top
			// and bottom. The tip is 8 dp wide, full height and centered on the fill edge: at
			// density 2, width 400 px and progress 0.25, the fill ends at x=100 and the tip spans
			// 92 to 108.
			if (tipDrawable != null && backgroundDrawable != null) {
				int dpy = Utilities.dpToPx(getContext(), 2.0F);
				canvas.save();
				canvas.clipRect(0.0F, dpy, getWidth(), getHeight() - dpy);
				backgroundDrawable.draw(canvas);
				canvas.restore();
				float tipWidth = (float) Utilities.dpToPx(getContext(), 8.0F);
				canvas.save();
				canvas.clipRect(0, dpy, progress * getWidth(), getHeight() - dpy);
				progressDrawable.draw(canvas);
				canvas.restore();
				tipDrawable.setBounds((int) (progress * getWidth() - (float) tipWidth / 2),
						0, (int) (progress * getWidth() + (float) tipWidth / 2), getHeight());
				tipDrawable.draw(canvas);
			} else {
				// Otherwise only the progress drawable is drawn, full height up to the fill edge.
				canvas.save();
				canvas.clipRect(0, 0, progress * getWidth(), getHeight());
				progressDrawable.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * Tip bounds are recomputed on every draw, so only the progress and background drawables need
	 * resizing here.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (progressDrawable != null) {
			progressDrawable.setBounds(0, 0, w, h);
		}

		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, w, h);
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		scheduleFrame();
	}

	/**
	 * The drawable must not be null. Its bounds take the current size, which is 0 before layout
	 * until onSizeChanged runs, and the callback lets the drawable's own invalidations redraw this
	 * view, matched by verifyDrawable.
	 */
	public void setCustomBackgroundDrawable(Drawable d) {
		backgroundDrawable = d;
		backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		backgroundDrawable.setCallback(this);
		invalidate();
	}

	/**
	 * Clamps to 0..1, so for example 1.3 becomes 1. Invalidates only on a real change, so
	 * per-frame polling of an unchanged value causes no redraw.
	 */
	public void setProgress(float progress) {
		progress = Math.max(0, Math.min(1, progress));
		if (progress != this.progress) {
			this.progress = progress;
			invalidate();
		}
	}

	public void setProgressDrawable(Drawable drawable) {
		this.progressDrawable = drawable;
		progressDrawable.setBounds(0, 0, getWidth(), getHeight());
		progressDrawable.setCallback(this);
		invalidate();
	}

	public void setProgressProvider(ProgressProvider progressProvider) {
		this.progressProvider = progressProvider;
		scheduleFrame();
	}

	public void setTipDrawable(Drawable drawable) {
		this.tipDrawable = drawable;
		tipDrawable.setBounds(0, 0, getWidth(), getHeight());
		tipDrawable.setCallback(this);
		invalidate();
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || who == tipDrawable
				|| who == backgroundDrawable || super.verifyDrawable(who);
	}

	public interface ProgressProvider {
		float getFraction();
	}
}
