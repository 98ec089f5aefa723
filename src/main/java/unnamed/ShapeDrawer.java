package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A shape that an image view draws its bitmap through: the paint, with the bitmap's shader, fills
 * the path. The same drawer is reshaped for every new bounds.
 */
public class ShapeDrawer implements CanvasDrawer {

    public final Path path = new Path();

    public void setRoundRect(RectF bounds, float radius) {
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
