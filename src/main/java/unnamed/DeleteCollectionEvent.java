package unnamed;

/**
 * Asks the collection screens to confirm the deletion of a collection.
 */
public final class DeleteCollectionEvent {

    public final MediaCollection collection;

    public DeleteCollectionEvent(MediaCollection collection) {
        this.collection = collection;
    }

    public MediaCollection getCollection() {
        return collection;
    }
}
