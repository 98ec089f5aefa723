/*
 * Exception extending WrappedException, built from either a message or a cause, each passed
 * straight to super.
 */
package unnamed;

public class SyncException extends WrappedException {

    private static final long serialVersionUID = -9115669182209912676L;

    public SyncException(final String message) {
        super(message);
    }

    public SyncException(final Throwable cause) {
        super(cause);
    }

}
