package unnamed;

import android.graphics.Paint;

/**
 * The paint of a drawn stroke: round ends and joins, the given width and colour.
 */
public class PaintBuilder {
    public final float strokeWidth;
    public final int color;

    public PaintBuilder(float strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    public Paint build() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }
}
