package unnamed;

/**
 * The short names that the coroutine classes give themselves in toString: the simple class name
 * and the identity hash in hex, as in "Dispatcher@1b6d3586".
 */
public final class DebugStrings {

    public static String getClassSimpleName(Object value) {
        return value.getClass().getSimpleName();
    }

    public static String getHexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
