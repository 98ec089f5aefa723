package unnamed;

/**
 * Binds one cursor row into a record for an item.
 */
public interface RowBinder<Item> {

    void bind(MediaRecord record, Item item, RowCursor cursor);

    Column[] getColumns();

    Column[] getIndexes();
}
