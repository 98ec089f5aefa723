/*
 * Adapts MediaItemMerger.mergeItem to a single-argument consumer. The constructor keeps the
 * merger, its stats, row binder, record, query and callback, and each accept call casts the
 * incoming object to MediaFileInfo and merges it using those stored values.
 */
package unnamed;

public final class ItemConsumer implements ThrowingConsumer {
    public final MediaItemMerger merger;
    public final MediaItemMerger.MergeStats mergeStats;
    public final RowBinder rowBinder;
    public final MediaItemEntity record;
    public final SqlDatabaseQuery query;
    public final SyncCallback callback;

    public ItemConsumer(MediaItemMerger merger, MediaItemMerger.MergeStats mergeStats, RowBinder rowBinder, MediaItemEntity record, SqlDatabaseQuery query, SyncCallback callback) {
        this.merger = merger;
        this.mergeStats = mergeStats;
        this.rowBinder = rowBinder;
        this.record = record;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void accept(Object object) {
        // Any object that is not a MediaFileInfo causes a ClassCastException.
        merger.mergeItem(mergeStats, rowBinder, record, query, callback, (MediaFileInfo) object);
    }
}
