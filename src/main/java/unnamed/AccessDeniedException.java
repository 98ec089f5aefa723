package unnamed;

/**
 * The server refused access to a shared item (the share key is no longer valid).
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(String message) {
        super(message);
    }

    /**
     * A 403 answer means the share key no longer grants access.
     */
    public static void check(int statusCode) throws AccessDeniedException {
        if (statusCode == 403) {
            throw new AccessDeniedException("access denied: " + statusCode);
        }
    }
}
