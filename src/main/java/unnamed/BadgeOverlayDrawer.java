/*
 * Draws a half-transparent badge icon, centered over a dimmed fill, for items whose flags or media
 * type call for one. The icon comes from getBadgeResId and is loaded through getBadgeDrawable,
 * which caches each drawable by its resource id. The drawer never changes state on update, ignores
 * actions, and never reports a touch hit.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

public class BadgeOverlayDrawer implements SharedState {

    public final SharedState.Builder callbacks;
    public final int backgroundColor;
    /**
     * Keyed by resource id, so each badge drawable is loaded once and reused on every later draw
     * with its alpha already set.
     */
    public final SparseArray<Drawable> drawableCache = new SparseArray<>();

    public BadgeOverlayDrawer(SharedState.Builder callbacks) {
        this.callbacks = callbacks;
        // Resolved once at construction from the context in callbacks, not on every draw.
        backgroundColor = ContextCompat.getColor(callbacks.context, R.color.black_20);
    }

    @Override
    public void draw(Canvas canvas, SharedState.ActionEvent event) {
        // An event with no item gets neither the dim fill nor a badge.
        if (event.item == null) {
            return;
        }
        Drawable drawable = getBadgeDrawable(event.mediaType, event.flags);
        if (drawable == null) {
            return;
        }

        Rect bounds = event.bounds;
        // The offsets are relative to the canvas's current origin, not to bounds.left or
        // bounds.top, and integer division rounds them down; for example, 200x150 bounds and a
        // 48x48 icon give x = 76 and y = 51.
        int x = (bounds.width() - drawable.getIntrinsicWidth()) / 2;
        int y = (bounds.height() - drawable.getIntrinsicHeight()) / 2;

        // drawColor fills the canvas's whole current clip, not just the badge area.
        canvas.drawColor(backgroundColor);
        canvas.translate(x, y);
        drawable.draw(canvas);
        // Undoing the translation leaves the canvas as the caller passed it in.
        canvas.translate(-x, -y);
    }

    public final Drawable getBadgeDrawable(int mediaType, int flags) {
        final int imageRes = getBadgeResId(mediaType, flags);
        if (imageRes == 0) {
            return null;
        }

        Drawable result = drawableCache.get(imageRes);
        if (result == null) {
            drawableCache.put(imageRes, result = callbacks.drawables.getDrawable(imageRes));
            // Alpha 128 out of 255 draws the icon at about half opacity; it is set only when the
            // drawable is first loaded.
            result.setAlpha(128);
        }

        return result;
    }

    public final int getBadgeResId(int mediaType, int flags) {
        // Checks run in a fixed priority order: the duration flag wins over the dimensions flag,
        // which wins over media type 2, so an item with both flags gets i_48_panorama_white; 0
        // means no badge, and draw then returns early.
        if (ImageFlags.hasDuration(flags)) {
            return R.drawable.i_48_panorama_white;
        }

        if (ImageFlags.hasDimensions(flags) && SphericalPhotoUtils.hasViewer(callbacks.context)) {
            return R.drawable.i_48_multiangle_white;
        }

        // video items
        if (mediaType == 2) {
            return R.drawable.i_48_other_videos_white;
        }

        return 0;
    }

    @Override
    public boolean update(SharedState.ActionEvent event) {
        return false;
    }

    @Override
    public void onAction(SharedState.ActionEvent event) {
        // do nothing
    }

    @Override
    public boolean hitTest(SharedState.ActionEvent event, MotionEvent motionEvent) {
        return false;
    }
}
