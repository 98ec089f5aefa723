/*
 * Value object for a reply status held as an int code, with four named codes. Equality and hash
 * use the code alone. fromInt and fromString map any unrecognized input to none. toString gives
 * the lowercase name that fromString reads back.
 */
package unnamed;

public final class ReplyState {
	private static final int NONE = 1;
	private static final int IGNORED = 2;
	private static final int ACCEPTED = 3;
	private static final int DECLINED = 4;

	public final int value;

	/**
	 * Any int is accepted. new ReplyState(9) prints "none" but is not equal to none(), because
	 * equality compares the raw codes.
	 */
	public ReplyState(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		switch (value) {
			// default falls through to NONE, so any unknown code prints "none".
			default:
			case NONE: return "none";
			case IGNORED: return "ignored";
			case ACCEPTED: return "accepted";
			case DECLINED: return "declined";
		}
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ReplyState && value == ((ReplyState) other).value;
	}

	public static ReplyState none() {
		return new ReplyState(NONE);
	}

	public static ReplyState ignored() {
		return new ReplyState(IGNORED);
	}

	public static ReplyState accepted() {
		return new ReplyState(ACCEPTED);
	}

	public static ReplyState declined() {
		return new ReplyState(DECLINED);
	}

	public static ReplyState fromInt(int value) {
		switch (value) {
			case 2: return ignored();
			case 3: return accepted();
			case 4:
				return declined();
			default:
				return none();
		}
	}

	public static ReplyState fromString(String value) {
		// Null or empty input gives none. Matching is case-sensitive, so "Accepted" also gives
		// none.
		if (NullSafeStrings.isEmpty(value)) return none();
		switch (value) {
			case "ignored": return ignored();
			case "accepted": return accepted();
			case "declined": return declined();
			default: return none();
		}
	}

}
