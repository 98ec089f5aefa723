/*
 * Returns a fixed user-agent string; every call gives the same value.
 */
package unnamed;

public final class UserAgent {

	public static String get() {
		return "okhttp/3.11.0";
	}
}
