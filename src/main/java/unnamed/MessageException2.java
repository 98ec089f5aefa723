/*
 * A final message exception that passes a title and a message to its base.
 */
package unnamed;

public final class MessageException2 extends BaseMessageException {
	private static final long serialVersionUID = -5526503075188547139L;

	public MessageException2(String title, String message) {
		super(title, message);
	} 
}
