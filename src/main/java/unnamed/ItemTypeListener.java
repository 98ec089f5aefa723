package unnamed;

/**
 * Follows the tasks of the one type it is registered with in {@link ItemTypeRegistry}.
 */
public interface ItemTypeListener {
}
