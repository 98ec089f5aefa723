/*
 * Sync task that refreshes the UploadProgress service, then tells SyncManager connectivity
 * changed, and returns Ok.
 */
package unnamed;

public class RefreshSharedState implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        UploadProgress helper = context.getService(UploadProgress.class);
        helper.refresh();
        SyncManager.getInstance().onConnectivityChanged();
        return SyncResult.Ok;
    }

}
