package unnamed;

import android.graphics.Rect;

/**
 * The centre handle: it moves the whole window, which keeps its size and stays inside the bounds.
 */
public class CenterShape extends HandleShape {
    public CenterShape() {
        super(null, null);
    }

    @Override
    public void move(float dx, float dy) {
        Side.LEFT.coordinate += dx;
        Side.RIGHT.coordinate += dx;
        Side.TOP.coordinate += dy;
        Side.BOTTOM.coordinate += dy;
    }

    @Override
    public void resize(float dx, float dy, float targetAspectRatio, Rect bounds, float gap) {
        move(dx, dy);
        resizeInBounds(Side.getWidth() / Side.getHeight(), targetAspectRatio, bounds, gap);
    }

    /**
     * The window keeps its shape; it is only moved back inside the bounds.
     */
    @Override
    public void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap) {
        float dx = Math.max(0, bounds.left - Side.LEFT.coordinate) - Math.max(0, Side.RIGHT.coordinate - bounds.right);
        float dy = Math.max(0, bounds.top - Side.TOP.coordinate) - Math.max(0, Side.BOTTOM.coordinate - bounds.bottom);
        move(dx, dy);
    }
}
