/*
 * Hands out one lazily created, anti-aliased STROKE Paint with round joins. Each getPaint(Integer,
 * float) call then sets its color, width and dash pattern again. Callers share that single
 * instance, so each call overwrites the settings from the call before. The color comes from the
 * argument, or from the constructor when the argument is null.
 */
package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

public final class DashedPaintProvider
  implements ChartContext
{
  public final int color;
  /**
   * Transient, so Java serialization skips it; getPaint() rebuilds it whenever it is null.
   */
  public transient Paint paint;
  
  public DashedPaintProvider(int paramInt)
  {
    this.color = paramInt;
  }
  
  public final Paint getPaint()
  {
    if (this.paint == null)
    {
      this.paint = new Paint();
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.paint.setAntiAlias(true);
    }
    return this.paint;
  }
  
  @Override
  public Paint getPaint(Integer paramInteger, float paramFloat)
  {
    Paint localPaint = getPaint();
    localPaint.setColor(paramInteger != null ? paramInteger.intValue() : this.color);
    localPaint.setStrokeWidth(paramFloat);
    // The dash is one stroke width on, half a width off; for width 4 the pattern is 4 drawn, 2
    // gap, starting at phase 0.
    localPaint.setPathEffect(new DashPathEffect(new float[] { paramFloat, paramFloat / 2.0F }, 0.0F));
    return localPaint;
  }
}
