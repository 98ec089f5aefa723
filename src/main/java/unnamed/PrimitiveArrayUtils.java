package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * Small helpers for arrays, boxed values and hash codes.
 */
public final class PrimitiveArrayUtils {
    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    private PrimitiveArrayUtils() {
    }

    /**
     * The first index of value in array, or -1.
     */
    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The largest value in array[from, to); from must be below to.
     */
    public static int max(int[] array, int from, int to) {
        int max = array[from];
        for (int i = from + 1; i < to; i++) {
            max = Math.max(max, array[i]);
        }
        return max;
    }

    /**
     * False for a null array.
     */
    public static boolean contains(long[] array, long value) {
        if (array != null) {
            for (long each : array) {
                if (each == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal when both are null or a.equals(b).
     */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static int hashLong(long value) {
        return Long.hashCode(value);
    }

    /**
     * The values in the collection's iteration order; null elements are not allowed.
     */
    public static long[] toArray(Collection<Long> values) {
        long[] result = new long[values.size()];
        int i = 0;
        for (Long value : values) {
            result[i++] = value;
        }
        return result;
    }
}
