/*
 * Draws a bitmap resource centered horizontally and bottom-aligned on the canvas, with an optional
 * caption centered a quarter of the way down. The setters return this for chaining and choose
 * three options: vertical centering, skipping events that carry a given flag, and a blend mode for
 * the bitmap only. The bitmap is fetched from TintedDrawables on every draw, and the interaction
 * hooks do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class BitmapBadgeDrawable implements SharedState {

    public final Builder context;
    public final int resId;
    public final String text;
    public final Paint textPaint;

    public final Paint bitmapPaint = new Paint();

    public boolean halfOffset;
    public boolean visibleOnly;

    public BitmapBadgeDrawable(SharedState.Builder context, int resId) {
        this(context, resId, 0);
    }

    public BitmapBadgeDrawable(SharedState.Builder context, int resId, int textId) {
        this.context = context;
        this.resId = resId;

        // A textId of 0 means no caption; textPaint exists only for non-empty text, and draw
        // checks both before drawing.
        this.text = (textId != 0) ? context.context.getString(textId) : null;
        this.textPaint = !TextUtils.isEmpty(this.text) ? new Paint() : null;

        if (textPaint != null) {
            Context ctx = context.context;
            textPaint.setColor(ContextCompat.getColor(ctx, R.color.white));
            textPaint.setTypeface(TypefaceLoader.getTypeface(ctx.getResources(), 206));
            textPaint.setTextSize(Utilities.dpToPx(ctx, 8f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }
    }

    public BitmapBadgeDrawable setHalfOffset(boolean halfOffset) {
        this.halfOffset = halfOffset;
        return this;
    }

    public BitmapBadgeDrawable setVisibleOnly(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
        return this;
    }

    public BitmapBadgeDrawable setBlendMode(PorterDuff.Mode mode) {
        bitmapPaint.setXfermode(new PorterDuffXfermode(mode));
        return this;
    }

    @Override
    public void onAction(SharedState.ActionEvent info) {
    }

    @Override
    public boolean update(SharedState.ActionEvent info) {
        return false;
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent info, MotionEvent event) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent info) {
        // With visibleOnly set, an event carrying flag 2048 draws nothing, neither bitmap nor
        // text.
        if (visibleOnly && info.hasFlag(2048)) {
            return;
        }

        Bitmap lock = TintedDrawables.getBitmap(context.context, resId);
        if (lock != null) {
            int left = (canvas.getWidth() - lock.getWidth()) / 2;
            // On a 100x80 canvas with a 24x24 bitmap, left is 38 and top is 56; halfOffset halves
            // top to 28, centering the bitmap vertically.
            int top = canvas.getHeight() - lock.getHeight();

            if (halfOffset) {
                top /= 2;
            }

            // The translation is undone right after, so the caption below is drawn in plain canvas
            // coordinates.
            canvas.translate(left, top);
            canvas.drawBitmap(lock, 0, 0, bitmapPaint);
            canvas.translate(-left, -top);
        }

        if (textPaint != null && text != null) {
            // The cast applies before the division: ascent -7.4 and descent 2 give 5, then 2. The
            // baseline lands that far below a quarter of the canvas height, centering the text
            // there.
            int textHeightHalf = (int) -(textPaint.descent() + textPaint.ascent()) / 2;
            int centerX = canvas.getWidth() / 2;
            int bottom = (canvas.getHeight() / 4) + textHeightHalf;
            canvas.drawText(text, centerX, bottom, textPaint);
        }
    }
}
