package unnamed;

/**
 * Hands the items that a stream's generator produces on, and ends the stream.
 *
 * @param <T> the item type
 */
public interface StreamEmitter<T> {
    void emit(T value);

    void onComplete();
}
