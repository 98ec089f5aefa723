/*
 * Fills the whole canvas with the green_50 color only while the item is both in selection mode and
 * selected. It keeps no per-item state, never reports a change from update, and never claims a
 * touch.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class ColorOverlayRenderer implements SharedState {

    /**
     * Resolved once, from the builder's context, when the renderer is constructed.
     */
    public final int overlayColor;

    public ColorOverlayRenderer(SharedState.Builder builder) {
        overlayColor = ContextCompat.getColor(builder.context, R.color.green_50);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent state) {
        if (!state.isSelectionMode())
            return;
        if (state.isSelected())
            canvas.drawColor(this.overlayColor);
    }


    @Override
    public boolean update(ActionEvent state) {
        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent state) {
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent state, MotionEvent event) {
        return false;
    }
}
