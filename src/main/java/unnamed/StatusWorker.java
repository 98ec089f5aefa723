package unnamed;

import java.util.concurrent.locks.Lock;

/**
 * Refreshes the list of the user's collections and device folders from the server and merges it
 * into the database (MergeMiCollectionsAction). The collection screens and pickers run it through
 * TaskScheduler while they are shown.
 */
public final class StatusWorker implements PaintFactory {
    private static final String TAG = "RefreshMiCollections";

    @Override
    public SyncResult createPaint(SyncContext context) {
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<CollectionsHolder> response = context.getApi().fetch("/collections", CollectionsHolder.class, null);
            int status = response.getStatusCode();
            if (status == 200) {
                context.runInTransaction(new MergeMiCollectionsAction(response.body));
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn(TAG, "network error: %s", response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn(TAG, "server error: %d", status);
                return SyncResult.ServerError;
            } else {
                AppLog.error(TAG, "unexpected response: %d", status);
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }
}
