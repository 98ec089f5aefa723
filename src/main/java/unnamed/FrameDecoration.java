package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brirotix.R;

/**
 * Outlines the cover picture with a thin frame, so a light picture keeps its edge on a light
 * background. With fit set, the frame follows the picture as CoverDecoration fits it inside the
 * cell; otherwise it runs along the cell's bounds. Nothing is drawn without a picture.
 */
public class FrameDecoration implements SharedState {

    public final Paint paint = new Paint();
    public final Rect frame = new Rect();
    public final boolean fit;

    public FrameDecoration(Builder params, boolean fit) {
        this.fit = fit;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(Utilities.dpToPx(params.context, 1.0F));
        this.paint.setColor(ContextColors.getColor(params.context, R.color.black_10));
    }

    @Override
    public boolean update(ActionEvent event) {
        return false;
    }

    @Override
    public void onAction(ActionEvent event) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent event) {
        final BitmapHolder holder = event.bitmapHolder;
        if (holder == null) return;
        final Bitmap bitmap = holder.getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;

        final Rect bounds = event.bounds;
        frame.set(bounds);
        if (fit) {
            final float scale = Math.min(bounds.width() / (float) bitmap.getWidth(),
                    bounds.height() / (float) bitmap.getHeight());
            final int width = Math.round(bitmap.getWidth() * scale);
            final int height = Math.round(bitmap.getHeight() * scale);
            frame.left = bounds.left + (bounds.width() - width) / 2;
            frame.top = bounds.top + (bounds.height() - height) / 2;
            frame.right = frame.left + width;
            frame.bottom = frame.top + height;
        }
        // The stroke is centred on the edge, so half of it is inset to stay inside the clip.
        final int half = Math.round(paint.getStrokeWidth() / 2f);
        frame.inset(half, half);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean hitTest(ActionEvent event, MotionEvent motionEvent) {
        return false;
    }
}
