package unnamed;

/**
 * Root of the app's own checked exceptions; carries only a message.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseException() {
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }
}
