/*
 * Draws a circular stroke over an item's bounds, with the radius adjusted by an anchor so the
 * stroke lies inside, across or outside the bounds edge. The constructor sets a white anti-aliased
 * stroke of 2 dp. The chainable setters change alpha, anchor, width and force-draw. Touch and
 * update calls do nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brirotix.R;

public class CircleStrokeOverlay implements SharedState {
    public boolean forceDraw;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Multiplies the stroke width in the radius. With height 40 and width 4, INSIDE gives (40-4)/2
     * = 18, CENTER gives 20 and OUTSIDE gives 22.
     */
    public AnchorMode anchor = AnchorMode.CENTER;

    public enum AnchorMode {
        CENTER(0),
        INSIDE(-1),
        OUTSIDE(1);

        public final int offset;

        AnchorMode(int offset) {
            this.offset = offset;
        }
    }

    public CircleStrokeOverlay(Builder builder) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(builder.context.getResources().getColor(R.color.white));
        strokePaint.setStrokeWidth(Utilities.dpToPx(builder.context, 2.0F));
    }

    @Override
    public void draw(Canvas canvas, ActionEvent item) {
        // Drawing is skipped on tablets unless forceDraw is set.
        if (forceDraw || !Utilities.isTablet())
            canvas.drawCircle(item.bounds.centerX(), item.bounds.centerY(),
                    (item.bounds.height() + anchor.offset * strokePaint.getStrokeWidth()) / 2,
                    strokePaint);
    }

    public CircleStrokeOverlay setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
        return this;
    }

    public CircleStrokeOverlay setAnchor(AnchorMode mode) {
        anchor = mode;
        return this;
    }

    public CircleStrokeOverlay setForceDraw(boolean forceDraw) {
        this.forceDraw = forceDraw;
        return this;
    }

    /**
     * Takes raw pixels, unlike the constructor, which converts 2 dp.
     */
    public CircleStrokeOverlay setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        return this;
    }

    @Override
    public void onAction(ActionEvent item) {

    }

    @Override
    public boolean update(ActionEvent item) {
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent item, MotionEvent event) {
        return false;
    }
}
