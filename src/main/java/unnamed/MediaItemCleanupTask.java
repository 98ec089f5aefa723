package unnamed;

/**
 * Removes the media items that a delete left with neither a device copy nor a cloud copy, wanted
 * or still there (state bits 1, 2, 4 and 8 clear: the syncs that delete the copies clear 1 and 4
 * once done), and marked deleted (media_item_deleted). DeleteItemsAction marks them while
 * its notice can still undo the delete, and submits this once the notice is gone;
 * DeleteCloudCopyWorker submits it again once the cloud copies are deleted.
 */
public final class MediaItemCleanupTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction((db, callback) -> {
            int removed = db.delete(MediaColumns.getTable().getName(),
                    MediaColumns.DELETED.getName() + " != 0 AND (" + MediaColumns.STATE.getName() + " & 15) = 0", null);
            AppLog.info("MediaItemCleanup", "removed deleted media items=%d", removed);
            if (removed != 0) {
                callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            }
        });
        return SyncResult.Ok;
    }
}
