/*
 * Adapts a ViewGroup's ViewGroupOverlay to the Overlay interface, passing each add and remove for
 * drawables and views straight through to it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewOverlayWrapper implements Overlay {

    public final ViewGroupOverlay overlay;

    public ViewOverlayWrapper(ViewGroup view) {
        // The overlay is fetched once at construction and reused for every later call.
        overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void add(View view) {
        overlay.add(view);
    }

    @Override
    public void remove(View view) {
        overlay.remove(view);
    }
}
