/*
 * Scales a cell's bitmap to cover its bounds, centred and cropped, but never above the target size
 * that update derives from the item's width and height. update converts the item dimensions from
 * dp to pixels and stores them on the ActionEvent. draw passes them to fitBitmap, which rewrites
 * the shared matrix and then offsets it to the cell's bounds. Because the matrix is a single
 * field, each draw must finish using it before the next fitBitmap call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class ImageFitRenderer implements SharedState {

    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public final boolean skipMeasure;
    public final Builder params;

    public ImageFitRenderer(Builder params, boolean skipMeasure) {
        this.params = params;
        this.skipMeasure = skipMeasure;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent state) {
        final BitmapHolder holder = state.bitmapHolder;
        if (holder == null) return;

        final Bitmap bitmap = holder.getBitmap();
        if (bitmap == null) return;

        final Rect bounds = state.bounds;
        fitBitmap(bitmap, bounds, state.targetWidth, state.targetHeight);
        // fitBitmap produces offsets relative to the bounds, so this moves the result into canvas
        // coordinates.
        matrix.postTranslate(bounds.left, bounds.top);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void onAction(ActionEvent state) {
    }

    @Override
    public boolean hitTest(ActionEvent state, MotionEvent event) {
        return false;
    }

    @Override
    public boolean update(ActionEvent state) {
        // With skipMeasure set, the target size stays whatever the state already holds. A target
        // of 0 removes the upper limit in fitBitmap.
        if (skipMeasure) return false;

        final Context context = params.context;
        final MediaItem5 item = state.item;

        // A null item gives a 0 by 0 target, which fitBitmap treats as no limit.
        final int fileWidth = item != null ? item.getWidth() : 0;
        final int fileHeight = item != null ? item.getHeight() : 0;

        final int imageWidth = Utilities.dpToPx(context, fileWidth);
        final int imageHeight = Utilities.dpToPx(context, fileHeight);

        if (state.targetWidth!=imageWidth || state.targetHeight!=imageHeight) {
            state.targetWidth = imageWidth;
            state.targetHeight = imageHeight;
            return true;
        }
        else {
            return false;
        }
    }

    public final void fitBitmap(Bitmap srcBitmap, Rect dstBitmap, int sourceWidth, int sourceHeight) {
        final int bitmapWidth = srcBitmap.getWidth();
        final int bitmapHeight = srcBitmap.getHeight();
        final int destWidth = dstBitmap.width();
        final int destHeight = dstBitmap.height();

        final float scaleX;

        // Any non-positive size disables the cap by making it Float.MAX_VALUE.
        if (sourceWidth <= 0 || sourceHeight <=0 || bitmapWidth <=0 || bitmapHeight <= 0) {
            scaleX = Float.MAX_VALUE;
        }
        else {
            // This is the largest scale that keeps the bitmap within the target. A target of
            // 200x100 with a 400x400 bitmap gives min(0.5, 0.25) = 0.25.
            scaleX = Math.min((float)sourceWidth/(float)bitmapWidth, (float)sourceHeight/(float)bitmapHeight);
        }

        // Compares aspect ratios by cross-multiplying. A 400x200 bitmap in 300x300 bounds gives
        // 120000 > 60000, so the height ratio 1.5 is used. That fills the height and overflows the
        // width, giving a cover fit.
        final float scale = bitmapWidth * destHeight > destWidth * bitmapHeight?
            Math.min(scaleX, (float)destHeight/(float)bitmapHeight) :
            Math.min(scaleX, (float)destWidth/(float)bitmapWidth);

        // Centres the scaled bitmap. In the example above, dx = (300 - 600)/2 = -150, which crops
        // equally from both sides.
        final float dx = (destWidth - (float)bitmapWidth * scale)/2.0f;
        final float dy = (destHeight - (float) bitmapHeight * scale)/2.0f;
        matrix.setScale(scale, scale);
        // The offsets are rounded so the bitmap starts on whole pixels.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImageFitRenderer setXfermode(PorterDuff.Mode mode) {
        paint.setXfermode(new PorterDuffXfermode(mode));
        return this;
    }
}
