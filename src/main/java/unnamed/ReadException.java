package unnamed;

/**
 * The document's metadata could not be read.
 */
public class ReadException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReadException(String message) {
        super(message);
    }
}
