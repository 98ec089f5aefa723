/*
 * Static helpers for comparing, testing equality of, checking and hashing values that may be null.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class NullSafe {
	public static <T extends Comparable<? super T>> int compareNullable(
		T value, T other,
		boolean nullsLast /** whether null items sort after the non-null ones */
	) {
		// The same reference, including two nulls, gives 0. With nullsLast true a null value gives
		// 1, so it sorts after a non-null other.
		if (value == other)
			return 0;

		if (value == null)
			return nullsLast ? 1 : -1;

		if (other == null)
			return nullsLast ? -1 : 1;

		return value.compareTo(other);
	}

	public static boolean equalsSafe(
		Object value,
		Object other
	) {
		// Null equals only null; otherwise the value's own equals decides.
		return value == other || (value != null && value.equals(other));
	}

	public static <T> T requireNonNullValue(T value) {
		Objects.requireNonNull(value);
		return value;
	}

	public static <T> T requireNonNullMessage(T value, String message) {
		Objects.requireNonNull(value, message);
		return value;
	}

	public static int hashAll(Object... values) {
		// Delegates to Arrays.hashCode, so the result depends on argument order.
		return Arrays.hashCode(values);
	}
}
