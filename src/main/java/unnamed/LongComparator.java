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

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Rounds half up to two decimals, the most that the storage figures are shown with.
     */
    public static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Negative values become 0.
     */
    public static long nonNegative(long value) {
        return Math.max(0L, value);
    }
}
