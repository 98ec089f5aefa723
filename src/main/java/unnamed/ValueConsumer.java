package unnamed;

/**
 * Callback for one value per call. Unlike Predicate3, it declares no checked exception.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
