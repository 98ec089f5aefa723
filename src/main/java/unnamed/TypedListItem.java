package unnamed;

/**
 * Exposes a long id and an int type for an item.
 */
public interface TypedListItem {

    long getId();

    int getType();
}
