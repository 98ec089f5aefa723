/*
 * Fetches one page of the remote media list described by a MediaItemQuery, writes it into the
 * local database and stores where the next photo or video page should start. createPaint holds the
 * context lock for the whole fetch and write, and makes the writes inside runInTransaction.
 * buildRefreshState summarises the page's date range, whether it was the first page and whether it
 * came back short. applyRefresh uses that summary to pick the next offset.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.locks.Lock;

public final class SortedListRefresher implements PaintFactory {
    public final MediaItemQuery refreshSource;

    public SortedListRefresher(MediaItemQuery source) {
        this.refreshSource = source;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // The lock is released in finally on every return path, including when fetch throws.
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<MediaListContainer> result = context.getApi().fetch(refreshSource.buildUrl(), MediaListContainer.class, null);
            switch (result.getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    final Date currentTime = result.getDate();
                    final MediaRange refresh = buildRefreshState(refreshSource, (MediaListContainer) result.body);
                    final SortedListWriter modifier = new SortedListWriter((MediaListContainer) result.body, refreshSource, result.getDate(), refresh);
                    final CheckCorruptedMediaItemsMigration datesOffsetInvalidator = new CheckCorruptedMediaItemsMigration();

                    context.runInTransaction((database, callback) -> applyRefresh(modifier, datesOffsetInvalidator, currentTime, refresh, database, callback));
                    return SyncResult.Ok;

                default:
                    // Network and server errors leave the database untouched. Any other status is
                    // logged, resets the stored offset for the file type and still reports Ok.
                    if (HttpStatusUtils.isNetworkError(result.getStatusCode())) {
                        AppLog.warn(TAG, "network error: %s", result.error);
                        return SyncResult.NetworkError;
                    }
                    if (HttpStatusUtils.isServerError(result.getStatusCode())) {
                        AppLog.warn(TAG, "server error: %d", result.getStatusCode());
                        return SyncResult.ServerError;
                    }

                    AppLog.error(TAG, "unexpected response: %d", result.getStatusCode());
                    context.runInTransaction((database, callback) -> applyEmptyRefresh(database, callback));
                    return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    private void applyRefresh(SortedListWriter modifier, CheckCorruptedMediaItemsMigration datesOffsetInvalidator, Date currentTime, MediaRange refresh, SQLiteDatabase database, SyncCallback callback) {
        modifier.execute(database, callback);
        // Runs after the writer, in the same transaction.
        datesOffsetInvalidator.execute(database, callback);

        // The next delta start is set from the response date only while none is stored yet.
        if (currentTime != null && SettingsStore.getNextDeltaStart(database) == null){
            SettingsStore.setNextDeltaStart(database, currentTime.getTime());
            AppLog.info(TAG, "next delta start date: %s", currentTime);
        }

        // A short page (looping) restarts at 0; otherwise the next page follows this one. Start
        // 200 and length 100 with 100 items give 300; with 40 items, 0.
        int nextOffset = refresh.isLooping() ? 0 : refreshSource.getStart() + refreshSource.getLength();
        final int value = refreshSource.getFileType();
        // File type 1 is the photo list and 2 the video list; any other value stores no offset.
        switch (value) {
            case 1:
                SettingsStore.setPhotoListRefreshed(database, true);
                SettingsStore.setPhotoListOffset(database, nextOffset);
                break;

            case 2:
                SettingsStore.setVideoListRefreshed(database, true);
                SettingsStore.setVideoListOffset(database, nextOffset);
                break;
        }
    }

    private void applyEmptyRefresh(SQLiteDatabase database, SyncCallback callback) {
        final int value = refreshSource.getFileType();
        switch (value) {
            case 1:
                SettingsStore.setPhotoListOffset(database, 0);
                break;

            case 2:
                SettingsStore.setVideoListOffset(database, 0);
                break;
        }
    }

    public static MediaRange buildRefreshState(MediaItemQuery requested, MediaListContainer container) {
        // With no items the range stays MAX_VALUE to MIN_VALUE. Null items are skipped but still
        // count toward loadedCount.
        long dateStart = Long.MAX_VALUE;
        long dateEnd = Long.MIN_VALUE;
        int loadedCount = 0;
        if (container != null && container.mediaList != null && container.mediaList.mediaItems != null) {
            loadedCount = container.mediaList.mediaItems.size();
            for (RemoteMediaItem item : container.mediaList.mediaItems) {
                if (item != null) {
                    dateStart = Math.min(dateStart, item.encodedOn);
                    dateEnd = Math.max(dateEnd, item.encodedOn);
                }
            }
        }

        return new MediaRange.Builder()
                .setStartTime(dateStart)
                .setEndTime(dateEnd)
                .setMuted(requested.getStartDate() == 0L && requested.getStart() == 0)
                .setLooping(loadedCount < requested.getLength())
                .build();
    }

    private static final String TAG = "SortedListRefresh";
}
