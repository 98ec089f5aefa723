package unnamed;

/**
 * A value computed on first use.
 *
 * @param <T> the value type
 */
public interface LazyValue<T> {
    /**
     * @return the value, computing it on the first call
     */
    T getValue();
}
