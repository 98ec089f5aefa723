package unnamed;

/**
 * Stores and deletes the rows that model objects are backed by.
 */
public interface ValueSink<T> {
    void save(T value);

    void delete(T value);
}
