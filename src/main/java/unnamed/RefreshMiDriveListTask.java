/*
 * Sync step that fetches the whole list in one request and maps the HTTP status to a SyncResult. A
 * 200 reply queues a MiDriveListMerger with the response body. The fetch runs under the sync
 * context's lock, which the finally block releases on every return path.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public class RefreshMiDriveListTask implements PaintFactory {
    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // The suggestions refresh runs first, outside the lock, and only when the
        // debug-suggestions option is on.
        if (RuntimeConfig.get().options.isDebugSuggestions()) {
            new RefreshMiDriveSuggestionsTask().createPaint(syncContext);
        }
        Lock lock = syncContext.getLock();
        lock.lock();
        try {
            // Requests groups from index 0 with a very large length and asks for zero items, so
            // the whole list comes back in one page.
            String path = "/familydrive/all?groupStart=0&groupLength=1000000&itemStart=0&itemLength=0";
            JsonApiResponse<MiDriveListResponse> response = syncContext.getApi().fetch(path, MiDriveListResponse.class, null);
            int status = response.code();
            if (status == 200) {
                syncContext.enqueue(new MiDriveListMerger(response.body));
                return SyncResult.Ok;
            }
            if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn("RefreshMiDriveList", "network error: " + response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn("RefreshMiDriveList", "server error: " + status);
                return SyncResult.ServerError;
            } else {
                // can this happen?
                AppLog.error("RefreshMiDriveList", "unexpected response: " + status);
                // Statuses that are neither network nor server errors are logged as errors but
                // still reported as Ok.
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }
}
