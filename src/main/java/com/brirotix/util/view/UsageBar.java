/*
 * Draws a horizontal bar split into colored segments, one per data value, each as wide as its
 * share of total, with the leftover width filled with emptyColor. onDraw walks the values from
 * left to right and turns each one into pixel bounds. drawSegment trims those bounds at inner
 * edges and asks buildSegmentPath for the shape. The shape follows semicircular end caps of radius
 * height/2, so a segment that reaches either end is rounded there. One path, paint and rect are
 * reused for every segment.
 */
package com.brirotix.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Data usage bar.
 */
public final class UsageBar extends View {
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Path path = new Path();
  public final RectF rect = new RectF();
  /**
   * One dp in pixels; half of it is shaved off each inner edge, so neighbouring segments show
   * about a 1dp gap.
   */
  public final float density = getResources().getDisplayMetrics().density;

  /**
   * Must have the same length as colors when set through setData; colors[i] paints data[i].
   */
  public double[] data;
  public int[] colors;
  public int emptyColor = 0x1A000000;
  public double total = 1;

  public UsageBar(Context context) {
    this(context, null);
  }

  public UsageBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UsageBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Edges at 0 or at the full width are not inset, so the bar's outer ends stay flush. If
   * insetting leaves no width, as for a zero value, nothing is drawn.
   */
  public final void drawSegment(Canvas canvas, int color, float left, float right) {
    if (left > 0) {
      left += density / 2;
    }
    if (right < getWidth()) {
      right -= density / 2;
    }
    if (left < right) {
      buildSegmentPath(path, left, right);
      paint.setColor(color);
      canvas.drawPath(path, paint);
    }
  }

  public final void buildSegmentPath(Path path, float left, float right) {
    path.reset();

    // mid is both the cap radius and the x of the left cap's centre; rightEnd is the x of the
    // right cap's centre.
    float mid = getHeight() / (float) 2;
    float rightEnd = getWidth() - mid;

    if (left < mid) {
      float rightBegin = Math.min(0, right - mid);

      // acos of the offset from the cap centre, divided by the radius, gives the angle in degrees.
      // For left 0, (0-mid)/mid is -1, so angle1 is 180; with right past mid, rightBegin is 0,
      // angle2 is 90 and each arc sweeps 90.
      float angle1 = (float) (Math.acos((left - mid) / mid) * 180 / Math.PI);
      float angle2 = (float) (Math.acos(rightBegin / mid) * 180 / Math.PI);
      float length = angle1 - angle2;

      rect.set(0, 0, getHeight(), getHeight());
      path.arcTo(rect, angle2, length);
      path.arcTo(rect, -angle1, length);
    } else if (left < rightEnd) {
      path.moveTo(left, getHeight());
      path.lineTo(left, 0);
    }

    if (right > rightEnd) {
      // With left 0 and right equal to the width, leftEnd is 0 and the right offset is mid, so
      // angle1 is 90, angle2 is 0, and the arcs run from -90 to 0 and from 0 to 90.
      float leftEnd = Math.max(0, left - rightEnd);

      float angle1 = (float) (Math.acos(leftEnd / mid) * 180 / Math.PI);
      float angle2 = (float) (Math.acos((right - rightEnd) / mid) * 180 / Math.PI);
      float length = angle1 - angle2;

      rect.set(getWidth() - getHeight(), 0, getWidth(), getHeight());
      path.arcTo(rect, -angle1, length);
      path.arcTo(rect, angle2, length);
    } else if (right > mid) {
      path.lineTo(right, 0);
      path.lineTo(right, getHeight());
    }

    path.close();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int size = data != null ? data.length : 0;

    float divider = 0;
    // With no data or a non-positive total, the loop is skipped and the whole bar is drawn in
    // emptyColor.
    if (size != 0 && total > 0) {
      for (int i = 0; i < size; i++) {
        // Example: total 10, data {2, 3} and width 200 give segments 0–40 and 40–100, then empty
        // space from 100 to 200.
        float newDivider = divider + (float) (data[i] / total * getWidth());

        drawSegment(canvas, colors[i], divider, newDivider);

        divider = newDivider;
      }
    }

    drawSegment(canvas, emptyColor, divider, getWidth());
  }

  public void setColors(int... colors) {
    this.colors = colors;
  }

  /**
   * setColors must be called first, because colors.length is read here.
   */
  public void setData(double... data) {
    if (data.length != colors.length) {
      throw new IllegalArgumentException("data.length=" + data.length + "; colors.length=" + colors.length);
    }

    this.data = data;
    invalidate();
  }

  public void setEmptyColor(int color) {
    this.emptyColor = color;
  }

  /**
   * No redraw is requested here; the new total shows on the next draw.
   */
  public void setTotal(double total) {
    this.total = total;
  }
}
