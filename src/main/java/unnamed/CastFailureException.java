/*
 * A ClassCastException subclass that carries only a message.
 */
package unnamed;

public class CastFailureException extends ClassCastException {

	public CastFailureException(String message) {
		super(message);
	}
}
