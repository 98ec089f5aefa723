/*
 * Draws a filled or stroked rectangle with the given paint after shrinking it inward by budgetPx
 * on every side.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class InsetBorderRenderer extends AbstractPatternDrawer {
    public InsetBorderRenderer(ChartContext paintSource, ChartData data, float density) {
        super(paintSource, data, density);
    }

    @Override
    public void drawWithPaint(Canvas canvas, Rect rect, Paint paint, int budgetPx) {
        // The caller's Rect is changed in place. For example, (0,0,100,50) with budgetPx 4 becomes
        // (4,4,96,46).
        rect.inset(budgetPx, budgetPx);
        canvas.drawRect(rect, paint);
    }

}
