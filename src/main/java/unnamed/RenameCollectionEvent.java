package unnamed;

/**
 * Posted when the user picks rename in a collection's menu; the collections screen opens the
 * collection so that it can be renamed there.
 */
public class RenameCollectionEvent {

    public final MediaItem4 collection;

    public RenameCollectionEvent(MediaItem4 collection) {
        this.collection = collection;
    }

    public MediaItem4 getCollection() {
        return collection;
    }
}
