package unnamed;

/**
 * Supplies an int, read each time it is needed.
 */
public interface IntProvider {

    int get();
}
