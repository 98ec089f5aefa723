package unnamed;

/**
 * Gives the number of items to preload around the visible ones.
 */
public interface WindowSource {
    int get();
}
