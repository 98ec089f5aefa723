package unnamed;

import java.io.IOException;

/**
 * Fetches the user's tags and writes them through RowWriter. The calling thread blocks until the
 * result is known.
 */
public class RefreshTagListAction implements PaintFactory {
    private static final String TAG = "RefreshTagList";

    @Override
    public SyncResult createPaint(SyncContext context) {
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
    }
}
