/*
 * Immutable pair of a media id type and a numeric item id. It is built through the constructor or
 * the of factory, and its toString prints both fields.
 */
package unnamed;

public class ItemParameters {
    public final MediaIdType itemIdType;
    public final long itemId;

    public ItemParameters(MediaIdType itemIdType, long itemId) {
        this.itemIdType = itemIdType;
        this.itemId = itemId;
    }

    public static ItemParameters of(MediaIdType itemIdType, long itemId) {
        return new ItemParameters(itemIdType, itemId);
    }

    public long getItemId() {
        return itemId;
    }

    public MediaIdType getItemIdType() {
        return itemIdType;
    }

    @Override
    public String toString() {
        return "ItemParameters{" +
                "itemIdType=" + itemIdType +
                ", itemId=" + itemId +
                '}';
    }
}
