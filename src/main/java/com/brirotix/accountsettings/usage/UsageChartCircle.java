/*
 * Draws a usage ring of five stroked arcs (photos, videos, music, documents, free), starting at
 * the bottom and running clockwise. setUsageData turns raw sizes into sweep angles in proportion
 * to their sum and redraws. onSizeChanged fits the bounds to the view, and onDraw draws each slot
 * in order from where the previous one ended.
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

public final class UsageChartCircle extends View {

	/**
	 * Order must match the parameters of setUsageData and the slots of arcAngles, since all three
	 * are read by the same index.
	 */
	public static final int[] categoryColors = {
		R.color.account_plan_photos,
		R.color.account_plan_videos,
		R.color.account_plan_music,
		R.color.account_plan_documents,
		R.color.account_plan_free
	};

	public final RectF arcBounds = new RectF();
	public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts as a single full free arc until data is set.
	 */
	public final float[] arcAngles = new float[] { 0, 0, 0, 0, 360 };
	public final int[] arcColors = new int[arcAngles.length];

	public UsageChartCircle(Context context) {
		this(context, null);
	}

	public UsageChartCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UsageChartCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.account_plan_chart_thickness));

		for (int ii = 0; ii < arcAngles.length; ++ii) {
			arcColors[ii] = ContextColors.getColor(getContext(), categoryColors[ii]);
		}

		if (isInEditMode()) {
			arcAngles[0] =  75;
			arcAngles[1] =  45;
			arcAngles[2] =  30;
			arcAngles[3] =   0;
			arcAngles[4] = 210;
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

		// Insetting by the full stroke width keeps the outer half of the centred stroke inside the
		// view.
		float hd = arcPaint.getStrokeWidth();
		arcBounds.set(hd, hd, w - hd, h - hd);
	}

	public void setUsageData(double photos, double videos, double music,
			double documents, double free) {
		final int n = arcAngles.length;
		double[] sizes = new double[] { photos, videos, music, documents, free };
		float[] newAngles = new float[n];

		double total = 0;
		for (int ii = 0; ii < 5; ++ii) {
			total += sizes[ii];
		}

		// If the sizes sum to zero or less, the free slot gets 360 and every other slot 0.
		if (total <= 0) {
			newAngles[n - 1] = 360;
		} else {
			// Example: photos 3, videos 1, music 0, documents 0, free 8 sum to 12, giving 90, 30,
			// 0, 0 and 240 degrees.
			for (int ii = 0; ii < n; ++ii) {
				newAngles[ii] = (float) (sizes[ii] / total * 360);
			}
		}

		// The field is final, so new angles are copied into it in place; invalidate then schedules
		// onDraw.
		System.arraycopy(newAngles, 0, arcAngles, 0, n);
		invalidate();
	}
}
