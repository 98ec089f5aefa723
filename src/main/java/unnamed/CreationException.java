package unnamed;

/**
 * A factory could not create its object.
 */
public class CreationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
