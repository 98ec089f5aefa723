/*
 * Draws the bound bitmap centred in the cell's bounds at one uniform scale. The larger axis ratio
 * fills the cell and the clip crops the overflow; the smaller one shows the whole picture with
 * margins. It takes no part in touches or actions, and update always reports no change.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Draws a cover picture centred in the cell: scaled to fill the cell and cropped, or, when fit is
 * set, scaled to fit inside it whole.
 */
public class CoverDecoration implements SharedState {

    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final boolean fit;

    public CoverDecoration(Builder params, boolean fit) {
        this.fit = fit;
    }

    @Override
    public boolean update(ActionEvent presenter) {
        return false;
    }

    @Override
    public void onAction(ActionEvent presenter) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent presenter) {
        final BitmapHolder holder = presenter.bitmapHolder;
        if (holder == null) return;
        final Bitmap bitmap = holder.getBitmap();
        // A zero-sized bitmap would make the scale ratios below infinite.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;

        final Rect bounds = presenter.bounds;
        final float scaleX = bounds.width() / (float) bitmap.getWidth();
        final float scaleY = bounds.height() / (float) bitmap.getHeight();
        // Example: a 200x100 bitmap in a 100x100 cell gives scaleX 0.5 and scaleY 1. Fill uses 1
        // and crops 50 px on each side; fit uses 0.5 and leaves 25 px above and below.
        final float scale = fit ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        matrix.setScale(scale, scale);
        // The translation is applied after the scale, so it is in cell pixels and centres the
        // scaled size.
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
        canvas.save();
        // The clip hides the parts of a filled picture outside the cell; save and restore keep the
        // clip from reaching later drawing.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public boolean hitTest(ActionEvent presenter, MotionEvent event) {
        return false;
    }
}
