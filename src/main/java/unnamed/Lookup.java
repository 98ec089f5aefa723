package unnamed;

/**
 * A lookup interface that inherits from ValueSource and Transformer.
 * @param <T> Key type
 * @param <V> Value type
 */
public interface Lookup<T, V> extends ValueSource<V>, Transformer<T, V> {

    /**
     * Obtains an editor for this lookup.
     * @return Editor instance
     */
    Editor<T, V> edit();

    /**
     * Retrieves a value for the provided key.
     * @param t Key of the value to retrieve
     * @return Associated value
     */
    V get(T t);

    /**
     * Editor interface for lookups.
     * Combines CompositeSupplier and Transformer capabilities.
     * @param <T> Key type
     * @param <V> Value type
     */
    public interface Editor<T, V> extends CompositeSupplier, Transformer<T, V> {
    }
}
