package unnamed;

/**
 * Wraps an error that reached a callback with no error handler.
 */
public final class UnhandledErrorException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public UnhandledErrorException(Throwable cause) {
        super("The exception was not handled due to missing onError handler in the subscribe() method call.", cause);
    }
}
