package unnamed;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

/**
 * Fetches the user's tags and writes them through RowWriter. The calling thread blocks until the
 * result is known.
 */
public class RefreshTagListAction implements PaintFactory {
    private static final String TAG = "RefreshTagList";

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Held across the fetch and the write, as TagUploadTask holds it across a tag's upload and
        // the cloud id it keeps: a tag uploaded in between is not taken for one gone from the server.
        Lock lock = context.getLock();
        lock.lock();
        try {
        return ApiProvider.getUserService()
                .getTagClient()
                .fetchTagSummaries()
                .map(tags -> {
                    context.runInTransaction(new RowWriter(tags));
                    return SyncResult.Ok;
                })
                .onErrorReturn(throwable -> {
                    // IOException maps to NetworkError and AuthException to ServerError. Any other
                    // error is logged and reported as Ok.
                    if (throwable instanceof IOException) {
                        AppLog.warn(TAG, "network error", throwable);
                        return SyncResult.NetworkError;
                    }
                    if (throwable instanceof AuthException) {
                        AppLog.warn(TAG, "server error", throwable);
                        return SyncResult.ServerError;
                    }
                    AppLog.error(TAG, "unexpected error", throwable);
                    return SyncResult.Ok;
                })
                .subscribeOn(context.getScheduler())
                .blockingGet();
        } finally {
            lock.unlock();
        }
    }
}
