package unnamed;

/**
 * Run when the app comes to the front: fetches the media item changes made elsewhere since the
 * last sync.
 */
public final class ForegroundRefreshTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        if (!context.isLoggedIn()) {
            return SyncResult.Ok;
        }
        return new DeltaRefreshTask().createPaint(context);
    }
}
