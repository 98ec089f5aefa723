package unnamed;

import android.graphics.Rect;

/**
 * The four sides of the crop window, each holding its coordinate in the view: x for LEFT and
 * RIGHT, y for TOP and BOTTOM. There is one crop window, so the sides are shared.
 */
public enum Side {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    public float coordinate;

    public boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    public Side opposite() {
        switch (this) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case TOP:
                return BOTTOM;
            default:
                return TOP;
        }
    }

    /**
     * The side's bound in the given rectangle.
     */
    public float boundIn(Rect bounds) {
        switch (this) {
            case LEFT:
                return bounds.left;
            case RIGHT:
                return bounds.right;
            case TOP:
                return bounds.top;
            default:
                return bounds.bottom;
        }
    }

    /**
     * Keeps the side inside the bounds and at least gap away from the opposite side.
     */
    public void clamp(Rect bounds, float gap) {
        if (this == LEFT || this == TOP) {
            coordinate = Math.max(boundIn(bounds), Math.min(coordinate, opposite().coordinate - gap));
        } else {
            coordinate = Math.min(boundIn(bounds), Math.max(coordinate, opposite().coordinate + gap));
        }
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
