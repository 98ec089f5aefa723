package unnamed;

/**
 * The row of a page's cover editor that offers the page's items as its cover, after the stats
 * row (WrappedItem, id -2, type 1). Counts the items to choose from.
 */
public final class CoverItem implements PageSource, TypedListItem {

    public final CoverData coverData;

    public CoverItem(CoverData coverData) {
        this.coverData = coverData;
    }

    public CoverData getCoverData() {
        return coverData;
    }

    @Override
    public long getId() {
        // Every instance reports id -3 and type 2, whatever its data.
        return -3;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int count() {
        return coverData.items != null ? coverData.items.size() : 0;
    }
}
