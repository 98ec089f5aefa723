/*
 * Adapts a container view's platform ViewOverlay to DrawableOverlayHost: each drawable added is
 * drawn over the container and its content until that same drawable is removed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayApi18 implements DrawableOverlayHost {

    public final ViewOverlay overlay;

    public ViewOverlayApi18(View container) {
        overlay = container.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }
}
