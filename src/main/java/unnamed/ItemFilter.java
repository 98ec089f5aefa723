package unnamed;

/**
 * Tells which items a decoration applies to.
 */
public interface ItemFilter<T> {
    boolean accept(T item);
}
