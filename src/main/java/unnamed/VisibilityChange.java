package unnamed;

/**
 * Tells a collections list that it came into view: whether its list must be loaded again, and
 * the id of a collection just created, to be opened, or Long.MIN_VALUE for none.
 */
public class VisibilityChange {
    public final boolean needsRefresh;
    public final long collectionId;

    public VisibilityChange(boolean needsRefresh, long collectionId) {
        this.needsRefresh = needsRefresh;
        this.collectionId = collectionId;
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public long getCollectionId() {
        return collectionId;
    }
}
