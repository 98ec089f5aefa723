package unnamed;

/**
 * Starts the retry delays of the sync over from their first step, so that waiting tasks are tried
 * again soon.
 */
public final class ResetBackoffTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        SyncManager syncManager = context.syncManager;
        syncManager.shortBackoff.reset();
        syncManager.mediumBackoff.reset();
        syncManager.longBackoff.reset();
        AppLog.info("ResetBackoff", "sync backoff reset");
        return SyncResult.Ok;
    }
}
