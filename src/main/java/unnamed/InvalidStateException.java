/*
 * An IllegalStateException subclass that carries only a detail message.
 */
package unnamed;

public final class InvalidStateException extends IllegalStateException {
	private static final long serialVersionUID = 1644750035281290266L;

	public InvalidStateException(String detailMessage) {
		super(detailMessage);
	}
}
