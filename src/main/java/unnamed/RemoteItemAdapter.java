package unnamed;

/**
 * Posted with a collection; the collections screen opens the rename dialog for it (guests are
 * asked to log in first).
 */
public class RemoteItemAdapter {

    public final MediaItem4 collection;

    public RemoteItemAdapter(MediaItem4 root) {
        this.collection = root;
    }

    public MediaItem4 getCollection() {
        return collection;
    }
}
