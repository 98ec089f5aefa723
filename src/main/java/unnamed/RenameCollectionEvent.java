package unnamed;

/**
 * Posted when the user picks rename in a collection's menu; the collections screen opens the
 * collection so that it can be renamed there.
 */
public class RenameCollectionEvent {

    public final MediaContainer collection;

    public RenameCollectionEvent(MediaContainer collection) {
        this.collection = collection;
    }

    public MediaContainer getCollection() {
        return collection;
    }
}
