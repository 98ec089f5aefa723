/*
 * A checked exception that wraps another exception as its cause.
 */
package unnamed;

public final class MalformedCiphertextException extends Exception {
    public MalformedCiphertextException(Exception e) {
        super(e);
    }
}
