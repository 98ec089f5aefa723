package unnamed;

/**
 * Whose items ItemApplyFunction updates; it is only handed on to ItemUpdater, so it declares no
 * members.
 */
public interface ItemOwner {
}
