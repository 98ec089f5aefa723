/*
 * A checked exception for storage failures that carries a message and the underlying cause.
 */
package unnamed;

public class StorageException extends Exception {
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
