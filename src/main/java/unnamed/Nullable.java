package unnamed;

/**
 * Holds a value that may be absent, so that streams which do not carry null can still carry
 * "no value".
 *
 * @param <T> the value type
 */
public final class Nullable<T> {

    public final T value;

    public Nullable(T value) {
        this.value = value;
    }

    public static <T> Nullable<T> of(T value) {
        return new Nullable<T>(value);
    }
}
