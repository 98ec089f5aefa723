package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the chosen media items in the upload queue: state bit 2 asks for their upload, and an item
 * that failed before is added again with its error and attempts cleared. The upload task then
 * picks them up.
 */
public final class UploadTask implements PaintFactory {

    public final UploadActionBuilder builder;

    public UploadTask(UploadActionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        List<Long> ids = new ArrayList<>();
        for (long id : builder.getMediaItemIds()) {
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return SyncResult.Ok;
        }

        // The service is fetched before the transaction so the action can update it.
        UploadProgress uploadProgress = context.getService(UploadProgress.class);
        context.runInTransaction((db, callback) -> {
            SyncHelper.updateStateBits(db, callback, ids, -1, 2);
            MediaColumns.getTable().update(db)
                    .setValues(new RowBuilder()
                            .addNumber(MediaColumns.UPLOAD_ERROR, null)
                            .addLong(MediaColumns.UPLOAD_ATTEMPTS, 0))
                    .setWhere(MediaColumns.ID.in(ids))
                    .execute();
            MediaSync.refreshUploads(db, callback);
            uploadProgress.setUploads(MediaSync.loadUploads(db, callback, true));
            // The upload task runs once the transaction is committed.
            callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
        });
        return SyncResult.Ok;
    }
}
