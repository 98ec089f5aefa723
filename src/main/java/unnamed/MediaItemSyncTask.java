/*
 * Sync step for one media item. Among the candidate ids, it finds the first file whose parent is
 * null or equals folderId and merges that file into the item through RecentUploadMerger. If no
 * file matches but some ids had no row, it merges the first such id instead and sets the item's
 * media_item_sync_info to 1. It returns Ok after a merge and Continue when there is nothing to do.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;

public final class MediaItemSyncTask implements SqlMigration<SyncResult> {

    public final Context context;
    public final long itemId;
    public final long folderId;
    public final ArrayList<Long> itemIds;

    public MediaItemSyncTask(Context context, long itemId, long folderId, ArrayList<Long> itemIds) {
        this.context = context;
        this.itemId = itemId;
        this.folderId = folderId;
        this.itemIds = itemIds;
    }

    private boolean matchesItem(MediaFileInfo info) throws Exception {
        // getParentId is unboxed for the comparison, so a non-null parent matches only when it
        // equals folderId.
        return info.getParentId() == null || info.getParentId() == this.folderId;
    }

    private void syncItem(SQLiteDatabase database, SyncCallback callback, boolean[] hasAny, MediaFileInfo fileInfo) throws Exception {
        Long mediaItemId = fileInfo.getId();

        new RecentUploadMerger(context, itemId, mediaItemId, 3, 0L).execute(database, callback);

        hasAny[0] = true;
    }


    @Override
    public SyncResult execute(SQLiteDatabase database, SyncCallback callback) {
        // An empty candidate list returns Continue without running the query.
        if (itemIds.size() == 0) {
            return SyncResult.Continue;
        }

        // A one-element array lets the subscribe lambda set the flag; the flag is read right after
        // subscribe returns.
        final boolean[] hasAny = new boolean[]{false};
        // The set starts with every candidate, and doOnNext removes each id the query returns. The
        // ids that remain had no matching row.
        final HashSet<Long> unsyncedSet = new HashSet<>(itemIds);
        MediaColumns.query(database)
                .where(MediaColumns.ID.in(itemIds))
                .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.PARENT_ID))
                .doOnNext(item -> unsyncedSet.remove(item.getId()))
                .filter(item -> matchesItem(item))
                .firstElement()
                .subscribe(file -> syncItem(database, callback, hasAny, file));

        if (hasAny[0])
            return SyncResult.Ok;

        if (unsyncedSet.size() != 0) {
            long id = unsyncedSet.iterator().next();
            new RecentUploadMerger(context, itemId, id, 3, 0L).execute(database, callback);
            // Nothing matched: merge the first remaining id and flag the media item's sync info
            ContentValues cv = new ContentValues();
            cv.put("media_item_sync_info", 1);
            new QueryBuilder().whereLongEquals("media_item_id", itemId)
                    .update(database, "media_items", cv);
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);

            return SyncResult.Ok;
        }

        return SyncResult.Continue;
    }


}
