/*
 * Draws one dashed horizontal stroke whose sizes are converted with Utilities.dpToPx at
 * construction. The path is rebuilt each time the bounds change.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brirotix.R;

/**
 * A Drawable that draws a dashed horizontal line near the bottom of its bounds.
 */
public class DashedLineDrawable extends Drawable {

    /**
     * The stroke paint
     */
    public final Paint strokePaint;
    /**
     * Stays empty until onBoundsChange runs, so draw renders nothing before bounds are set.
     */
    public final Path path;

    /**
     * Left and right insets of the line
     */
    public final int leftInset;
    public final int rightInset;
    /**
     * offset of line from bottom of bounds
     */
    public final int bottomOffset;

    public DashedLineDrawable(Resources resources) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(resources.getColor(R.color.green));
        strokePaint.setStrokeWidth(Utilities.dpToPx(resources, 1.0F));
        // Dashes and gaps are both 2 dp long, starting at phase 0.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{Utilities.dpToPx(resources, 2.0F), Utilities.dpToPx(resources, 2.0F)}, 0));

        leftInset = Utilities.dpToPx(resources, 12.0F);
        rightInset = Utilities.dpToPx(resources, 31.0F);
        bottomOffset = Utilities.dpToPx(resources, 6.0F);

        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The line runs from left + leftInset to right - rightInset at bottom - bottomOffset. If
        // those came to 24, 62 and 12 px, bounds (0, 0, 300, 40) give a line from (24, 28) to
        // (238, 28).
        float bottom = getBounds().bottom - bottomOffset;
        path.reset();
        path.moveTo(getBounds().left + leftInset, bottom);
        path.lineTo(getBounds().right - rightInset, bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is halved before it reaches the paint, so a full 255 becomes 127.
        strokePaint.setAlpha(alpha / 2);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
