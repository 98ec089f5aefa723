/*
 * Draws only the top and bottom edges of the given rectangle, after moving both inward by
 * patternLength, with no vertical sides. A single Path is reset and reused on every draw. The
 * inset changes the caller's Rect in place.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public final class RectOutlineDrawable extends AbstractPatternDrawer {

  public RectOutlineDrawable(ChartContext strokeSource, ChartData data, float minLineLength) {
    super(strokeSource, data, minLineLength);
  }

  @Override
  public void drawWithPaint(Canvas canvas, Rect rect, Paint paint, int patternLength) {
    resetPath();
    rect.inset(0, patternLength);
    path.moveTo(rect.left, rect.top);
    path.lineTo(rect.right, rect.top);
    path.moveTo(rect.right, rect.bottom);
    path.lineTo(rect.left, rect.bottom);
    canvas.drawPath(path, paint);
  }

  public transient Path path = new Path();
  /**
   * Recreates the path when it is null, since the field is transient, and clears any previous
   * segments.
   */
  public final void resetPath() {
    if (path == null)
      path = new Path();
    path.reset();
  }
}
