package unnamed;

/**
 * The answer a picker posts for its request: the item picked.
 */
public class RequestResult {

    public final long itemId;

    public RequestResult(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }
}
