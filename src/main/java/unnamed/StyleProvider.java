package unnamed;

/**
 * Gives the image to show for an item.
 */
public interface StyleProvider<T> {
    ImageSource2 resolve(T item);
}
