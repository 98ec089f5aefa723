/*
 * Draws a chevron that turns by up to 180 degrees and slides from the bottom of the item's bounds
 * towards the top as item.expansion grows. A tap in the column it occupies sends item.item to the
 * callback. The same getChevronX and getChevronY give the draw position and the hit area.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public final class ExpandChevronOverlay implements SharedState {

    public final ResultCallback<MediaItem5> callback;
    public int size;
    public Drawable chevron;

    public ExpandChevronOverlay(Builder builder, ResultCallback<MediaItem5> callback) {
        size = builder.context.getResources().getDimensionPixelSize(R.dimen.preview_text_card_min_size);
        this.callback = callback;
        chevron = builder.drawables.getDrawable(R.drawable.i_24_nav_chevron_up_white);
    }

    @Override
    public void onAction(ActionEvent item) {
        callback.onResult(item.item);
    }

    @Override
    public boolean update(ActionEvent item) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent item) {
        if (item.item == null) return;

        // Expansion 0 draws unrotated and expansion 1 draws turned over. Values in between turn it
        // in proportion.
        float angle = item.expansion * 180f;

        // Restoring to this count after drawing keeps the translate and rotate from affecting
        // later drawing on the canvas.
        int restoreCount = canvas.save();
        canvas.translate(getChevronX(item), getChevronY(item));
        // The pivot is in translated coordinates, so it moves with the chevron.
        canvas.rotate(angle,
                (size / 2) - (chevron.getIntrinsicWidth() / 2) + (chevron.getIntrinsicWidth() / 8),
                size / 2);
        chevron.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public boolean hitTest(ActionEvent item, MotionEvent event) {
        int left = item.bounds.left;
        // The hit area is size wide and spans size above and below the chevron's y, so it is twice
        // size tall.
        int top = getChevronY(item) - size;
        int right = left + size;
        int bottom = getChevronY(item) + size;

        int x = (int)event.getX();
        int y = (int)event.getY();

        if (left <= x && x < right && top <= y && y < bottom) {
            // Records the matched rectangle on the item before claiming the touch.
            item.setTouchBounds(left, top, right, bottom);
            return true;
        }
        return false;
    }

    public final int getChevronX(ActionEvent item) {
        return item.bounds.left + (size - chevron.getIntrinsicWidth()) / 2;
    }

    public final int getChevronY(ActionEvent item) {
        Rect rc = item.bounds;
        // With bottom 200, height 100, intrinsic height 24 and size 48, expansion 0 gives y = 200
        // - 0 - 36 = 164. Expansion 1 gives an offset of 76 and y = 88.
        int yOffset = (int) ((rc.height() - chevron.getIntrinsicHeight()) * item.expansion);
        return rc.bottom - yOffset - (size + chevron.getIntrinsicHeight()) / 2;
    }
}
