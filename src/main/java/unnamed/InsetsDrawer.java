package unnamed;

import android.graphics.Rect;

/**
 * A shape drawer that keeps its shape inside the bounds by the given insets, with rounded
 * corners of the given radius.
 */
public class InsetsDrawer extends ShapeDrawer {
    public final Rect insets;
    public final float radius;

    public InsetsDrawer(Rect insets, float radius) {
        this.insets = insets;
        this.radius = radius;
    }
}
