/*
 * Draws a selection overlay for a selected item that lacks flag 2048, filling with a fixed color
 * and centering a check icon in the event bounds. The other callbacks do nothing and report no hit
 * or update.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public final class SelectedCheckDecoration implements SharedState {
    public final int checkColor;
    public final SharedState.Builder listener;

    public SelectedCheckDecoration(Context ctx, SharedState.Builder builder) {
        this.checkColor = ContextColors.getColor(ctx, R.color.persian_green_50);
        this.listener = builder;
    }

    public final Drawable getCheckDrawable() {
        return this.listener.drawables.getDrawable(R.drawable.i_24_other_check_gray);
    }

    /**
     * The canvas state is saved before the translation and restored afterward, so later drawing is
     * not shifted. For bounds 100 wide and an icon 24 wide, left is rect.left plus 38.
     */
    @Override
    public void draw(Canvas c, SharedState.ActionEvent event) {
        Rect rect = event.bounds;
        if (event.isSelected() && !event.hasFlag(2048)) {
            int count = c.save();

            Drawable checkDrawable = getCheckDrawable();
            int left = rect.left + (rect.width() - checkDrawable.getIntrinsicWidth()) / 2;
            int top = rect.top + (rect.height() - checkDrawable.getIntrinsicHeight()) / 2;
            // The color fill happens before the translation and covers the canvas's current clip.
            c.drawColor(this.checkColor);
            c.translate(left, top);
            checkDrawable.draw(c);
            c.restoreToCount(count);
        }
    }

    @Override
    public void onAction(SharedState.ActionEvent event) {
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent event, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean update(SharedState.ActionEvent event) {
        return false;
    }
}
