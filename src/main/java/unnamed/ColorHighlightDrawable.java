/*
 * Fills an item's canvas with a highlight color picked from its flags and selection, optionally
 * through a PorterDuff mode set by setTintMode; it does not react to input.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import com.brirotix.R;

public class ColorHighlightDrawable implements SharedState {
    public final int green50Color;
    public final int greenColor;
    public PorterDuff.Mode tintMode;
    public final int darkGray50Color;

    public ColorHighlightDrawable(SharedState.Builder base) {
        this.greenColor = ContextColors.getColor(base.context, R.color.green);
        this.green50Color = ContextColors.getColor(base.context, R.color.green_50);
        this.darkGray50Color = ContextColors.getColor(base.context, R.color.dark_gray_50);
    }

    @Override
    public boolean update(SharedState.ActionEvent itemUiValues) {
        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent itemUiValues) {
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent itemUiValues) {
        int color;
        // With flag 2048, flag 1024 or selection gives green_50 and otherwise dark_gray_50. Flag
        // 1024 alone gives green, and with neither flag nothing is drawn.
        if (itemUiValues.hasFlag(2048)) {
            if (itemUiValues.hasFlag(1024) || itemUiValues.isSelected()) {
                color = this.green50Color;
            } else {
                color = this.darkGray50Color;
            }
        } else if (itemUiValues.hasFlag(1024)) {
            color = this.greenColor;
        } else {
            return;
        }
        PorterDuff.Mode mode = this.tintMode;
        // Without a mode, Canvas.drawColor(int) draws in SRC_OVER.
        if (mode != null) {
            canvas.drawColor(color, mode);
        } else {
            canvas.drawColor(color);
        }
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent itemUiValues, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns this so it can be chained after the constructor; passing null goes back to the plain
     * drawColor path.
     */
    public ColorHighlightDrawable setTintMode(PorterDuff.Mode mode) {
        this.tintMode = mode;
        return this;
    }
}
