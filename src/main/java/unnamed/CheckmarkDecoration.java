/*
 * Draws a check icon in the top-right corner of an item while selection mode is on, filled when
 * the item is selected and gray otherwise. It does not react to input: update and hitTest return
 * false and onAction does nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class CheckmarkDecoration implements SharedState {
    public final int green50Color;
    public final SharedState.Builder host;
    public final int offset;

    public CheckmarkDecoration(SharedState.Builder host) {
        this.host = host;
        this.green50Color = ContextColors.getColor(host.context, R.color.green_50);
        // 4 dp converted to pixels, used as the inset from both the right and the top edge.
        this.offset = Utilities.dpToPx(host.context, 4.0f);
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
        Rect visibleRect = itemUiValues.bounds;

        if (itemUiValues.isSelectionMode()) {
            Drawable checkIcon = getCheckIcon(itemUiValues.isSelected());
            // Top-right corner, inset by the offset
            int intrinsicWidth = (visibleRect.right - this.offset) - checkIcon.getIntrinsicWidth();
            int top = visibleRect.top + this.offset;
            canvas.translate(intrinsicWidth, top);
            checkIcon.draw(canvas);
            canvas.translate(-intrinsicWidth, -top);
        }
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent itemUiValues, MotionEvent motionEvent) {
        return false;
    }

    public final Drawable getCheckIcon(boolean checked) {
        int i;
        if (checked) {
            i = R.drawable.i_24_other_check_fill_border;
        } else {
            i = R.drawable.i_24_other_check_gray;
        }
        return this.host.drawables.getDrawable(i);
    }
}
