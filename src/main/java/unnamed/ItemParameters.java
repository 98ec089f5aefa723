package unnamed;

/**
 * Immutable pair of id type and id; of() is shorthand for the constructor.
 */
public class ItemParameters {
    public final ItemIdType itemIdType;
    public final long itemId;

    public ItemParameters(ItemIdType itemIdType, long itemId) {
        this.itemIdType = itemIdType;
        this.itemId = itemId;
    }

    public static ItemParameters of(ItemIdType itemIdType, long itemId) {
        return new ItemParameters(itemIdType, itemId);
    }

    public long getItemId() {
        return itemId;
    }

    public ItemIdType getItemIdType() {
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
