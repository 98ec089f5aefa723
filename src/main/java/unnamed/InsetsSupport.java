package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Fits an InsetsDrawer's shape to the bounds that an image view draws in.
 */
public final class InsetsSupport {

    public static final class Applier {

        /**
         * Reshapes the drawer to the bounds less its insets.
         */
        public static void apply(InsetsDrawer drawer, Rect bounds) {
            Rect insets = drawer.insets;
            drawer.setRoundRect(new RectF(bounds.left + insets.left, bounds.top + insets.top,
                    bounds.right - insets.right, bounds.bottom - insets.bottom), drawer.radius);
        }
    }
}
