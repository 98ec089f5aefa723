/*
 * Draws a white background for a cover slot and, while no bitmap is attached, a centred
 * placeholder drawable over it. It handles no actions or touches, since update and hitTest return
 * false.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class MiDrivePlaceholderRenderer implements SharedState {

    public final SharedState.Builder host;

    public final Paint paint;

    public MiDrivePlaceholderRenderer(SharedState.Builder metadata) {
        host = metadata;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(metadata.context.getResources().getColor(R.color.white));
    }

    @Override
    public boolean update(ActionEvent info) {
        return false;
    }

    @Override
    public void onAction(ActionEvent info) {
    }

    @Override
    public void draw(Canvas canvas, ActionEvent info) {
        Rect size = info.bounds;

        // The fill runs from the canvas origin to the bounds' right and bottom edges.
        canvas.drawRect(0, 0, size.right, size.bottom, paint);

        if (info.bitmapHolder == null) {
            final Rect imageSize = info.bounds;
            final Drawable image = getPlaceholderDrawable();
            // Integer halves of the spare room centre the drawable: bounds 200x100 and a 48x48
            // image give offsets 76 and 26. A larger image gives negative offsets.
            int xOffset = (imageSize.width() - image.getIntrinsicWidth()) / 2;
            int yOffset = (imageSize.height() - image.getIntrinsicHeight()) / 2;
            canvas.translate(xOffset, yOffset);
            image.draw(canvas);
            // Translating back leaves the canvas as the caller passed it.
            canvas.translate(-xOffset, -yOffset);
        }
    }

    public final Drawable getPlaceholderDrawable() {
        return host.drawables.getDrawable(R.drawable.i_199_midrive_placeholder);
    }

    @Override
    public boolean hitTest(ActionEvent info, MotionEvent touch) {
        return false;
    }
}
