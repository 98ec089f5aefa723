package unnamed;

import android.graphics.Paint;

/**
 * Gives the paint that a shape is drawn with.
 */
public interface ChartContext {
    /**
     * @param color a colour that replaces the provider's own, or null to keep it
     * @param width the stroke width in pixels
     */
    Paint getPaint(Integer color, float width);
}
