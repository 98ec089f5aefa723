/*
 * A checked exception built either around a cause or from a message alone.
 */
package unnamed;

/**
 * Generic exception wrapper
 */
public final class MalformedDataException extends Exception {
    public MalformedDataException(Throwable cause) {
        super(cause);
    }

    public MalformedDataException(String detailMessage) {
        super(detailMessage);
    }
}
