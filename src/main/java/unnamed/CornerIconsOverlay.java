/*
 * Draws up to two corner icons along a target's bottom edge, each kept a padding in from the
 * edges. The left icon appears when flag 128 is set and the right icon when flag 256 is set.
 * hitTest rebuilds the same geometry from the same drawables. It treats a zone the size of the
 * icon plus twice the padding, flush with the corner, as the hit area, and reports hits through
 * the listener. Actions and updates are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

public class CornerIconsOverlay implements SharedState {
    public final SharedState.Builder host;
    public final CornerClickListener listener;
    public final int padding;

    public CornerIconsOverlay(SharedState.Builder host, CornerClickListener listener) {
        this.host = host;
        this.listener = listener;
        // Five dp in pixels, computed once. It is the icon's gap from the edges and, doubled, the
        // touch margin.
        this.padding = Utilities.dpToPx(host.context, 5.0F);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent target) {
        Rect bounds = target.bounds;

        if (target.hasFlag(128)) {
            Drawable corner = getBottomLeftCorner();
            int x = bounds.left + padding;
            int y = bounds.bottom - padding - corner.getIntrinsicHeight();
            // The canvas is moved to the icon's top-left and then moved back, so later drawing on
            // the same canvas is not offset.
            canvas.translate(x, y);
            corner.draw(canvas);
            canvas.translate(-x, -y);
        }

        if (target.hasFlag(256)) {
            Drawable corner = getBottomRightCorner();
            // Example: right 300, padding 10 and icon width 16 give x = 274.
            int x = bounds.right - padding - corner.getIntrinsicWidth();
            int y = bounds.bottom - padding - corner.getIntrinsicHeight();
            canvas.translate(x, y);
            corner.draw(canvas);
            canvas.translate(-x, -y);
        }
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent target, MotionEvent event) {
        Rect bounds = target.bounds;
        // The touch point is compared directly with target.bounds, so the event must be in the
        // same coordinate space.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int l, t, r, b;

        if (target.hasFlag(128)) {
            Drawable corner = getBottomLeftCorner();
            l = bounds.left;
            // Example: bottom 200, icon height 16 and padding 10 give t = 164 and b = 200. The
            // bounds are half-open, so y = 200 misses.
            t = bounds.bottom - corner.getIntrinsicHeight() - padding * 2;
            r = l + corner.getIntrinsicWidth() + padding * 2;
            b = bounds.bottom;

            // The left zone is tested first, so where the two zones overlap the left corner wins.
            if (l <= x && x < r && t <= y && y < b) {
                listener.onCornerClick(target.view, target.item, false);
                return true;
            }

        }

        if (target.hasFlag(256)) {
            Drawable corner = getBottomRightCorner();
            r = bounds.right;
            b = bounds.bottom;
            l = r - corner.getIntrinsicWidth() - padding * 2;
            t = b - corner.getIntrinsicHeight() - padding * 2;

            if (l <= x && x < r && t <= y && y < b) {
                listener.onCornerClick(target.view, target.item, true);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent target) {
    }

    @Override
    public boolean update(SharedState.ActionEvent target) {
        return false;
    }

    public final Drawable getBottomLeftCorner() {
        return host.drawables.getDrawable(R.drawable.i_16_corner_lb);
    }

    public final Drawable getBottomRightCorner() {
        return host.drawables.getDrawable(R.drawable.i_16_corner_rb);
    }

    public interface CornerClickListener {
        void onCornerClick(MediaItemView view, MediaItem5 item, boolean add);
    }
}
