package unnamed;

/**
 * Told the result of a request submitted with SyncManager.submitWithListener, once it has run.
 */
public interface SyncListener {
    void onSyncResult(PaintFactory request, SyncResult result);
}
