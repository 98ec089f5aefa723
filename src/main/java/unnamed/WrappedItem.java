/*
 * Wraps an ItemStats as a TypedListItem whose id is always -2 and whose type is always 1, so all
 * instances share one id.
 */
package unnamed;

public final class WrappedItem implements TypedListItem {

    public final ItemStats source;

    public WrappedItem(ItemStats source) {
        this.source = source;
    }

    public ItemStats getSource() {
        return source;
    }

    @Override
    public long getId() {
        return -2;
    }

    @Override
    public int getType() {
        return 1;
    }
}
