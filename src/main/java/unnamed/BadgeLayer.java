/*
 * Draws a badge as one fixed round avatar bitmap stretched over an event's bounds, with the
 * event's optional text centred on top. It takes no part in updates, hit testing or actions.
 * Paints and the bitmap are set up once in the constructor and reused on every draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brirotix.R;

public class BadgeLayer implements SharedState {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Bitmap defaultBitmap;

    public BadgeLayer(Builder builder, int textSizePx) {
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(TypefaceLoader.getTypeface(builder.context.getResources(), 206));
        textPaint.setTextSize(textSizePx);
        textPaint.setColor(ContextColors.getColor(builder.context, R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);

        final int defaultResId =
                R.drawable.i_48_avatar_default_round;
        defaultBitmap = TintedDrawables.getBitmap(builder.context, defaultResId);
    }

    /**
     * draw paints the bitmap with fillPaint, so this mode changes how the bitmap is composited.
     * Returns this so calls can be chained.
     */
    public BadgeLayer setXfermode(PorterDuff.Mode mode) {
        fillPaint.setXfermode(new PorterDuffXfermode(mode));
        return this;
    }

    @Override
    public boolean update(ActionEvent pe) {
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent pe, MotionEvent event) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent pe) {
        // Nothing at all is drawn, bitmap or text, while the event carries flag 2048.
        if (pe.hasFlag(2048))
            return;

        // The source rect covers the whole bitmap, so the bitmap is scaled to fill pe.bounds
        // whatever their size.
        final Rect srcRect = new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());
        canvas.drawBitmap(defaultBitmap, srcRect, pe.bounds, fillPaint);

        if (pe.text != null) {
            final float x = pe.bounds.centerX();
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs:
            // ascent -30 and descent 10 put the baseline at centerY + 10.
            final float y = pe.bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2.0f;
            canvas.drawText(pe.text, x, y, textPaint);
        }
    }

    @Override
    public void onAction(ActionEvent pe) {

    }
}
