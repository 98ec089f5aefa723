/*
 * An image span that holds its drawable through a weak reference and draws it either with its
 * bottom on the baseline or centered between the line's top and bottom.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class WeakDrawableImageSpan extends ImageSpan {
    // Drawable kept through a weak reference and re-obtained once it has been collected.
    public WeakReference<Drawable> cachedDrawable;

    public final Drawable getCachedDrawable() {
        // Uses the cached drawable while it is still referenced; otherwise it calls getDrawable
        // again and caches the new one.
        Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getCachedDrawable();

        int transY;
        if (getVerticalAlignment() == ALIGN_BASELINE) {
            // Puts the drawable's bottom on the baseline. For example, with baseline y 45 and
            // height 40, transY is 5. In the centered case, top 0 and bottom 60 give (60 + 0 - 40)
            // / 2 = 10.
            transY = y - b.getBounds().height();
        } else {
            // Centers the drawable between top and bottom.
            transY = (bottom + top - b.getBounds().height()) / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        // Translating back restores the canvas, so text and spans drawn later are not shifted.
        canvas.translate(-x, -transY);
    }

    @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The span's width is the drawable's right bound edge. The font metrics are left
        // unchanged, so line height is not adjusted.
        return getDrawable().getBounds().right; }

    public WeakDrawableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
