package unnamed;

import android.graphics.Path;

/**
 * A shape drawer built from a rounded rectangle's edges and corner radii.
 */
public class ShapeBuilder extends ShapeDrawer {

    /**
     * Reshapes the drawer to the rounded rectangle; the shape it held before goes.
     */
    public void addRoundRect(float left, float top, float right, float bottom, float radiusX, float radiusY) {
        path.reset();
        path.addRoundRect(left, top, right, bottom, radiusX, radiusY, Path.Direction.CW);
    }
}
