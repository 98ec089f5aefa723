package unnamed;

/**
 * Comparisons of numbers: order, range checks and clamping.
 */
public final class LongComparator {

    public static int compare(long lhs, long rhs) {
        return Long.compare(lhs, rhs);
    }

    /**
     * Inclusive at both ends.
     */
    public static boolean isInRange(long value, long min, long max) {
        return min <= value && value <= max;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
