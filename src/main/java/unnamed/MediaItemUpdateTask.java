package unnamed;

import java.util.Collections;
import java.util.concurrent.locks.Lock;

/**
 * Reads again from the server the media items whose details are marked for it in sync_flags (bit
 * 16: the viewer's metadata refresh, the merge of the items a scan inserted, UpgradeV19 for every
 * row it found). Each marked item with a cloud copy is fetched whole and merged in full, which
 * writes its dimensions and camera details and marks its metadata current, and its mark is
 * cleared.
 */
public final class MediaItemUpdateTask implements PaintFactory {
    private static final String TAG = "MediaItemUpdate";

    @Override
    public SyncResult createPaint(SyncContext context) {
        SqlExpression marked = MediaColumns.SYNC_FLAGS.hasFlags(16, 0).and(MediaColumns.CLOUD_ID.isNotNull());
        for (long cloudId : MediaColumns.query(context.getDatabase()).where(marked).queryLongList(MediaColumns.CLOUD_ID)) {
            Lock lock = context.getLock();
            lock.lock();
            try {
                JsonApiResponse<MediaItemHolder> response = context.getApi().fetch("/mediaitems/" + cloudId, MediaItemHolder.class, null);
                int status = response.getStatusCode();
                if (HttpStatusUtils.isNetworkError(status)) {
                    AppLog.warn(TAG, "network error: %s", response.error);
                    return SyncResult.NetworkError;
                }
                if (HttpStatusUtils.isServerError(status)) {
                    AppLog.warn(TAG, "server error: %d", status);
                    return SyncResult.ServerError;
                }
                // Any other answer clears the mark too, so an item the server no longer has is not
                // asked for again.
                RemoteMediaItem item = status == 200 && response.body != null ? response.body.mediaItem : null;
                context.runInTransaction((database, callback) -> {
                    if (item != null) {
                        new IdIndexedCursorLoader(Collections.singletonList(item)).execute(database, callback);
                    }
                    MediaColumns.getTable().update(database)
                            .setValues(new RowBuilder().addComputed(MediaColumns.SYNC_FLAGS, flags -> flags.bitAnd(~16)))
                            .setWhere(MediaColumns.CLOUD_ID.eq(cloudId))
                            .execute();
                });
            } finally {
                lock.unlock();
            }
        }
        return SyncResult.Ok;
    }
}
