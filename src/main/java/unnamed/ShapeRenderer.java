package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Fits the shapes of ShapeDrawer to the bounds that an image view draws in.
 */
public final class ShapeRenderer {

    public static final class Layout {

        /**
         * Reshapes the drawer to a rounded rect over the bounds, its corner radius the given
         * fraction of the shorter side: 0.5 gives a circle on square bounds, 0 a plain rect.
         */
        public static void applyBounds(ShapeDrawer drawer, float factor, Rect bounds) {
            float radius = Math.min(bounds.width(), bounds.height()) * factor;
            drawer.setRoundRect(new RectF(bounds), radius);
        }
    }
}
