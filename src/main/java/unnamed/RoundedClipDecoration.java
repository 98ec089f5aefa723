package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

public class RoundedClipDecoration implements SharedState {

    public int radius;

    public RoundedClipDecoration(SharedState.Builder params, int radiusDp) {
        // The radius is stored in pixels, and the clip uses it.
        radius = Utilities.dpToPx(params.context, radiusDp);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent target) {
        // Without a bitmap holder or bitmap nothing is drawn, and the canvas is left untouched.
        if (target.bitmapHolder == null) {
            return;
        }
        if (target.bitmapHolder.getBitmap() == null) {
            return;
        }

        // The save and restore pair keeps the rounded clip from leaking into later drawing on this
        // canvas.
        canvas.save();
        Path path = new Path();
        RectF rect = new RectF(target.bounds);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        // Draw the item's bitmap clipped to the rounded bounds
        canvas.drawBitmap(target.bitmapHolder.getBitmap(), null, target.bounds, null);
        canvas.restore();
    }

    @Override
    public void onAction(SharedState.ActionEvent target) {
        // Not implemented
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
