/*
 * Fills the whole canvas with the green_70 colour, resolved once in the constructor, but only when
 * the event passed to draw has flag 1024 set. It ignores actions, never asks for an update and
 * never claims a touch.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brirotix.R;

public class ColorOverlay implements SharedState {
    public final int overlayColor;

    public ColorOverlay(SharedState.Builder params) {
        super();
        this.overlayColor = ContextCompat.getColor(params.context, R.color.green_70);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent target) {
        if(target.hasFlag(1024)) {
            canvas.drawColor(this.overlayColor);
        }
    }

    @Override
    public void onAction(SharedState.ActionEvent target) {
    }

    @Override
    public boolean update(SharedState.ActionEvent target) {
        return false;
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent target, MotionEvent event) {
        return false;
    }
}
