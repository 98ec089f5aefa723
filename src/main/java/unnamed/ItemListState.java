package unnamed;

/**
 * What ListApplier fills with a loaded list; it is only handed on to ItemListFragment, so it
 * declares no members.
 */
public interface ItemListState {
}
