/*
 * Sends pending favourite changes of media items to the server, one row at a time. createPaint
 * loops while the context is running. In each pass loadPendingFavorite copies one pending row into
 * the three public fields, and syncFavorite then sends that item's favourite state under the
 * context's lock and clears the row's pending bit in a transaction. The loop ends with Ok when no
 * row is pending, with Retry once the context stops, or with the first network or server error.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public class FavoriteSyncJob implements PaintFactory {

    /**
     * These three fields are filled by loadPendingFavorite and read by syncFavorite, so they only
     * hold the row loaded most recently.
     */
    public boolean favorite;
    public long localId;
    public long mediaItemId;

    /**
     * Picks any one row with parentId -1, a server id, the 2 bit (its cloud copy) set in state and
     * set in sync_flags (its favourite change to send). Returns false when none match, which ends the loop in createPaint.
     */
    public final boolean loadPendingFavorite(SyncContext syncContext) {
        MediaItemEntity mediaRecord = MediaColumns.query(syncContext.getDatabase())
                .where(
                        MediaColumns.PARENT_ID.eq(-1L).
                                and(MediaColumns.STATE.hasFlags(2, 0)).
                                and(MediaColumns.SERVER_ID.isNotNull()).
                                and(MediaColumns.SYNC_FLAGS.hasFlags(2, 0))
                ).limit(1).observeList(
                        new MediaFileInfo(
                                MediaColumns.ID,
                                MediaColumns.SERVER_ID,
                                MediaColumns.STATE
                        )
                ).map(MediaItemEntity::new).blockingFirst(null);
        if (mediaRecord != null) {
            this.localId = mediaRecord.getId();
            this.mediaItemId = NullDefaults.orDefault(mediaRecord.getServerId(), 0L);
            // The favourite value to send comes from the row's state column, not from sync_flags.
            this.favorite = StateBitChecks.isBit7Set(mediaRecord.getState());
            return true;
        }
        return false;
    }

    public final SyncResult syncFavorite(SyncContext syncContext) {
        // The context's lock is held across both the request and the database update, and the
        // finally block releases it even on the early error returns.
        Lock lockApi = syncContext.getLock();
        lockApi.lock();
        try {
            boolean isSuccess;
            // For example, mediaItemId 42 gives "/mediaitems/42/favorite".
            String str = "/mediaitems/" + this.mediaItemId + "/favorite";
            // A favourite is sent as a post with an empty JSON object body; a non-favourite is
            // sent as a put.
            JsonApiResponse<Void> response = this.favorite ? syncContext.getApi().post(str, "{}", null) : syncContext.getApi().put(str, null);
            int httpStatusCode = response.getStatusCode();
            // Network and server errors return before the update, so sync_flags keeps bit 2 and
            // the same row is picked again on the next run.
            if (HttpStatusUtils.isNetworkError(httpStatusCode)) {
                AppLog.warn("SyncFavorite", "network error: %s", response.error);
                return SyncResult.NetworkError;
            }
            if (HttpStatusUtils.isServerError(httpStatusCode)) {
                AppLog.warn("SyncFavorite", "server error: %s", httpStatusCode);
                return SyncResult.ServerError;
            }
            // Only 200 counts as success, but any other status that is not an error still ends in
            // Ok, so one bad reply does not stop the loop.
            isSuccess = httpStatusCode == 200;
            if (!isSuccess) {
                AppLog.error("SyncFavorite", "unexpected response: %s", httpStatusCode);
            }
            SqlExpression idCondition = MediaColumns.ID.eq(this.localId);
            // Clears bit 2 of sync_flags; a non-200 reply is also recorded as failed
            RowBuilder rowBuilder = new RowBuilder();
            // Clearing this bit takes the row out of loadPendingFavorite's query. Without it,
            // createPaint would sync the same row forever.
            rowBuilder.addComputed(MediaColumns.SYNC_FLAGS, row -> row.bitAnd(~2));
            if (!isSuccess) {
                rowBuilder.addLong(MediaColumns.ERROR_CODE, 1L);
            }
            // The update and its notifications run together in one transaction, and the favourites
            // URI is notified only when the reply was not 200.
            syncContext.runInTransaction((database, dataChangeContext) -> {
                MediaColumns.update(database).setWhere(idCondition).setValues(rowBuilder).execute();
                dataChangeContext.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
                if (!isSuccess) {
                    dataChangeContext.notifyChange(MediaUris.getFavoritesUri());
                }
            });
            return SyncResult.Ok;
        } finally {
            lockApi.unlock();
        }
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // isRunning is checked before each row, so stopping the context ends the loop between rows
        // with Retry.
        while (true) {
            if (syncContext.isRunning()) {
                if (!loadPendingFavorite(syncContext)) {
                    return SyncResult.Ok;
                }
                SyncResult syncResultSyncFavorite = syncFavorite(syncContext);
                // Any result other than Ok stops the loop and is returned unchanged.
                if (syncResultSyncFavorite != SyncResult.Ok) {
                    return syncResultSyncFavorite;
                }
            } else {
                return SyncResult.Retry;
            }
        }
    }
}
