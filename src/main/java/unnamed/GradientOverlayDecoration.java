/*
 * Decoration drawn over an item's bounds: a dark-to-clear shadow strip along the bottom edge when
 * the item has a bitmap, and a flat tint over the whole item when it is highlighted. It never
 * changes state or claims touches, since update and hitTest always return false and onAction does
 * nothing. Both paints are set up once in the constructor and can share a blend mode through
 * setBlendMode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.brirotix.R;

public class GradientOverlayDecoration implements SharedState {

    public final int shadowHeight;
    public final Paint gradientPaint = new Paint();
    public final Paint backgroundPaint = new Paint();

    public final int gradientColor;

    public GradientOverlayDecoration(Builder params) {
        final Context context = params.context;
        this.gradientColor = ContextColors.getColor(context, R.color.green_50);
        this.shadowHeight = Utilities.dpToPx(context, 40);
        this.gradientPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(gradientColor);

        final int colorTop = ContextColors.getColor(context, R.color.black_40);
        final int colorBottom = ContextColors.getColor(context, R.color.transparent);
        // The gradient runs from y=shadowHeight up to y=0, so the dark color sits at the strip's
        // bottom and fades to transparent at its top; these local coordinates are why draw
        // translates the canvas first.
        final Shader gradient = new LinearGradient(0, shadowHeight, 0, 0, colorTop, colorBottom, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader(gradient);
    }

    @Override
    public boolean update(ActionEvent presenter) {
        return false;
    }

    @Override
    public void onAction(ActionEvent presenter) { /* do nothing */ }

    @Override
    public void draw(Canvas canvas, ActionEvent presenter) {
        if (presenter.bitmapHolder != null) {
            Rect bounds = presenter.bounds;
            int tx = bounds.left;
            // Example: a bounds bottom of 300 and an 80 px shadow put the strip from y 220 to 300.
            int ty = bounds.bottom - shadowHeight;
            canvas.translate(tx, ty);
            canvas.drawRect(0, 0, bounds.width(), shadowHeight, gradientPaint);
            canvas.translate(-tx, -ty);
        }
        // Drawn after the shadow, so the tint covers it.
        if (presenter.isHighlighted()) {
            Rect bounds = presenter.bounds;
            int tx = bounds.left;
            int ty = bounds.top;
            canvas.translate(tx, ty);
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), backgroundPaint);
            canvas.translate(-tx, -ty);
        }
    }

    public GradientOverlayDecoration setBlendMode(PorterDuff.Mode blendMode) {
        gradientPaint.setXfermode(new PorterDuffXfermode(blendMode));
        backgroundPaint.setXfermode(new PorterDuffXfermode(blendMode));
        return this;
    }

    @Override
    public boolean hitTest(ActionEvent presenter, MotionEvent event) {
        return false;
    }

}
