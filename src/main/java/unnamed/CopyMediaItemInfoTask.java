package unnamed;

import android.content.ContentValues;

/**
 * Records that an edited copy was saved from a source picture, so that the source's edits,
 * favorite flag and collection are copied to it once the copy is known; the copy sync does that.
 */
public final class CopyMediaItemInfoTask implements PaintFactory {

    public final CopyMediaItemParams params;

    public CopyMediaItemInfoTask(CopyMediaItemParams params) {
        this.params = params;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("source_path", params.getSourcePath());
            values.put("output_path", params.getOutputPath());
            values.put("source_media_item_id", params.getSourceMediaItemId());
            values.put("favorite", params.isFavorite() ? 1 : 0);
            long collectionId = params.getCollectionId();
            // Long.MIN_VALUE means the copy goes into no collection.
            if (collectionId != Long.MIN_VALUE) {
                values.put("collection_id", collectionId);
            }
            long id = db.insert("copy_media_item", null, values);
            AppLog.info("CopyMediaItemInfo", "pending copy id=%d from mediaItemId=%d", id, params.getSourceMediaItemId());
            if (id != -1) {
                callback.notifyItemType(ItemTypeRegistry.COPY_EDIT_INFO);
            }
        });
        return SyncResult.Ok;
    }
}
