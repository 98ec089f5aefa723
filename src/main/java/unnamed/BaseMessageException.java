package unnamed;

/**
 * An exception that carries a title besides its message.
 */
public class BaseMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String title;

    public BaseMessageException(String title, String message) {
        super(message);
        this.title = title;
    }
}
