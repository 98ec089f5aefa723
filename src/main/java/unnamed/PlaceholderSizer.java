/*
 * Has a no-argument constructor and one sizing method that never returns.
 */
package unnamed;

public class PlaceholderSizer {
	public int computeSize(final int width, final int height) {
		// Всегда бросает NullPointerException.
		throw null;
	}

	public PlaceholderSizer() {
	}
}
