package unnamed;

/**
 * Posted with a collection; the collections screen opens the rename dialog for it (guests are
 * asked to log in first).
 */
public class RemoteItemAdapter {

    public final MediaContainer collection;

    public RemoteItemAdapter(MediaContainer root) {
        this.collection = root;
    }

    public MediaContainer getCollection() {
        return collection;
    }
}
