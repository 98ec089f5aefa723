/*
 * Plain JSON-convertible holder of an account id and a string id.
 */
package unnamed;

public final class AccountKey implements JsonConvertible {
	public long accountId;
	public String id;
}
