/*
 * Draws a storage ring as two stroked arcs, used then free, starting at the bottom (90 degrees)
 * and running clockwise. setStorage turns a used and total pair into sweep angles and may recolor
 * the used arc as it grows. onSizeChanged fits the arc bounds to the view, and onDraw walks the
 * angles in order, each arc starting where the previous one ended.
 */
package com.brirotix.accountsettings.usage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.ContextColors;

public final class StorageCircle extends View {

	/**
	 * Indexed in step with arcAngles and arcColors: slot 0 is the used arc, slot 1 the free arc.
	 */
	public static final int[] defaultColors = {
			R.color.storage_green,
			R.color.storage_free
	};

	/**
	 * Only entries 1 and 2 are read, as the used-arc color once it reaches a third and two thirds
	 * of the ring.
	 */
	public static final int[] warningColors = {
			R.color.storage_green,
			R.color.storage_yellow,
			R.color.storage_red
	};

	public final RectF arcBounds = new RectF();
	public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final float[] arcAngles = new float[] { 0, 360 };
	public final int[] arcColors = new int[arcAngles.length];

	public StorageCircle(Context context) {
		this(context, null);
	}

	public StorageCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StorageCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(10);

		for (int ii = 0; ii < arcAngles.length; ++ii) {
			arcColors[ii] = ContextColors.getColor(getContext(), defaultColors[ii]);
		}

		// The layout preview shows a sample split of 121 degrees used and 239 free.
		if (isInEditMode()) {
			arcAngles[0] = 121;
			arcAngles[1] = 239;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int n = arcAngles.length;
		float base = 90;
		for (int ii = 0; ii < n; ++ii) {
			arcPaint.setColor(arcColors[ii]);
			canvas.drawArc(arcBounds, base, arcAngles[ii], false, arcPaint);
			base += arcAngles[ii];
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The stroke is centred on the bounds, so insetting by the full width keeps the outer half
		// of the stroke inside the view.
		float hd = arcPaint.getStrokeWidth();
		arcBounds.set(hd, hd, w - hd, h - hd);
	}

	public void setStorage(double used, double total) {
		final int n = arcAngles.length;
		float[] newAngles = new float[n];

		double[] sizes = new double[n];
		sizes[0] = used;
		sizes[1] = total - used;

		// With nothing used, the free arc becomes a full circle, the used arc stays 0, and its
		// color is left as it was.
		if (sizes[0] <= 0) {
			newAngles[n - 1] = 360;
		} else {
			for (int ii = 0; ii < n; ++ii) {
				newAngles[ii] = (float) (sizes[ii] / total * 360);
			}

			// Example: used 50 of 100 gives 180 degrees, inside 120 to 240, so the used arc turns
			// yellow; 75 of 100 gives 270 and red. Below 120 the current color is kept.
			if (newAngles[0] >= 120 && newAngles[0] < 240) {
				arcColors[0] = ContextColors.getColor(getContext(), warningColors[1]);
			} else if (newAngles[0] >= 240) {
				arcColors[0] = ContextColors.getColor(getContext(), warningColors[2]);
			}
		}

		System.arraycopy(newAngles, 0, arcAngles, 0, n);
		invalidate();
	}
}
