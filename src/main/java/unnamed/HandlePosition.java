/*
 * Maps nine handle positions to a shape object: four corners, four edges and the center. That
 * shape does the moving and resizing, and the enum's methods only forward to it. Each corner shape
 * takes one vertical and one horizontal side, each edge shape a single side.
 */
package unnamed;

import android.graphics.Rect;

public enum HandlePosition
{
    TOP_LEFT(new CornerShape(Side.TOP, Side.LEFT)),
    TOP_RIGHT(new CornerShape(Side.TOP, Side.RIGHT)),
    BOTTOM_LEFT(new CornerShape(Side.BOTTOM, Side.LEFT)),
    BOTTOM_RIGHT(new CornerShape(Side.BOTTOM, Side.RIGHT)),
    LEFT(new VerticalEdgeShape(Side.LEFT)),
    TOP(new HorizontalEdgeShape(Side.TOP)),
    RIGHT(new VerticalEdgeShape(Side.RIGHT)),
    BOTTOM(new HorizontalEdgeShape(Side.BOTTOM)),
    CENTER(new CenterShape());

    /**
     * Enum constants are single instances, so any state kept in a shape is shared by every user of
     * that position.
     */
    public HandleShape shape;

    private HandlePosition(HandleShape shape)
    {
        this.shape = shape;
    }

    public void moveBy(float x, float y)
    {
        shape.move(x, y);
    }

    public void resizeBy(float dx, float dy, float targetAspectRatio, Rect bounds, float gap)
    {
        shape.resize(dx, dy, targetAspectRatio, bounds, gap);
    }

    public void resizeInBounds(float aspectRatio, float targetAspectRatio, Rect bounds, float gap)
    {
        shape.resizeInBounds(aspectRatio, targetAspectRatio, bounds, gap);
    }
}
