package unnamed;

/**
 * The picture of a cloud item that belongs to a given owner or collection, such as a member's
 * user picture. Cached by both ids.
 */
public class ItemInfo extends ImageOrigin {
    public final long itemId;
    public final long ownerId;

    public ItemInfo(long itemId, long ownerId) {
        this.itemId = itemId;
        this.ownerId = ownerId;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("item-info-", itemId + "-" + ownerId);
    }

    @Override
    public String getPrefix() {
        return "item-info-";
    }
}
