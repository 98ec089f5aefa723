package unnamed;

/**
 * Posted when the user picks rename in a collection's menu; the collections screen opens the
 * collection so that it can be renamed there.
 */
public class RenameCollectionEvent {

    public final MediaCollection collection;

    public RenameCollectionEvent(MediaCollection collection) {
        this.collection = collection;
    }

    public MediaCollection getCollection() {
        return collection;
    }
}
