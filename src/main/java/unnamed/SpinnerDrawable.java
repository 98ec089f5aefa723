/*
 * Draws a spinning arc inside the drawable's bounds. The constructor sets up a round-capped stroke
 * three density-scaled pixels wide and an animator that runs from 0 to 360 degrees once a second
 * without end. Each animation frame writes the angle into rotation and invalidates, and draw then
 * paints a three-quarter arc starting at that angle. start, stop and isRunning only drive the
 * animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.brirotix.R;

/**
 * An indeterminate progress spinner: a green arc turning once a second inside the bounds.
 */
public class SpinnerDrawable extends Drawable implements Animatable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * The arc's start angle in degrees, written by the animator's listener and read by draw.
     */
    public float rotation;

    public SpinnerDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextColors.getColor(context, R.color.green));
        // Scaled by display density so the stroke keeps the same physical width on every screen.
        paint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            // Asking for a redraw on each frame is what makes the arc move; without it rotation
            // changes but nothing is painted.
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centred on the arc's path, so half its width is kept free on each side to
        // stay inside the bounds.
        float inset = paint.getStrokeWidth() / 2f;
        // For example, 100 by 60 bounds with a 6 pixel stroke give inset 3, size 54, left 23 and
        // top 3, so the stroke spans 20 to 80 by 0 to 60.
        float size = Math.min(getBounds().width(), getBounds().height()) - inset * 2f;
        float left = getBounds().exactCenterX() - size / 2f;
        float top = getBounds().exactCenterY() - size / 2f;
        // arcBounds is reused on every draw rather than allocated anew.
        arcBounds.set(left, top, left + size, top + size);
        // Three quarters of a circle, so the turning is visible.
        canvas.drawArc(arcBounds, rotation, 270f, false, paint);
    }

    @Override
    public void start() {
        // Guarded so that calling start while already spinning does not restart the animator from
        // 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because only the arc is painted and the rest of the bounds stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
