/*
 * Mutable wrapper around an int. It has factories for 1, 3 and 4, and value-based equality,
 * hashing and formatting.
 */
package unnamed;

import java.util.Locale;

public final class IntValue {
	public int value;

	public IntValue(int value) {
		this.value = value;
	}

	public static IntValue ofThree() {
		return new IntValue(3);
	}

	public static IntValue ofFour() {
		return new IntValue(4);
	}

	public static IntValue ofOne() {
		return new IntValue(1);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IntValue)) {
			return false;
		}
		IntValue other = (IntValue) o;
		// Only value is compared, so two distinct instances holding 3 are equal.
		return value == other.value;
	}

	@Override
	public int hashCode() {
		return NullSafe.hashAll(value);
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "value %d", value);
	}
}
