package unnamed;

/**
 * Hands each media row that a merge selects to its merger, with the merge's shared statement,
 * metadata buffer and counts.
 */
public final class MergeRowConsumer implements ThrowingConsumer<MediaFileInfo> {

    public final MediaItemMerger<?> merger;
    public final MediaItemMerger.MergeStats stats;
    public final RowBinder mapper;
    public final MediaItemEntity metadata;
    public final SqlDatabaseQuery updateStatement;
    public final SyncCallback callback;

    public MergeRowConsumer(MediaItemMerger<?> merger, MediaItemMerger.MergeStats stats, RowBinder mapper,
                            MediaItemEntity metadata, SqlDatabaseQuery updateStatement, SyncCallback callback) {
        this.merger = merger;
        this.stats = stats;
        this.mapper = mapper;
        this.metadata = metadata;
        this.updateStatement = updateStatement;
        this.callback = callback;
    }

    @Override
    public void accept(MediaFileInfo row) {
        merger.mergeItem(stats, mapper, metadata, updateStatement, callback, row);
    }
}
