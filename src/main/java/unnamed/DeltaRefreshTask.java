/*
 * Pulls incremental media changes from the mediaitems/delta endpoint, starting at the stored
 * next-delta date. It applies them, plus a corrupted-item check, in one transaction, then moves
 * the stored date to the latest deltaTime in the page. With no stored start date, it hands off to
 * MediaProcessor(1, true, true) instead. A full page triggers another fetch, at the default length
 * when the date moved forward or at double the length when it did not, and this repeats until a
 * short page arrives. The context lock is held across the request, the transaction and any
 * follow-up fetch.
 */
package unnamed;

import android.net.Uri;

import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

public final class DeltaRefreshTask implements PaintFactory {
    /**
     * Sent as the length parameter. It is also the size that counts as a full page, which triggers
     * another fetch.
     */
    public final int pageLength;

    public DeltaRefreshTask() {
        this(100);
    }

    public DeltaRefreshTask(int pageLength) {
        this.pageLength = pageLength;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        Long startDate = SettingsStore.getNextDeltaStart(context.getDatabase());
        if (startDate == null) {
            return new MediaProcessor(1, true, true)
                    .createPaint(context);
        }

        Uri.Builder urb = new Uri.Builder()
                .appendPath("mediaitems")
                .appendPath("delta");

        urb.appendQueryParameter(
                "startDate",
                DateFormats.utc("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(startDate)));

        urb.appendQueryParameter("length", String.valueOf(pageLength));

        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<DeltaSyncResponse> response =
                    context.getApi().fetch(urb.toString(), DeltaSyncResponse.class, null);
            int status = response.getStatusCode();

            if (status == 200) {
                Long nextStartDate = getLatestDeltaTime(response.body);

                DeltaLoaderFactory commands = new DeltaLoaderFactory(response.body);
                CheckCorruptedMediaItemsMigration migration = new CheckCorruptedMediaItemsMigration();

                // The delta commands, the corrupted-item check and the new start date are all
                // written inside one runInTransaction callback. The date is skipped when no item
                // had a parseable deltaTime.
                context.runInTransaction((undoSink, mergeWriter) -> {
                    commands.execute(undoSink, mergeWriter);
                    migration.execute(undoSink, mergeWriter);
                    if (nextStartDate != null) {
                        SettingsStore.setNextDeltaStart(undoSink, nextStartDate);
                        AppLog.info(
                                "DeltaRefresh",
                                "next delta start date: %s",
                                new Date(nextStartDate));
                    }
                });

                int n = getDeltaCount(response.body);
                // Example: with pageLength 100 and 100 items, an unchanged start date leads to a
                // fetch of 200, while an advanced date leads to a new fetch of 100. A short page
                // ends the chain.
                if (n >= pageLength) {
                    // A full page whose start date did not advance is fetched again with a larger page.
                    if (nextStartDate == null || nextStartDate.equals(startDate)) {
                        return new DeltaRefreshTask(pageLength * 2).createPaint(context);
                    }
                    return new DeltaRefreshTask().createPaint(context);
                }
            }

            else if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn("DeltaRefresh", "network error: %s", response.error);
                return SyncResult.NetworkError;
            }

            else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn("DeltaRefresh", "server error: %d", status);
                return SyncResult.ServerError;
            }

            else {
                // Other statuses are only logged, and the method still returns Ok.
                AppLog.error("DeltaRefresh", "unexpected response: %d", status);
            }
        } finally {
            lock.unlock();
        }
        return SyncResult.Ok;
    }

    /**
     * Returns the latest deltaTime in milliseconds. It returns null for a null response, a null
     * list, or when no item gives a date.
     */
    public static Long getLatestDeltaTime(DeltaSyncResponse deltaSync) {
        List<DeltaSyncResponse.DeltaItem> items = deltaSync == null ? null : deltaSync.delta;
        if (items == null) {
            return null;
        }

        long nextSyncDate = Long.MIN_VALUE;
        for (DeltaSyncResponse.DeltaItem item : items) {
            if (item != null) {
                // A date that does not parse comes back as Long.MIN_VALUE, which changes nothing.
                Date d = DateFormats.getInstance().parse(item.deltaTime, Long.MIN_VALUE);
                if (d != null) {
                    nextSyncDate = Math.max(nextSyncDate, d.getTime());
                }
            }
        }

        return nextSyncDate == Long.MIN_VALUE ? null : nextSyncDate;
    }

    /**
     * Returns the item count, or 0 for a null response or list.
     */
    public static int getDeltaCount(DeltaSyncResponse deltaSync) {
        List<DeltaSyncResponse.DeltaItem> i = deltaSync == null ? null : deltaSync.delta;
        return i == null ? 0 : i.size();
    }
}
