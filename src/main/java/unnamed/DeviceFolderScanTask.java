package unnamed;

/**
 * Scans all of the device's folders again: a full media store refresh, which brings the device
 * folders, their items and their counts in line with what the device holds.
 */
public final class DeviceFolderScanTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        MediaStoreRefresher.refreshPending.set(true);
        return new MediaStoreRefresher().createPaint(context);
    }
}
