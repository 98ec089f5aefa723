package unnamed;

/**
 * The server refused access to a shared item (the share key is no longer valid).
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(String message) {
        super(message);
    }
}
