package unnamed;

/**
 * The user's id as the server gave it (the stored access code), or none.
 */
public final class UserId {

    public static final UserId EMPTY = new UserId(null);

    public final String value;

    public UserId(String value) {
        this.value = value;
    }

    public static UserId of(String value) {
        return new UserId(value);
    }

    public static UserId empty() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserId && java.util.Objects.equals(((UserId) other).value, value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * The id itself, or an empty string for none.
     */
    @Override
    public String toString() {
        return value != null ? value : "";
    }
}
