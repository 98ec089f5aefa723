/*
 * Draws a green rounded-rectangle stroke around an item's bounds when the event reports the item
 * as selected. It keeps no per-event state, ignores actions and claims no touches. Its sizes are
 * converted from dp once, in the constructor.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brirotix.R;

public class OutlineRenderer implements SharedState {

    public final float radius;
    public final float padding;
    public final RectF area = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OutlineRenderer(SharedState.Builder builder) {
        radius = Utilities.dpToPx(builder.context, 2.0f);
        // The padding is negative, so inset expands the rectangle outward by 3 dp and the stroke
        // sits just outside the bounds.
        padding = Utilities.dpToPx(builder.context, -3.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utilities.dpToPx(builder.context, 2.0f));
        paint.setColor(ContextColors.getColor(builder.context, R.color.green));
    }

    @Override
    public boolean update(SharedState.ActionEvent actionEvent) {
        // Nothing is cached on the event, so there is never anything to refresh.
        return false;
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent actionEvent) {
        if (!actionEvent.isSelected()) {
            return;
        }
        // area is reused for each draw and is reset from the bounds before the inset is applied.
        area.set(actionEvent.bounds);
        area.inset(padding, padding);
        canvas.drawRoundRect(area, radius, radius, paint);
    }

    @Override
    public void onAction(SharedState.ActionEvent actionEvent) {
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent actionEvent, MotionEvent event) {
        return false;
    }
}
