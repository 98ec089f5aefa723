/*
 * Pushes pending hide and unhide changes for collections to the server, one row at a time.
 * createPaint loops: loadPendingCollection reads one row with the pending bit into the fields, and
 * syncRemote posts to the hide or unhide path built from them. On success, updateVisibility clears
 * the pending bit in a transaction. The loop ends with Ok when no row is pending, Retry when the
 * context stops running, or the first error result.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.concurrent.locks.Lock;

public class VisibilitySyncTask implements PaintFactory {

    /**
     * Set by loadPendingCollection and read by buildUrl and updateVisibility, so a row must be
     * loaded before either of those runs.
     */
    public boolean hidden;
    public long collectionId;
    public long cloudId;


    @Override
    public SyncResult createPaint(final SyncContext ee) {
        SyncResult result;

        do {
            if (!ee.isRunning()) {
                return SyncResult.Retry;
            }

            if (!loadPendingCollection(ee)) {
                return SyncResult.Ok;
            }

            result = syncRemote(ee);
        } while (result == SyncResult.Ok);

        return result;
    }

    public final SyncResult syncRemote(final SyncContext ee) {
        final Lock lock = ee.getLock();
        final String path = buildUrl();

        // The lock is held through the post and the scheduled database update, and finally
        // releases it even if the call throws.
        lock.lock();

        try {
            JsonApiResponse<Void> response = ee.getApi().post(path, null, null);
            int statusCode = response.getStatusCode();

            if (HttpStatusUtils.isNetworkError(statusCode)) {
                AppLog.warn("SyncVisibilityMiCollections", "network error: %s", response.error);
                return SyncResult.NetworkError;
            }

            if (HttpStatusUtils.isServerError(statusCode)) {
                AppLog.warn("SyncVisibilityMiCollections", "server error: %s", statusCode);
                return SyncResult.ServerError;
            }

            // Any other status is only logged and then treated like a 200, so the database update
            // still runs.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                AppLog.error("SyncVisibilityMiCollections", "unexpected response: %s", statusCode);
            }

            scheduleUpdate(ee);
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }

    public final void scheduleUpdate(final SyncContext ee) {
        ee.runInTransaction(this::updateVisibility);
    }

    private void updateVisibility(final SQLiteDatabase db, final SyncCallback callback) {
        Column state = CollectionsTable.stateColumn;

        // bitAnd with ~64 clears only the pending bit: state 0x60 becomes 0x20.
        SqlExpression newState = state.bitAnd(~64);
        RowBuilder updateBuilder = new RowBuilder()
                .addEntry(state, newState);

        // The 0x20 check is chosen by hidden, so the row is updated only while its hidden flag
        // still matches what was posted.
        SqlExpression where = CollectionsTable.idColumn.eq(this.collectionId)
                .and(this.hidden ? state.hasFlags(32, 0) : state.hasFlags(0, 32));

        int count = CollectionsTable.getTable().update(db)
                .setValues(updateBuilder)
                .setWhere(where)
                .execute();

        // Observers are notified only when a row actually changed.
        if (count != 0) {
            callback.notifyChange(CollectionUriBuilder.CONTENT_URI);
        }
    }

    public final String buildUrl() {
        // For cloudId 42 with hidden set, the path segments are collections, 42 and hide.
        return new Uri.Builder()
                .appendPath("collections")
                .appendPath(String.valueOf(this.cloudId))
                .appendPath(this.hidden ? "hide" : "unhide")
                .toString();
    }

    public final boolean loadPendingCollection(final SyncContext ee) {
        // state bit 0x40 marks a pending visibility change, bit 0x20 the hidden flag
        final Cursor cursor = new QueryBuilder()
                .whereIsNotNull("cloud_id")
                .whereBitSet("state", 64)
                .limit("1")
                .queryDatabase(ee.getDatabase(), "collections", new String[]{"_id", "cloud_id", "state"});

        try {
            if (!cursor.moveToNext()) {
                return false;
            }

            this.collectionId = cursor.getLong(0);
            this.cloudId = cursor.getLong(1);
            this.hidden = (cursor.getInt(2) & 0x20) != 0;
        } finally {
            cursor.close();
        }

        return true;
    }
}
