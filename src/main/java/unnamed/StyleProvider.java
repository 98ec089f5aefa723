package unnamed;

/**
 * Gives the image to show for an item.
 */
public interface StyleProvider<T> {
    ImageOrigin resolve(T item);
}
