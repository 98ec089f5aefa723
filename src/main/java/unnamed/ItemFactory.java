package unnamed;

/**
 * A factory of list items, as held by SimpleAdapter; its users call nothing on it yet.
 */
public interface ItemFactory {
}
