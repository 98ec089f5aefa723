/*
 * Draws small status icons over an item's bounds: a favorite icon at the top-left corner and, in
 * selection mode, a checked or unchecked mark at the top-right. The icons come from the drawables
 * of the Builder passed in, inset from the corners by 5 dp of padding. The decorator takes no
 * input, because update and hitTest return false and onAction does nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class FavoriteCheckDecorator implements SharedState {
    public final Builder listener;
    public final int iconPadding;

    public FavoriteCheckDecorator(Builder model) {
        this.listener = model;
        iconPadding = Utilities.dpToPx(model.context, 5.0f);
    }

    @Override
    public void draw(Canvas canvas, ActionEvent model) {
        Rect availBounds = model.bounds;

        Drawable drawable;

        if (model.isFavorite()) {
            drawable = getFavoriteDrawable();

            int l = availBounds.left + iconPadding;
            int t = availBounds.top + iconPadding;

            // Translating back afterwards restores the canvas origin for the next icon and for the
            // caller.
            canvas.translate(l, t);
            drawable.draw(canvas);
            canvas.translate(-l, -t);
        }

        if (model.isSelectionMode()) {
            drawable = getCheckDrawable(model.isSelected());

            // Right-aligned: with right 300, padding 15 and a 72 px wide icon, l = 300 - 15 - 72 =
            // 213.
            int l = availBounds.right
                    - iconPadding
                    - drawable.getIntrinsicWidth();
            int t = availBounds.top + iconPadding;

            canvas.translate(l, t);
            drawable.draw(canvas);
            canvas.translate(-l, -t);
        }
    }

    public final Drawable getCheckDrawable(boolean checked) {
        if (checked) {
            return listener.drawables.getDrawable(R.drawable.i_24_other_check_fill_border);
        }
        return listener.drawables.getDrawable(R.drawable.i_24_other_check_gray);
    }

    public final Drawable getFavoriteDrawable() {
        return listener.drawables.getDrawable(R.drawable.i_24_other_favorites_fill);
    }

    /**
     * Always false, so this decorator never asks for a state change, and hitTest likewise never
     * claims a touch.
     */
    @Override
    public boolean update(ActionEvent model) {
        return false;
    }

    @Override
    public void onAction(ActionEvent model) {
    }

    @Override
    public boolean hitTest(ActionEvent model, MotionEvent ev) {
        return false;
    }
}
