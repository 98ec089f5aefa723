package unnamed;

/**
 * Asks the collection screens to confirm the deletion of a collection.
 */
public final class DeleteCollectionEvent {

    public final MediaContainer collection;

    public DeleteCollectionEvent(MediaContainer collection) {
        this.collection = collection;
    }

    public MediaContainer getCollection() {
        return collection;
    }
}
