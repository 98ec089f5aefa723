/*
 * Merges a delta-sync response into the local media table, keyed by cloud id. The constructor
 * flattens the response into a fileId-to-item map for the MediaItemMerger base, which calls the
 * hooks below. afterMerge runs the base step first, then a SimilarItemsMerger over the same items
 * and merged ids.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeltaLoaderFactory extends MediaItemMerger<RemoteMediaItem> {

    /**
     * Set by onItemInserted and read in afterMerge; nothing here clears it.
     */
    public boolean resetRequested;

    public DeltaLoaderFactory(DeltaSyncResponse response) {
        super(buildMapFromDelta(response));
    }

    public static Map<Long, RemoteMediaItem> buildMapFromDelta(DeltaSyncResponse delta) {

        List<DeltaSyncResponse.DeltaItem> deltaItems = delta != null ? delta.delta : null;
        int itemsCount = deltaItems != null ? deltaItems
                .size() : 0;

        HashMap<Long, RemoteMediaItem> mergeItems = new HashMap<Long, RemoteMediaItem>(itemsCount);
        // A null response or null delta list gives an empty map. Null entries are skipped, and a
        // repeated fileId keeps the later entry's item.
        if (itemsCount != 0) {
            for (DeltaSyncResponse.DeltaItem deltaItem : deltaItems) {
                if (deltaItem == null) {
                    continue;
                }
                mergeItems.put(deltaItem.fileId, deltaItem.mediaItem);
            }
        }

        return mergeItems;
    }

    @Override
    public void afterMerge(SQLiteDatabase db, SyncCallback callback) {
        super.afterMerge(db, callback);
        // Only an insert triggers this notification on the media items URI; updates alone do not.
        if (resetRequested) {
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        }
        SimilarItemsMerger simMergeLoader2 = new SimilarItemsMerger(
                getItems(), getMergedIds());
        simMergeLoader2.execute(db, callback);
    }

    @Override
    public SqlExpression getSelection() {
        return MediaColumns.CLOUD_ID.in(getItemIds());
    }

    @Override
    public Long getMergeId(MediaFileInfo ev) {
        return ev.getCloudId();
    }

    @Override
    public RowBinder<RemoteMediaItem> createMerger(SyncCallback callback) {
        return new MediaRowWriter(callback, false);
    }

    @Override
    public void onMissingItem(long id, long serverId) {
        // The local row id is queued for cloud-copy deletion; serverId is not used.
        addDeleteCloudCopy(id);
    }

    @Override
    public void onItemInserted(long id) {
        resetRequested = true;
    }
}
