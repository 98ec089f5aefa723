/*
 * Binds an item into a MediaItemEntity row and lists the row's columns and indexes.
 */
package unnamed;

public interface RowBinder<Item> {

    void fillRow(MediaItemEntity record, Item item, MediaFileInfo existingItem);

    Column[] getColumns();

    Column[] getIndexes();
}
