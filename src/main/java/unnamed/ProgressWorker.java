/*
 * Looks up the stored collection, and if it has a server key, fetches it under the sync lock and
 * maps the answer to a SyncResult. A 200 with a body is merged in one transaction, and network and
 * server errors come back as NetworkError and ServerError. Any other status is logged and counted
 * as Ok.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;

/**
 * Refreshes one collection and its items from the server. The collection is merged by
 * CollectionMergeHandler, then its items by CollectionDbHelper.saveCollectionItems. The
 * collection's screens run it through TaskScheduler while they are shown.
 */
public final class ProgressWorker implements PaintFactory {
    private static final String TAG = "RefreshMiCollection";

    public final long collectionId;

    public ProgressWorker(long collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        StateSnapshot collection = CollectionDbHelper.getCollectionById(context.getDatabase(), collectionId);
        // A collection not yet in the cloud (no cloud id) has nothing to refresh.
        if (collection == null || collection.lastSyncTime == Long.MIN_VALUE) {
            return SyncResult.Ok;
        }

        // The lock covers the fetch and the merge; the lookup above runs before it is taken.
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<CollectionResponse> response = context.getApi()
                    .fetch("/collections/" + collection.lastSyncTime, CollectionResponse.class, null);
            int status = response.getStatusCode();
            if (status == 200 && response.body != null) {
                context.runInTransaction((db, callback) -> merge(db, callback, response.body));
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn(TAG, "network error: %s", response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn(TAG, "server error: %d", status);
                return SyncResult.ServerError;
            } else {
                AppLog.error(TAG, "unexpected response: %d collectionId=%s", status, collectionId);
                // Any other status, such as 404, is logged but reported as Ok, the same as a
                // success.
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void merge(SQLiteDatabase db, SyncCallback callback, CollectionResponse response) {
        CollectionMergeHandler handler = new CollectionMergeHandler(response);
        handler.execute(db, callback);
        // Items are saved only when the merge left a local entity and the server sent an item
        // list; a null list leaves the stored items as they are.
        if (handler.existingEntity != null && response.collection.mediaItems != null) {
            long id = handler.existingEntity.id;
            CollectionDbHelper.saveCollectionItems(CollectionDbHelper.getCollectionItemsMapByCollectionId(db, id),
                    response.collection.mediaItems, id, db, callback);
        }
    }
}
