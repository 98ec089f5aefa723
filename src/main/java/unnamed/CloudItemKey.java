package unnamed;

/**
 * The cache key of a cloud media item's image: the item, the kind of image and its media type.
 */
public final class CloudItemKey {

    public final long id;
    public final boolean large;
    public final boolean original;
    public final int mediaType;

    public CloudItemKey(long id, boolean large, boolean original, int mediaType) {
        this.id = id;
        this.large = large;
        this.original = original;
        this.mediaType = mediaType;
    }

    /** One string per key: equal keys give equal strings, different keys different ones. */
    public String asString() {
        return "cloud/" + id + "/" + (large ? 1 : 0) + (original ? 1 : 0) + "/" + mediaType;
    }
}
