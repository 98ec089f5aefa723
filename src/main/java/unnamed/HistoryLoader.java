package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Merges a map of local entries.
 */
public final class HistoryLoader extends MediaItemMerger<CursorMediaItem> {

    public final boolean hasLimit;
    /**
     * Set only by onItemInserted and never reset here, so it stays true for the rest of this
     * merger's life.
     */
    public boolean changed;

    public HistoryLoader(final Map<Long, CursorMediaItem> local, final boolean hasLimit) {
        super(local);
        this.hasLimit = hasLimit;
    }

    @Override
    public void afterMerge(final SQLiteDatabase db, final SyncCallback callback) {
        super.afterMerge(db, callback);
        // If items have been added, send the change notifications
        if (changed) {
            // Notifications are sent only after the base merge finishes, and only when something
            // was inserted.
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
        }
    }

    @Override
    public SqlExpression getSelection() {
        // The scan keys its items by media store id, which each row keeps in media_store_id.
        final SqlExpression select = MediaColumns.MEDIA_STORE_ID.in(getItemIds());
        // Optionally restrict the selection to the rows with a device copy (state bit 4).
        return hasLimit ? select.and(MediaColumns.FLAGS.hasFlags(4, 0))
                : select;
    }

    @Override
    public Long getMergeId(final MediaFileInfo query) {
        return query.getNullableLong(MediaColumns.MEDIA_STORE_ID);
    }

    @Override
    public RowBinder<CursorMediaItem> createMerger(final SyncCallback callback) {
        return new CursorRowBinder();
    }

    @Override
    public void onMissingItem(final long mediaId, final long localId) {
        // An item missing from the merge queues deletion of its local copy.
        addDeleteLocalCopy(mediaId);
    }

    @Override
    public void onItemInserted(final long mediaId) {
        addUpdate(mediaId);
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

}
