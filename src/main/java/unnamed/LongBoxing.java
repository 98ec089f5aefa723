/*
 * Boxes a long into a newly allocated Long object on every call.
 */
package unnamed;

public final class LongBoxing {

	public static final Long box(long value) {
		return new Long(value);
	}

}
