package unnamed;

/**
 * Supplies a value, computed each time it is asked for.
 */
public interface IntSupplier<T> {

    T get();
}
