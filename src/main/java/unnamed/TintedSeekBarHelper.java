/*
 * Extends the progress bar tinting helper with a SeekBar thumb taken from attributes and a tinted
 * tick mark drawn at evenly spaced steps. loadAttributes reads the thumb, the tick mark and its
 * tint list and mode, then applies the tint. setTickMark moves the drawable callback from the old
 * tick mark to the new one and syncs its state. drawTickMarks, updateDrawableState and
 * jumpToCurrentState act on the current tick mark and do nothing when there is none.
 */
package unnamed;

import com.brirotix.R;
import androidx.core.graphics.drawable.DrawableCompat;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Helper class for the {@link android.widget.SeekBar} which adds support for a thumb from
 * attributes and tinted tick marks.
 */
public class TintedSeekBarHelper extends ProgressBarTinter {
	public final SeekBar mView;

	public Drawable mTickMark;
	public ColorStateList mTickMarkTintList = null;
	public PorterDuff.Mode mTickMarkTintMode = null;
	/**
	 * These flags record whether the attributes supplied a tint or a mode, so applyTickMarkTint
	 * leaves the drawable untouched when neither was given.
	 */
	public boolean mHasTickMarkTint = false;
	public boolean mHasTickMarkTintMode = false;

	public TintedSeekBarHelper(SeekBar view) {
		super(view);
		mView = view;
	}

	@Override
	public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
		super.loadAttributes(attrs, defStyleAttr);

		TypedArrayWrapper a = TypedArrayWrapper.obtain(mView.getContext(), attrs,
				R.styleable.AppCompatSeekBar, defStyleAttr, 0);

		Drawable drawable = a.getDrawableFromResource(R.styleable.AppCompatSeekBar_android_thumb);
		if(drawable != null) {
			mView.setThumb(drawable);
		}

		Drawable tickMark = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
		// setTickMark already calls applyTickMarkTint, but before the tint fields are read, so the
		// later call is the one that applies them.
		setTickMark(tickMark);

		if(a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
			mTickMarkTintMode = androidx.appcompat.widget.DrawableUtils.parseTintMode(a.getInt(
					R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), mTickMarkTintMode);
			mHasTickMarkTintMode = true;
		}

		if(a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
			mTickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
			mHasTickMarkTint = true;
		}

		// The typed array must not be read after recycle.
		a.recycle();

		applyTickMarkTint();
	}

	public final void applyTickMarkTint() {
		if(mTickMark != null && (mHasTickMarkTint || mHasTickMarkTintMode)) {
			// Mutating first keeps the tint from spreading to other drawables that share the same
			// constant state, and the wrap lets tinting work through DrawableCompat.
			mTickMark = DrawableCompat.wrap(mTickMark.mutate());

			if(mHasTickMarkTint) {
				DrawableCompat.setTintList(mTickMark, mTickMarkTintList);
			}

			if(mHasTickMarkTintMode) {
				DrawableCompat.setTintMode(mTickMark, mTickMarkTintMode);
			}

			if(mTickMark.isStateful()) {
				mTickMark.setState(mView.getDrawableState());
			}
		}
	}

	/**
	 * Draws the tick marks.
	 */
	public void drawTickMarks(Canvas canvas) {
		if(mTickMark != null) {
			// max + 1 ticks are drawn across the content width. For example, width 220, padding 10
			// on each side and max 4 give spacing 50, with ticks at x 10, 60, 110, 160 and 210,
			// centered vertically. A max of 1 or less draws nothing.
			final int count = mView.getMax();
			if(count > 1) {
				final int w = mTickMark.getIntrinsicWidth();
				final int h = mTickMark.getIntrinsicHeight();
				// A negative intrinsic size means the drawable has none, so it falls back to a 2
				// by 2 box.
				final int halfW = w >= 0 ? w / 2 : 1;
				final int halfH = h >= 0 ? h / 2 : 1;
				mTickMark.setBounds(-halfW, -halfH, halfW, halfH);
				final float spacing = ((float) (mView.getWidth() - mView.getPaddingLeft()
						- mView.getPaddingRight())) / count;
				// Saving and restoring undoes the translations, so later drawing on the canvas is
				// not shifted.
				final int saveCount = canvas.save();
				canvas.translate(mView.getPaddingLeft(), mView.getHeight() / 2);
				for(int i = 0; i <= count; i++) {
					mTickMark.draw(canvas);
					canvas.translate(spacing, 0);
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	/**
	 * Applies the view's drawable state to the tick mark and invalidates it when it changed.
	 */
	public void updateDrawableState() {
		final Drawable tickMark = mTickMark;
		if(tickMark != null && tickMark.isStateful()) {
			// setState returns true only when the appearance changed, which avoids needless
			// redraws.
			if(tickMark.setState(mView.getDrawableState())) {
				mView.invalidateDrawable(tickMark);
			}
		}
	}

	/**
	 * Lets the tick mark jump to its current state.
	 */
	public void jumpToCurrentState() {
		final Drawable tick = mTickMark;
		if(tick != null) {
			tick.jumpToCurrentState();
		}
	}

	public void setTickMark(Drawable tickMark) {
		// Detaching the old drawable stops it from invalidating the view once it has been
		// replaced.
		if(mTickMark != null) {
			mTickMark.setCallback(null);
		}
		// Regardless of whether we're setting a new tick mark or clearing the old one,
		// invalidate to redraw.
		mTickMark = tickMark;

		if(tickMark != null) {
			tickMark.setCallback(mView);
			// The tick mark takes the view's layout direction so it mirrors correctly in
			// right-to-left layouts.
			DrawableCompat.setLayoutDirection(tickMark, ThemeColors.getLayoutDirection(mView));
			if(tickMark.isStateful()) {
				tickMark.setState(mView.getDrawableState());
			}
			applyTickMarkTint();
		}
		mView.invalidate();
	}
}
