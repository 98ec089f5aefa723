package unnamed;

/**
 * Null checks and comparisons used by the reactive operators.
 */
public final class ObjectHelper {

    private ObjectHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * @return the object, or throws a NullPointerException with the message when it is null
     */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static int compare(long v1, long v2) {
        return v1 < v2 ? -1 : (v1 > v2 ? 1 : 0);
    }
}
