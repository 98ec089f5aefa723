/*
 * Sync exception type that carries only a message.
 */
package unnamed;

public class MessageException extends SyncException {
    private static final long serialVersionUID = -7870179776125450158L;

    public MessageException(String message) {
        super(message);
    }
}
