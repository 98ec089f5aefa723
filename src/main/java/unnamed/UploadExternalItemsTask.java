/*
 * Adds externally supplied files to the media_items table as new upload rows and refreshes the
 * upload state. createPaint runs SyncPreparer.prepare first, then does every insert, the upload
 * refresh and the notifications inside one transaction, and always returns Ok.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirotix.addtomimedia.ExternalUploadItemInfo;

public class UploadExternalItemsTask implements PaintFactory {
    public final String taskName = "UploadExternalItems";
    public final ExternalItemsSource itemSource;

    public UploadExternalItemsTask(ExternalItemsSource externalItemsSource) {
        this.itemSource = externalItemsSource;
    }

    @Override
    public SyncResult createPaint(SyncContext ee) {
        // Fetched before the transaction so the lambda can push the reloaded uploads into it.
        UploadProgress uploadProgress = ee.getService(UploadProgress.class);
        SyncPreparer.prepare(ee);
        ee.runInTransaction((sQLiteDatabase, syncCallback) -> insertExternalItems(uploadProgress, sQLiteDatabase, syncCallback));
        return SyncResult.Ok;
    }

    private void insertExternalItems(UploadProgress uploadProgress, SQLiteDatabase sQLiteDatabase, SyncCallback syncCallback) {
        for (ExternalUploadItemInfo externalUploadItemInfo : this.itemSource.getItems()) {
            // Each item is inserted on its own; a failed insert is logged and skipped, so the
            // remaining items and the refresh still run.
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("media_item_local_file_path", externalUploadItemInfo.path);
                contentValues.put("media_item_file_name", externalUploadItemInfo.displayName);
                // The info fields count, position, flags and kind are written unchanged into
                // width, height, file size and media type.
                contentValues.put("media_item_width", Integer.valueOf(externalUploadItemInfo.count));
                contentValues.put("media_item_height", Integer.valueOf(externalUploadItemInfo.position));
                contentValues.put("media_item_file_size", Integer.valueOf(externalUploadItemInfo.flags));
                contentValues.put("media_item_media_type", Integer.valueOf(externalUploadItemInfo.kind));
                // Owner -1, state 14 and loaded 1 are fixed values written for every inserted row.
                contentValues.put("media_item_owner_id", Long.valueOf(-1L));
                contentValues.put("state", Integer.valueOf(14));
                contentValues.put("media_item_is_loaded", Integer.valueOf(1));
                sQLiteDatabase.insertOrThrow("media_items", null, contentValues);
                syncCallback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            } catch (Exception e) {
                Log.e(this.taskName, "error create media item", e);
            }
        }
        // Runs after all inserts, so the refresh and the reload below see every row added above.
        MediaSync.refreshUploads(sQLiteDatabase, syncCallback);
        uploadProgress.setUploads(MediaSync.loadUploads(sQLiteDatabase, syncCallback, true));
        syncCallback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
    }
}
