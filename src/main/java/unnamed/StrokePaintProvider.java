/*
 * Supplies one lazily built anti-aliased stroke Paint, recolored and resized on each getPaint
 * call; a null color falls back to the constructor's color.
 */
package unnamed;

import android.graphics.Paint;

public class StrokePaintProvider implements ChartContext {
    public final int strokeColor;
    public transient Paint strokePaint;

    public StrokePaintProvider(int color) {
        this.strokeColor = color;
    }

    @Override 
    public Paint getPaint(Integer color, float width) {
         
        // Every call returns the same Paint instance, so a caller still holding one from an
        // earlier call sees its color and width change.
        Paint p = getOrCreatePaint();
        p.setColor(color != null ? color.intValue() : this.strokeColor);
        p.setStrokeWidth(width);
        return p;
    }

    public final Paint getOrCreatePaint() {
         
        if (this.strokePaint == null) {
            Paint paint = new Paint();
            this.strokePaint = paint;
            paint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setAntiAlias(true);
        }
        return this.strokePaint;
    }
}
