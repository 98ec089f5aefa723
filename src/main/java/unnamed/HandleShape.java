package unnamed;

import android.graphics.Rect;

/**
 * What dragging one handle of the crop window does: a corner moves two sides, an edge one side,
 * the centre the whole window. Sizes stay inside the image's bounds, sides at least a gap apart,
 * and with a target aspect ratio (width / height, 0 for none) the window keeps that shape.
 */
public abstract class HandleShape {
    public final Side horizontalSide;
    public final Side verticalSide;

    protected HandleShape(Side horizontalSide, Side verticalSide) {
        this.horizontalSide = horizontalSide;
        this.verticalSide = verticalSide;
    }

    /**
     * Moves the handle's sides by the drag, with no limits.
     */
    public void move(float dx, float dy) {
        if (verticalSide != null) {
            verticalSide.coordinate += dx;
        }
        if (horizontalSide != null) {
            horizontalSide.coordinate += dy;
        }
    }

    /**
     * Moves the handle's sides by the drag, then brings the window back within the bounds, the
     * gap and the target aspect ratio.
     */
    public void resize(float dx, float dy, float targetAspectRatio, Rect bounds, float gap) {
        move(dx, dy);
        if (verticalSide != null) {
            verticalSide.clamp(bounds, gap);
        }
        if (horizontalSide != null) {
            horizontalSide.clamp(bounds, gap);
        }
        if (targetAspectRatio > 0) {
            resizeInBounds(Side.getWidth() / Side.getHeight(), targetAspectRatio, bounds, gap);
        }
    }

    /**
     * Changes the window from its aspect ratio to the target one by moving the handle's sides (or
     * the sides across an edge handle, evenly); where that would leave the bounds, the other
     * dimension gives way.
     */
    public abstract void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap);

    /**
     * Sets the span between a side and its opposite, moving the given side; returns false when
     * the bounds do not allow it.
     */
    public static boolean setSpan(Side side, float span, Rect bounds) {
        float target = side == Side.LEFT || side == Side.TOP
                ? side.opposite().coordinate - span
                : side.opposite().coordinate + span;
        boolean inside = side == Side.LEFT || side == Side.TOP ? target >= side.boundIn(bounds) : target <= side.boundIn(bounds);
        if (inside) {
            side.coordinate = target;
        }
        return inside;
    }

    /**
     * Sets the span of the two sides given, keeping their middle; the span is limited by the
     * bounds on either side.
     */
    public static float setSpanAroundCenter(Side first, Side second, float span, Rect bounds) {
        float center = (first.coordinate + second.coordinate) / 2f;
        float half = Math.min(span / 2f, Math.min(center - first.boundIn(bounds), second.boundIn(bounds) - center));
        first.coordinate = center - half;
        second.coordinate = center + half;
        return half * 2f;
    }
}
