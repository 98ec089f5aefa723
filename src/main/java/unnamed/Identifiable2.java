package unnamed;

/**
 * Exposes a long id and an int type for an item.
 */
public interface Identifiable2 {

    long getId();

    int getType();
}
