/*
 * Wraps an array as a fixed-size list that writes through to it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ArrayAsListUtils {
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
