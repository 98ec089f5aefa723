package unnamed;

/**
 * Holds one value for the lifetime of the holder.
 */
public class BaseHolder<T> {
    public final T value;

    public BaseHolder(T value) {
        this.value = value;
    }
}
