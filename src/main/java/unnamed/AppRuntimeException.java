/*
 * Unchecked exception type, built with or without a message.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException() {
    }

    public AppRuntimeException(final String message) {
        super(message);
    }
}
