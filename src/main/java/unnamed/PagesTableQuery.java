/*
 * A cursor reader over the MediaCacheTable table for the given columns.
 */
package unnamed;

public final class PagesTableQuery extends CursorReader<PagesTableQuery> implements RowValues {

    public PagesTableQuery(Column... columns) {
        super(MediaCacheTable.getTable(), columns);
    }
}
