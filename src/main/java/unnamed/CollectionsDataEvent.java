package unnamed;

/**
 * Tells the collections screen that its data changed: whether the list must be loaded again, and
 * the id of a collection just created, to scroll to.
 */
public final class CollectionsDataEvent {

    public final boolean reloadRequired;
    public final long createdCollectionId;

    public CollectionsDataEvent(boolean reloadRequired, long createdCollectionId) {
        this.reloadRequired = reloadRequired;
        this.createdCollectionId = createdCollectionId;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    public long getCreatedCollectionId() {
        return createdCollectionId;
    }
}
