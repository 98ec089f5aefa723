/*
 * Unchecked exception that carries no message or cause, since its only constructor takes no
 * arguments.
 */
package unnamed;

public class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException() {
    }
}
