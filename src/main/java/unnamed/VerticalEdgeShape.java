package unnamed;

import android.graphics.Rect;

/**
 * The handle of the left or right side: it moves that side, and with an aspect ratio the top
 * and bottom follow evenly.
 */
public class VerticalEdgeShape extends HandleShape {
    public VerticalEdgeShape(Side side) {
        super(null, side);
    }

    @Override
    public void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap) {
        float height = setSpanAroundCenter(Side.TOP, Side.BOTTOM, Side.getWidth() / targetAspectRatio, bounds);
        // Where the height met the bounds, the width gives way.
        setSpan(verticalSide, Math.max(gap, height * targetAspectRatio), bounds);
    }
}
