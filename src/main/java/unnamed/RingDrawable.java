/*
 * Draws a filled frame as the difference between an outer rectangle, the rect inset by padding,
 * and an inner rectangle inset further by roundness, with its bottom raised by twice roundness
 * while that stays below its top. Bounds, paths and paint are created lazily and reused across
 * draws, and both paths are reset on every draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RingDrawable extends ImageFrame {

  public transient RectF bounds;
  public transient Path outerPath;
  public transient Path innerPath;
  public transient Paint paint;

  public RingDrawable(ChartData decoration) {
    super(decoration, 0.0F);
  }

  @Override
  public void draw(Canvas canvas, Rect rect, Integer color, float roundness, int padding) {

    ensurePaths();
    ensurePaint(color);

    bounds.set(rect);
    bounds.inset(padding, padding);
    outerPath.addRect(bounds, Path.Direction.CW);

    bounds.inset(roundness, roundness);
    // With rect 0..100, padding 0 and roundness 10, the inner box is 10..90 and its bottom moves
    // to 70, so the bottom band is 30 thick against 10 on the other sides.
    float newBottom = bounds.bottom - roundness * 2;
    bounds.bottom = newBottom > bounds.top ? newBottom : bounds.bottom;
    innerPath.addRect(bounds, Path.Direction.CW);

    outerPath.op(innerPath, Path.Op.DIFFERENCE);

    canvas.drawPath(outerPath, paint);
  }

  public final void ensurePaths() {

    if (bounds == null) {
      bounds = new RectF();
    }

    if (outerPath == null) {
      outerPath = new Path();
    }
    outerPath.reset();

    if (innerPath == null) {
      innerPath = new Path();
    }
    innerPath.reset();
  }

  public final void ensurePaint(Integer color) {

    if (paint == null) {
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);
    }

    // A null color keeps the previous color, which starts as white.
    if (color != null) {
      paint.setColor(color);
    }
  }
}
