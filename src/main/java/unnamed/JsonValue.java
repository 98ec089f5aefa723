/*
 * Static factories that turn Java values into expression nodes, sending every null input to one
 * shared null literal and reusing cached nodes for small ints; the base precedence is
 * Integer.MAX_VALUE.
 */
package unnamed;

public abstract class JsonValue extends SqlExpression {

	public static class Constants {
		/**
		 * A StringLiteral holding null, returned by nullValue and by ofNumber, ofString and
		 * ofBytes whenever their argument is null.
		 */
		public static final JsonValue NULL_VALUE = new StringLiteral(null);
		/**
		 * Nodes for 0 to 63, built once in the static block below and shared by every ofSmallInt
		 * call.
		 */
		public static final IntParamOperation[] SMALL_INTS;
		static {
			SMALL_INTS = new IntParamOperation[64];
			for (int i = 0; i < SMALL_INTS.length; i++) {
				SMALL_INTS[i] = new IntParamOperation(i);
			}
		}
	}

	public static JsonValue ofDouble(double value) {
		return new DoubleLiteral(value);
	}

	public static JsonValue ofLong(long value) {
		return new LongValue(value);
	}

	/**
	 * Float and Double keep their fraction through ofDouble; every other Number goes through
	 * longValue, so a BigDecimal of 2.7 becomes 2.
	 */
	public static JsonValue ofNumber(Number value) {
		if (value == null)
			return nullValue();
		else if (value instanceof Float || value instanceof Double)
			return ofDouble(value.doubleValue());
		else
			return ofLong(value.longValue());
	}

	public static JsonValue ofString(String string) {
		return string == null ? nullValue() : new StringLiteral(string);
	}

	public static JsonValue ofBytes(byte[] value) {
		return value == null ? nullValue() : new ByteArrayBody(value);
	}

	public static JsonValue nullValue() {
		return Constants.NULL_VALUE;
	}

	public static JsonValue ofSmallInt(int value) {
		// For 0 to 63 the cached node is returned, so 5 gives SMALL_INTS[5]; 64 and above build a
		// new node on each call.
		return value < Constants.SMALL_INTS.length ? Constants.SMALL_INTS[value] : new IntParamOperation(value);
	}

	@Override
	public int getPrecedence() {
		return Integer.MAX_VALUE;
	}

}
