package unnamed;

import android.view.View;

/**
 * The overlay of a view group: drawables and views drawn above the group's children without
 * taking part in its layout.
 */
public interface Overlay extends DrawableOverlayHost {
    void add(View view);

    void remove(View view);
}
