/*
 * Draws a gray collections icon centered in the item while the item has no bitmap, and draws
 * nothing once one exists; it ignores actions, never asks for an update and never claims a touch.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class CollectionPlaceholderDrawer implements SharedState {

    public final Builder callbacks;

    public CollectionPlaceholderDrawer(Builder bar) {
        this.callbacks = bar;
    }

    @Override
    public void onAction(ActionEvent event) {
        // do nothing
    }

    @Override
    public void draw(Canvas canvas, ActionEvent event) {
        if (event.bitmapHolder == null) {
            Rect bounds = event.bounds;
            Drawable drawable = getPlaceholderIcon();
            // Centering offset inside the bounds, e.g. bounds 200 wide and a 48 px icon give left
            // = 76; the translate is undone after drawing so later canvas drawing is not shifted.
            int left = (bounds.width() - drawable.getIntrinsicWidth()) / 2;
            int top = (bounds.height() - drawable.getIntrinsicHeight()) / 2;
            canvas.translate(left, top);
            drawable.draw(canvas);
            canvas.translate(-left, -top);
        }
    }

    @Override
    public boolean update(ActionEvent event) {
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent event, MotionEvent motion) {
        return false;
    }

    /**
     * The icon comes from the drawable source of the builder given at construction.
     */
    public final Drawable getPlaceholderIcon() {
        return this.callbacks.drawables.getDrawable(R.drawable.i_48_other_collections_gray);
    }

}
