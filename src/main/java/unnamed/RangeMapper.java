package unnamed;

/**
 * Utility class for mapping range of values to range of positions.
 */
public class RangeMapper {

    public final FilterParameter bounds;
    public final int startPx;
    public final int endPx;
    public boolean centered;
    public boolean reversed;

    public RangeMapper(FilterParameter bounds, int startPx, int endPx, boolean reversed, boolean centered) {
        this.bounds = bounds;
        this.startPx = startPx;
        this.endPx = endPx;
        this.centered = centered;
        this.reversed = reversed;
    }

    /**
     * Maps x from [x1, x2] to [y1, y2]; when reversed, the two halves split at (m, m1) are mapped separately.
     */
    public final float interpolate(float x, float x1, float x2, float m, float y1, float y2, float m1) {
        float offset;
        if (reversed) {
            if (x > m) {
                return m1 + (x - m) / (x2 - m) * (y2 - m1);
            }
            offset = (x - x1) / (m - x1) * (m1 - y1);
        } else {
            offset = (x - x1) / (x2 - x1) * (y2 - y1);
        }
        return y1 + offset;
    }

    /**
     * When reversed, the middle pixel maps to the default value, or to the middle of the bounds
     * when centered. Example: pixels 0 to 200, bounds -1 to 1, centered: position 100 gives -1 +
     * 100/100 * 1 = 0.
     */
    public float toValue(int position) {
        float defaultValue;
        if (centered) {
            defaultValue = bounds.min + (bounds.max - bounds.min) / 2f;
        } else {
            defaultValue = bounds.defaultValue;
        }

        int p;
        if (reversed) {
            p = startPx + (endPx - startPx) / 2;
        } else {
            p = 0;
        }
        return interpolate(position, startPx, endPx, p, bounds.min, bounds.max, defaultValue);
    }

    /**
     * The inverse of toValue. The middle pixel uses integer division: 0 to 201 gives 100.
     */
    public int toPosition(float value) {
        float defaultValue;
        if (centered) {
            defaultValue = bounds.min + (bounds.max - bounds.min) / 2f;
        } else {
            defaultValue = bounds.defaultValue;
        }
        int p;
        if (reversed) {
            p = startPx + (endPx - startPx) / 2;
        } else {
            p = 0;
        }
        return Math.round(interpolate(value, bounds.min, bounds.max, defaultValue, startPx, endPx, p));
    }

    /**
     * Sets whether the range is mapped in two halves split at its midpoint.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Sets whether the middle of the bounds is used instead of the default value.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }
}
