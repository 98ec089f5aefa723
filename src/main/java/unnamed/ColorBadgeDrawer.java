/*
 * Paints a filled background for a cell, then draws the cell's text layout block on top of it.
 * update caches the item's text layout block in the event, and draw reads only that cache, so
 * nothing is drawn until update has stored a block. Touches are never claimed and actions do
 * nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

public class ColorBadgeDrawer implements SharedState {
    /**
     * Reused on each draw and created, like paint, only for a nonzero corner radius, so the two
     * are null together.
     */
    public final RectF rect;
    public final Paint paint;
    public final float margin;
    public final float cornerRadius;

    public ColorBadgeDrawer() {
        this.cornerRadius = 0.0F;
        this.rect = null;
        this.paint = null;
        this.margin = 0.0F;
    }

    /**
     * Both dp values are converted to pixels with the device's display metrics; e.g. 4dp at
     * density 2 gives an 8px radius. A zero radius leaves rect and paint null, which makes draw
     * fill with drawColor instead of a rounded rectangle.
     */
    public ColorBadgeDrawer(SharedState.Builder builder, float cornerRadiusDp, float marginDp) {
        DisplayMetrics dm = builder.context.getResources().getDisplayMetrics();
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp, dm);
        this.rect = cornerRadius != 0 ? new RectF() : null;
        this.paint = cornerRadius != 0 ? new Paint() : null;
        this.margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, dm);
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Stores the current item's text layout block in the event and returns true only when it
     * differs by reference from the stored one; a null item stores null.
     */
    @Override
    public boolean update(ActionEvent event) {
        MediaItem5 item = event.item;
        TextLayoutBlock block = item != null ? item.getTextLayout() : null;
        if (event.textBlock != block) {
            event.textBlock = block;
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent event) {
        TextLayoutBlock block = event.textBlock;
        if (block == null) {
            return;
        }
        Rect bounds = event.bounds;
        // The fill color is taken from the block's getHorizontalPadding value.
        int color = block.getHorizontalPadding();
        // Items without a media item id get their color mixed with white by ColorMath.mixColors.
        boolean isSynced = event.item != null && event.item.getMediaItemId() != null;
        if (!isSynced) {
            color = ColorMath.mixColors(Color.WHITE, color);
        }
        if (paint != null) {
            rect.set(bounds);
            paint.setColor(color);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            // drawColor fills the canvas's whole clip, not just bounds.
            canvas.drawColor(color);
        }
        // The block draws from its own origin, so the canvas moves to the bounds' top-left corner
        // and moves back afterwards, leaving it as it was for later drawing.
        canvas.translate(bounds.left, bounds.top);
        event.textBlock.draw(
                canvas,
                event.columnWidth,
                bounds.width(),
                bounds.height(),
                event.textCardScale,
                event.alpha,
                margin);
        canvas.translate(-bounds.left, -bounds.top);
    }

    @Override
    public boolean hitTest(ActionEvent event, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onAction(ActionEvent event) {

    }
}
