package unnamed;

import android.graphics.Rect;

/**
 * A corner handle: it moves a horizontal and a vertical side; the corner across stays put.
 */
public class CornerShape extends HandleShape {
    public CornerShape(Side horizontalSide, Side verticalSide) {
        super(horizontalSide, verticalSide);
    }

    @Override
    public void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap) {
        if (aspectRatio > targetAspectRatio) {
            // Too wide: the height grows to match the width, or else the width shrinks.
            if (!setSpan(horizontalSide, Side.getWidth() / targetAspectRatio, bounds)) {
                horizontalSide.coordinate = horizontalSide.boundIn(bounds);
                setSpan(verticalSide, Math.max(gap, Side.getHeight() * targetAspectRatio), bounds);
            }
        } else {
            if (!setSpan(verticalSide, Side.getHeight() * targetAspectRatio, bounds)) {
                verticalSide.coordinate = verticalSide.boundIn(bounds);
                setSpan(horizontalSide, Math.max(gap, Side.getWidth() / targetAspectRatio), bounds);
            }
        }
    }
}
