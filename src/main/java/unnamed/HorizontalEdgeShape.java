package unnamed;

import android.graphics.Rect;

/**
 * The handle of the top or bottom side: it moves that side, and with an aspect ratio the left
 * and right sides follow evenly.
 */
public class HorizontalEdgeShape extends HandleShape {
    public HorizontalEdgeShape(Side side) {
        super(side, null);
    }

    @Override
    public void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap) {
        float width = setSpanAroundCenter(Side.LEFT, Side.RIGHT, Side.getHeight() * targetAspectRatio, bounds);
        // Where the width met the bounds, the height gives way.
        setSpan(horizontalSide, Math.max(gap, width / targetAspectRatio), bounds);
    }
}
