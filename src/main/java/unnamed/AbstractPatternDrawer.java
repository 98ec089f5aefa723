/*
 * Base for drawers of a single frame pattern: draw turns the color and opacity into a Paint
 * through the shared ChartContext, then passes the canvas, bounds, that Paint and the index to the
 * subclass's drawWithPaint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * describes a component that draw a specific pattern
 */

public abstract class AbstractPatternDrawer extends ImageFrame {
    public final  ChartContext paintProvider;

    public AbstractPatternDrawer( ChartContext paintProvider, ChartData data, float angle) {
        super( data, angle);
        this.paintProvider = paintProvider;
    }

    public abstract void drawWithPaint(Canvas canvas, Rect drawableSize, Paint paint, int index);

    @Override
    public void draw(Canvas canvas, Rect drawableSize, Integer color, float opacity, int index) {
        final Paint paint = paintProvider.getPaint( color, opacity);
        drawWithPaint(canvas, drawableSize, paint, index);
    }
}
