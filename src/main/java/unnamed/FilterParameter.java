package unnamed;

import java.io.Serializable;

/**
 * The range of one value of a filter that the user can set, and the value that leaves the image
 * as it is (or the filter's usual strength).
 */
public class FilterParameter implements Serializable {
    public final float min;
    public final float max;
    public final float defaultValue;

    public FilterParameter(float min, float max, float defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }
}
