package unnamed;

/**
 * Sorts the status codes of API responses. A call that got no response at all carries a status
 * of 0 or less.
 */
public final class HttpStatusUtils {

    private HttpStatusUtils() {
    }

    public static boolean isNetworkError(int status) {
        return status <= 0;
    }

    public static boolean isServerError(int status) {
        return status >= 500 && status < 600;
    }

    /**
     * 401 for a missing or expired session, 419 for an invalid two-factor device id.
     */
    public static boolean isSessionError(int status) {
        return status == 401 || status == 419;
    }
}
