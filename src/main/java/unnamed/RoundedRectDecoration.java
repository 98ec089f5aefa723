/*
 * Fills an item's bounds with a single-color rounded rectangle; it keeps no state and claims no
 * touches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;

public class RoundedRectDecoration implements SharedState {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final float cornerRadius;

    public RoundedRectDecoration(Builder params, float cornerRadius, int color) {
        final Context context = params.context;
        // cornerRadius arrives in dp and is stored in px: 4 dp at density 2.5 becomes 10 px. Only
        // the context of params is used.
        final float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
        this.cornerRadius = r;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
    }

    @Override
    public boolean update(ActionEvent presenter) {
        return false;
    }

    @Override
    public void onAction(ActionEvent presenter) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent presenter) {
        final Rect frame = presenter.bounds;
        // The int Rect is copied into the reused RectF because drawRoundRect takes float
        // coordinates, and no object is allocated per draw.
        bounds.set(frame);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public boolean hitTest(ActionEvent presenter, MotionEvent event) {
        return false;
    }
}
