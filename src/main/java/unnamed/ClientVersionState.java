/*
 * JSON-convertible holder of one read-only flag for an outdated client.
 */
package unnamed;

public class ClientVersionState implements JsonConvertible {

	private boolean isClientOutDated;

	public boolean isClientOutDated() {
		return isClientOutDated;
	}
}
