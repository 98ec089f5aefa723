/*
 * Pulls the items of one tag from the server and merges them into the local database. createPaint
 * looks up the tag's cloud id, fetches the items on the sync scheduler and blocks for the outcome.
 * A good answer is applied in one transaction by refreshTagItemsInDatabase, while
 * handleRefreshError maps a failure to a SyncResult. The merge flags the tag, merges the received
 * media items and brings the tag's item rows in line with them. On any change it notifies
 * listeners and reruns AutoTagUpdater.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagItemsRefresher implements PaintFactory {
    public final long tagId;

    public TagItemsRefresher(long tagId) {
        this.tagId = tagId;
    }

    private void refreshTagItems(List<TagItemEntry> content, SQLiteDatabase db, SyncCallback syncCallback) {
        refreshTagItemsInDatabase(db, syncCallback, content);
    }

    private void clearTagItems(SQLiteDatabase db, SyncCallback syncCallback) {
        TableDef table = TagsSchema.getTable();
        // This removes the tag's own row from the tag table, not only its items.
        table
                .delete(db)
                .where(TagsSchema.tagId.eq(tagId))
                .execute();

        syncCallback.notifyChange(TagQueries.getTagsContentUri());
    }

    private SyncResult applyRefreshResult(SyncContext ctx, List<TagItemEntry> result) throws Exception {
        ctx.runInTransaction((db, callback) -> {
            refreshTagItems(result, db, callback);
        });
        return SyncResult.Ok;
    }

    private SyncResult handleRefreshError(SyncContext ctx, Throwable ex) throws Exception {
        // Network and auth failures return ServerError and leave the local data untouched.
        if (ex instanceof IOException) {
            AppLog.warn("RefreshTagItems", "refresh tag items tagId=%s", ex, tagId);
            return SyncResult.ServerError;
        } else if (ex instanceof AuthException) {
            // do not reset tag state
            AppLog.warn("RefreshTagItems", "refresh tag items tagId=%s", ex, tagId);
            return SyncResult.ServerError;
        } else {
            // Any other error, including one thrown while applying the result, deletes the tag row
            // and still reports Ok.
            AppLog.error("RefreshTagItems", "refresh tag items tagId=%s", ex, tagId);

            ctx.runInTransaction((db, callback) -> {
                clearTagItems(db, callback);
            });

            return SyncResult.Ok;
        }
    }

    @Override
    public SyncResult createPaint(SyncContext ctx) {
        TagClient client = ApiProvider.getUserService().getTagClient();

        SQLiteDatabase db = ctx.getDatabase();
        Long cloudId = TagsSchema
                .openTable(db)
                .where(TagsSchema.tagId
                        .eq(tagId))
                .queryLong(TagsSchema.tagCloudId);

        // Without a cloud id there is nothing to ask the server for, so the step ends as Ok with
        // no request.
        if (cloudId == null) {
            AppLog.warn("RefreshTagItems", "no cloud id for tagId=%s", tagId);
            return SyncResult.Ok;
        }

        // Errors from the request and from the transaction inside map both reach onErrorReturn,
        // and blockingGet holds the calling thread until one SyncResult comes back.
        return client
                .fetchTagItems(cloudId)

                .map(result -> {
                    return applyRefreshResult(ctx, result);
                })

                .onErrorReturn(ex -> {
                    return handleRefreshError(ctx, ex);
                })

                .subscribeOn(ctx.getScheduler())
                .blockingGet();
    }

    public final void refreshTagItemsInDatabase(SQLiteDatabase db, SyncCallback syncCallback, List<TagItemEntry> result) {
        {
            // State bit 4 is set in the same transaction as the merge below; the tag's other bits
            // stay, so it is still listed as the user's tag.
            TableDef table = TagsSchema.getTable();
            table
                    .update(db)
                    .setValues(new RowBuilder()
                            .addEntry(TagsSchema.state, TagsSchema.state.bitOr(4)))
                    .setWhere(TagsSchema.tagId.eq(tagId))
                    .execute();
        }

        MediaItemMerger itemMerger = new MediaItemListMerger(result);
        itemMerger.execute(db, syncCallback);

        Map<Long, Long> mergedItemIds = itemMerger.getMergedIds();
        // Taken as a set, the merged ids are the media items the tag should end up with; each one
        // found below is removed, so whatever is left needs a new row.
        Set<Long> freeItemIds = new HashSet<>(mergedItemIds.values());

        SqlDatabaseQuery insertMediaTagItem;
        SqlDatabaseQuery deleteMediaTagItem;

        int changes = 0;

        // statements that mark an existing tag item as managed or delete it
        {
            // An update, not an insert: it sets hasCloudCopy to 1 on the row whose id is bound
            // before each run.
            insertMediaTagItem = FolderColumns.getTable()
                    .update(db)
                    .setValues(new RowBuilder()
                            .addLong(FolderColumns.hasCloudCopyColumn, 1))
                    .setWhere(FolderColumns.idColumn.eq(JsonValue.ofSmallInt(0)))
                    .createHelper();

            deleteMediaTagItem = FolderColumns.getTable()
                    .delete(db)
                    .where(FolderColumns.idColumn.eq(JsonValue.ofSmallInt(0)))
                    .createHelper();
        }

        SelectQuery q = FolderColumns.getTable().select(db);

        // check the existing tag items against the received ones
        {
            q = q.where(FolderColumns.tagIdColumn.eq(tagId))
                    .columns(FolderColumns.idColumn,
                            FolderColumns.mediaItemIdColumn,
                            FolderColumns.hasCloudCopyColumn);
        }

        // Each existing row of this tag is checked: received but unflagged gets flagged, flagged
        // but no longer received is deleted, and any other row is left alone; the reduce value
        // counts those writes. For example, with received items {5, 7} and rows for 5 (unflagged)
        // and 9 (flagged), row 5 is flagged and row 9 deleted, while 7 waits for the insert below,
        // so changes ends at 3.
        changes += q
                .observeCursor(q.columns).reduce(0, (mediaItemId, cursor) -> {
                    long drvMediaItemId = cursor.getLong(0);
                    long cloudId = cursor.getLong(1);
                    // A nonzero hasCloudCopy marks a row already tied to the server copy.
                    boolean isManaged = cursor.getInt(2) != 0;

                    boolean exists = freeItemIds.contains(cloudId);
                    if (exists && !isManaged) {
                        insertMediaTagItem.bindLong(0, drvMediaItemId);
                        insertMediaTagItem.executeUpdateDelete();
                        mediaItemId += 1;
                    } else if (isManaged && !exists) {
                        deleteMediaTagItem.bindLong(0, drvMediaItemId);
                        deleteMediaTagItem.executeUpdateDelete();
                        mediaItemId += 1;
                    }

                    // Every id seen is removed, matched or not, which leaves only received items
                    // that have no row yet.
                    freeItemIds.remove(cloudId);
                    return mediaItemId;
                })
                .blockingGet();

        // insert remaining tag items
        {
            SqlDatabaseQuery insertTagItem = FolderColumns.getTable()
                    .insert(db)
                    .setValues(new RowBuilder()
                            .addLong(FolderColumns.tagIdColumn, tagId)
                            .addEntry(FolderColumns.mediaItemIdColumn, JsonValue.ofSmallInt(0))
                            .addLong(FolderColumns.stateColumn, 1)
                            .addLong(FolderColumns.hasCloudCopyColumn, 1)
                            .addLong(FolderColumns.visibleColumn, 1))
                    .createHelper();

            // Each remaining id gets a fresh row that is visible, in state 1 and already flagged,
            // counting one change per insert.
            for (Long id : freeItemIds) {
                insertTagItem.bindLong(0, id);
                insertTagItem.executeInsert();
                changes += 1;
            }
        }

        AppLog.info("RefreshTagItems", "tagId=%s refreshed: received items=%s changes=%s",
                tagId,
                result.size(),
                changes);

        // Listeners and the auto tagger run only when some row was written.
        if (changes != 0) {
            syncCallback.notifyChange(MediaItemTagQueries.getMediaItemUri());

            AutoTagUpdater tagger = new AutoTagUpdater();
            tagger.update(db, syncCallback);
        }
    }
}
