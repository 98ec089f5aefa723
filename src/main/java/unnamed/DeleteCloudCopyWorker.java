/*
 * Deletes cloud copies of media items that are flagged for it, one batch at a time. createPaint
 * loops while the context runs: collectItems refills the shared items queue from the database,
 * then deleteFromCloud sends that batch in one POST and updates local rows according to the reply.
 * Because deleteFromCloud reads the queue that collectItems built, collectItems must run first.
 * Failed attempts per item are kept in backoff_state rows of kind 2, and these drive both retry
 * timing and giving up.
 */
package unnamed;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.locks.Lock;

public final class DeleteCloudCopyWorker implements PaintFactory {
    public BackoffQueue<MediaItemResult> items;

    @Override
    public SyncResult createPaint(SyncContext ctx) {
        // If the context stops running between batches, the step ends with Retry.
        while (ctx.isRunning()) {
            if (collectItems(ctx)) {
                SyncResult result = deleteFromCloud(ctx);
                // deleteFromCloud also returns Ok after a 500 or an unexpected reply, because it
                // records those outcomes in the database. In those cases the loop goes on to the
                // next batch. Only network, server and session errors end the loop early.
                if (result != SyncResult.Ok) {
                    // error: stop further processing
                    return result;
                } else {
                    new FollowUpSyncTask().run(ctx);
                }
            } else if (items.hasDelay()) {
                ctx.retryAfter(items.getNextDelay());
                return SyncResult.Retry;
            } else {
                // no more items to process
                return SyncResult.Ok;
            }
        }
        return SyncResult.Retry;
    }

