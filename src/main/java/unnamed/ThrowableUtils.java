package unnamed;

/**
 * Looks through an exception's chain of causes for the crash handlers.
 */
public final class ThrowableUtils {

    /**
     * The last cause in the chain, or the exception itself when it has no cause. At most 100
     * levels are walked, so a cyclic chain ends too.
     */
    public static Throwable unwrap(Throwable e) {
        Throwable root = e;
        for (int i = 100; root.getCause() != null && i > 0; i--) {
            root = root.getCause();
        }
        return root;
    }

    /**
     * True when the exception, or any of its causes, is a failed assertion.
     */
    public static boolean isAssertive(Throwable e) {
        for (int i = 100; e != null && i > 0; i--) {
            if (e instanceof AssertionError) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }
}
