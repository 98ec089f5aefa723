/*
 * Fills its bounds with a single paint color. Opacity is derived from the paint's alpha, and the
 * drawable redraws only when setAlpha actually changes the alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class SolidColorDrawable extends Drawable {

    public final Paint paint = new Paint();

    public SolidColorDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Changes how the fill blends with the pixels already on the canvas.
     */
    public void setPorterDuffMode(PorterDuff.Mode mode) {
        paint.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getOpacity() {
        int alpha = paint.getAlpha();
        // The alpha comes from the color passed to the constructor or from setAlpha. For example,
        // a color with alpha 0x80 (128) gives TRANSLUCENT, 0 gives TRANSPARENT and 255 gives
        // OPAQUE.
        return alpha == 0 ? PixelFormat.TRANSPARENT : (alpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setAlpha(int alpha) {
        // Skipping an unchanged alpha avoids a needless invalidate and redraw.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