    public final SyncResult deleteFromCloud(SyncContext ctx) {
        JsonObject body = new JsonObject();
        // All cloud ids go into one comma-joined string property. For example, cloud ids 11 and 12
        // become "11,12".
        body.addProperty("deleteMediaItemIds", NullSafeStrings.join(",", items.map(item -> item.cloudId)));

        // The context lock is held across the request and all of the database updates that follow.
        // It is released in finally, so it is freed even if the request or a transaction throws.
        Lock httpLock = ctx.getLock();
        httpLock.lock();
        try {
            // send request to server
            AppLog.info("SyncDeleteCloudCopy", "deleting items: size=%s; %s", items.getItems().size(), AppLog.toLoggable(items.getItems()));
            JsonApiResponse<Void> response = ctx.getApi().post("/mediaitems/delete", body.toString(), null);
            int responseCode = response.getStatusCode();
            // On 200, the batch's kind-2 backoff rows and its state bits are updated in one
            // transaction, and cleanup listeners are notified.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // cloud copy deleted successfully: update local copies
                List<Long> mediaItemIds = items.map(item -> item.mediaItemId);
                ctx.runInTransaction((db, writer) -> {
                    // flush actions for synced items
                    BackoffStateTable.getTable()
                        .delete(db)
                        .where(BackoffStateTable.targetColumn
                            .in(mediaItemIds).and(BackoffStateTable.kindColumn.eq(2L))
                        ).execute();

                    // update sync flags
                    SyncHelper.updateStateBits(db, writer, mediaItemIds, 0, 513);
                    writer.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_CLEANUP);
                });
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                AppLog.warn("SyncDeleteCloudCopy", "server error: %s", responseCode);

                // Captured once so that every row in the batch gets the same last-attempt time.
                long now = System.currentTimeMillis();
                List<MediaItemResult> results = items.getItems();

                List<Long> mediaItemIds = items.map(item -> item.mediaItemId);
                SqlExpression condition = BackoffStateTable.targetColumn
                    .in(mediaItemIds).and(BackoffStateTable.kindColumn.eq(2L));

                ctx.runInTransaction((db, writer) -> {
                    // make sure items without errors have an action row
                    SqlDatabaseQuery update = BackoffStateTable.getTable().insert(db)
                        .ignoreConflicts()
                        .setValues(new RowBuilder().addAll(BackoffStateTable.targetColumn, BackoffStateTable.kindColumn))
                        .createHelper();
                    // Items with no recorded errors, including those with no backoff row since the
                    // join reads null as 0, get a row inserted first so the following increment
                    // has a row to hit. ignoreConflicts skips items that already have one.
                    for (MediaItemResult item : results) {
                        if (item.errorsCount == 0) {
                            update.bindLong(BackoffStateTable.targetColumn.getIndex(), item.mediaItemId);
                            update.bindLong(BackoffStateTable.kindColumn.getIndex(), 2L);
                            update.executeInsert();
                        }
                    }

                    // count the failed attempt
                    BackoffStateTable.getTable().update(db).setValues(new RowBuilder()
                        .addEntry(BackoffStateTable.errorsCountColumn, BackoffStateTable.errorsCountColumn.plus(1L))
                        .addLong(BackoffStateTable.lastAttemptColumn, now)
                    ).setWhere(condition).execute();

                    // find abandoned items
                    SelectQuery query = BackoffStateTable.getTable()
                        .select(db)
                        .where(condition.and(BackoffStateTable.errorsCountColumn.atLeast(10L)));

                    List<Long> abandoned = query.queryLongList(BackoffStateTable.targetColumn);
                    // An item that had 9 recorded errors reaches 10 here. Its row is removed and
                    // its state bits are updated the same way as for an unexpected reply.
                    if (abandoned.size() != 0) {
                        AppLog.info("SyncDeleteCloudCopy", "aborting deletion for items: %s", AppLog.toLoggable(abandoned));

                        // flush actions
                        BackoffStateTable.getTable()
                            .delete(db)
                            .where(BackoffStateTable.targetColumn
                                .in(abandoned).and(BackoffStateTable.kindColumn.eq(2L))
                            ).execute();

                        // update sync flags
                        SyncHelper.updateStateBits(db, writer, abandoned, -1, 2);
                    }
                });
            } else if (HttpStatusUtils.isNetworkError(responseCode)) {
                AppLog.warn("SyncDeleteCloudCopy", "network error: %s", response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(responseCode)) {
                AppLog.warn("SyncDeleteCloudCopy", "server error: %s", responseCode);
                return SyncResult.ServerError;
            } else if (HttpStatusUtils.isSessionError(responseCode)) {
                AppLog.warn("SyncDeleteCloudCopy", "session error: %s", responseCode);
                return SyncResult.Retry;
            } else {
                AppLog.error("SyncDeleteCloudCopy", "unexpected response: %s", responseCode);

                List<Long> mediaItemIds = items.map(item -> item.mediaItemId);

                AppLog.info("SyncDeleteCloudCopy", "aborting deletion for items: %s", AppLog.toLoggable(mediaItemIds));
                ctx.runInTransaction((db, writer) -> {
                    // flush actions
                    BackoffStateTable.getTable()
                        .delete(db)
                        .where(BackoffStateTable.targetColumn
                            .in(mediaItemIds).and(BackoffStateTable.kindColumn.eq(2L))
                        ).execute();

                    // update sync flags
                    SyncHelper.updateStateBits(db, writer, mediaItemIds, -1, 2);
                });
            }
        } finally {
            httpLock.unlock();
        }
        // Returned for 200, 500 and unexpected codes alike, once their database changes are done.
        return SyncResult.Ok;
    }

    /*
    Collects the media items to delete from the cloud; returns whether any were found
    */
    public final boolean collectItems(SyncContext ctx) {
        // Items currently marked in PendingDeleteIds are read but left out of the batch.
        PendingDeleteIds selectionTracker = ctx.getService(PendingDeleteIds.class);

        // A fresh queue on each call replaces the previous batch, which deleteFromCloud would
        // otherwise still see.
        items = new BackoffQueue<>();

        // Items with flag 1 and without flag 2, less those with 8 and without 4, each with its
        // failed attempts at this action (2), if any.
        Cursor cursor = new QueryBuilder()
            .setTable("media_items LEFT OUTER JOIN backoff_state ON backoff_state_item_id = media_item_id"
                + " AND backoff_state_action = 2")
            .whereRaw("(state & 3) = 1 AND (state & 12) != 8")
            .queryTable(ctx.getDatabase(), new String[]{"media_item_id", "media_item_cloud_id",
                "backoff_state_errors_count", "backoff_state_last_attempt"});
        try {
            // Reading stops as soon as the queue is full, so one batch never exceeds the queue's
            // capacity.
            while (!items.isFull() && cursor.moveToNext()) {
                // Columns are read by position in the order of the projection above. retryCount
                // receives the last-attempt time.
                MediaItemResult item = new MediaItemResult(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getLong(3));
                if (!selectionTracker.isSelected(item.mediaItemId)) {
                    // The queue receives the last-attempt time and error count alongside the item.
                    recordFailure(item);
                }
            }
        } finally {
            cursor.close();
        }

        return !items.isEmpty();
    }

    private void recordFailure(MediaItemResult item) {
        items.add(item, item.retryCount, item.errorsCount);
    }

    /**
     * One row from collectItems; toString leaves out retryCount.
     */
    public static class MediaItemResult {
        public final long mediaItemId;
        public final long cloudId;
        public final int errorsCount;
        public final long retryCount;

        /**
         * A null cloud id, error count or attempt time, as an item never tried has, reads as 0.
         */
        public MediaItemResult(long mediaItemId, long cloudId, int errorsCount, long retryCount) {
            this.mediaItemId = mediaItemId;
            this.cloudId = cloudId;
            this.errorsCount = errorsCount;
            this.retryCount = retryCount;
        }

        @Override
        public String toString() {
            return "{"
                + "mediaItemId=" + mediaItemId
                + ", cloudId=" + cloudId
                + ", errorsCount=" + errorsCount
                + '}';
        }
    }
}
