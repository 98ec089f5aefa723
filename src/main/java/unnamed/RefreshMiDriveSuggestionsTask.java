/*
 * Sync task that refreshes server suggestions and shows a notification for one pending suggestion.
 * createPaint first backs off when the quota is exceeded, unless debug mode is on. After
 * onboarding it then fetches up to 10000 suggestions at most once a day and applies them inside
 * one transaction. Last, on devices that are not tablets, it notifies about a waiting suggestion.
 * The preferences field is created at the start of each createPaint run and is read by the helpers
 * it calls, so they must not run before that.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public final class RefreshMiDriveSuggestionsTask implements PaintFactory {
    public QuotaChecker preferences;

    private SyncResult runSyncTasks(SyncContext context, ConfigData[] data) throws Exception {
        // Both steps run inside runInTransaction with the same db and account. The sync time is
        // recorded only if this call returns without throwing.
        context.runInTransaction((db, account) -> {
            new SuggestionPruner(data).execute(db, account);
            new SuggestionQueueMerger().execute(db, account);
        });
        preferences.recordSync(System.currentTimeMillis());
        return SyncResult.Ok;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        preferences = new QuotaChecker(context.getContext());
        // Debug suggestions mode skips the quota check.
        boolean remediateQuotaExceeded = !RuntimeConfig.get().options.isDebugSuggestions() && preferences.isQuotaExceeded();
        if(remediateQuotaExceeded) {
            preferences.setEnabled(false);
            // Suggestions stay disabled until a later run gets past this check and re-enables them
            // below.
            context.retryAfter(30000L); // retry after 30 seconds
            return SyncResult.Retry;
        }
        SyncResult quotaResult = SyncResult.Ok;
        if(shouldSync(context)) {
            // Offset 0 and length 10000 ask for one batch. That batch's result, including network
            // or server errors, becomes this run's result.
            quotaResult = requestSuggestions(context, 0, 10000);
        }

        if(isAccountPresent(context)) {
            fetchNewSuggestions(context);
        }
        preferences.setEnabled(true);
        return quotaResult;
    }

    /**
     * Returns true on any device that is not a tablet; tablets never get the notification.
     */
    public final boolean isAccountPresent(SyncContext context) {
        return !Utilities.isTablet(context.getContext());
    }

    public final boolean shouldSync(SyncContext context) {
        if (!ServiceLocator.isOnboarded(context.getContext())) {
            return false;
        }
        if (RuntimeConfig.get().options.isDebugSuggestions()) {
            return true;
        }
        if (preferences.isRestricted()) {
            AppLog.debug("RefreshMiDriveSuggestionsSyncTask", "opt out suggestions");
            return false;
        }
        long lastRequestTime = preferences.getLastRequestTime();
        // Long.MIN_VALUE means no request was ever made, so the first run always syncs.
        if (lastRequestTime == Long.MIN_VALUE) {
            return true;
        }
        Date timeNow = new Date();
        Date lastSuggestionRequestTime= new Date(lastRequestTime);
        Date nextRequestDate = DateMath.addDays(lastSuggestionRequestTime, 1);
        AppLog.debug("RefreshMiDriveSuggestionsSyncTask", "time differences between currentDate and next request: %d ms", timeNow.getTime() - nextRequestDate.getTime());
        // Syncs only after more than a day has passed since the last request. A request at 09:00
        // allows the next one after 09:00 the following day.
        return nextRequestDate.compareTo(timeNow)<0;
    }

    public final void fetchNewSuggestions(SyncContext context) {
        // Picks at most one suggestion whose state column equals 2.
        DriveSuggestionsTable.getTable()
                .select(context.getDatabase())
                .where(DriveSuggestionsTable.stateColumn.eq(2))
                .limit(1)
                .observeList(new DriveSuggestionRow(DriveSuggestionsTable.getTable().getColumns()))
                .forEach(suggestionInfo -> {
            long suggestionId = suggestionInfo.getId();
            int version = suggestionInfo.getVersion();
            int type = suggestionInfo.getType();
            long[] tagIds = suggestionInfo.getTagIds();
            // The suggestion lists its files by cloud id. Long.MIN_VALUE stands in for a missing
            // file here, and for a missing media id in the notification call.
            long representativeTagId = tagIds.length > 0 ? tagIds[0] : Long.MIN_VALUE;
            Long mediaId = MediaColumns.query(context.getDatabase())
                    .where(MediaColumns.CLOUD_ID.eq(representativeTagId))
                    .limit(1)
                    .queryLong(MediaColumns.ID);
            DriveSuggestionNotifier.showSuggestionNotification(suggestionId, mediaId != null ? mediaId.longValue() : Long.MIN_VALUE, version, type);
        });
    }

    public final SyncResult requestSuggestions(SyncContext context, int offset, int length) {
        return ApiProvider.getUserService().getMiDriveApi()
                .fetchSuggestions(offset, length)
                .map((data) -> runSyncTasks(context, data))
                .onErrorReturn(err -> {
                    if (err instanceof AuthException) {
                        return SyncResult.ServerError;
                    }
                    if (err instanceof IOException) {
                        return SyncResult.NetworkError;
                    }
                    AppLog.error("RefreshMiDriveSuggestionsSyncTask", "unexpected error", err);
                    return SyncResult.Ok;
                })
                .subscribeOn(context.getScheduler())
                .blockingGet();
    }
}
