package unnamed;

/**
 * Asks the collection screens to confirm the deletion of a collection.
 */
public final class DeleteCollectionEvent {

    public final MediaItem4 collection;

    public DeleteCollectionEvent(MediaItem4 collection) {
        this.collection = collection;
    }

    public MediaItem4 getCollection() {
        return collection;
    }
}
