/*
 * Paints a filled white anti-aliased circle centred in a target's bounds, with a radius of half
 * the bounds height less the inset, but only for targets the filter accepts. It never claims a
 * touch and does nothing on actions or updates.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class CircleIndicator implements SharedState {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int inset;
    public ItemFilter<SharedState.ActionEvent> filter;

    public CircleIndicator() {
        // By default, only targets whose text is non-null get a circle.
        this.filter = target -> target.text != null;
        this.inset = 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent target) {
        if (!this.filter.accept(target)) return;
        // The radius uses integer division: a height of 41 and an inset of 4 give 41 / 2 - 4 = 16.
        canvas.drawCircle(
                target.bounds.centerX(), target.bounds.centerY(),
                target.bounds.height() / 2 - inset,
                paint);
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent target, MotionEvent event) {
        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent target) {}

    @Override
    public boolean update(SharedState.ActionEvent target) {
        return false;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public CircleIndicator setInset(int inset) {
        this.inset = inset;
        return this;
    }

    public CircleIndicator setFilter(ItemFilter<SharedState.ActionEvent> filter) {
        this.filter = filter;
        return this;
    }
}
