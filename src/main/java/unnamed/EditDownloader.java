package unnamed;

import android.content.ContentValues;

import androidx.fragment.app.FragmentManager;

/**
 * Downloads a cloud media item so that an editor can open it: on a sync thread its file comes into
 * the media cache (MediaDownload), and the file is recorded as the item's download path, which the
 * viewer waits for (DownloadedItemLoader) before it opens the editor. The fragment manager and the
 * flag that the confirmation hands in take no part in the download.
 */
public final class EditDownloader {

    public static void start(FragmentManager fragmentManager, boolean confirmed, long mediaItemId) {
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.execute(() -> {
            AppComponent component = syncManager.getActiveSyncer();
            MediaDownload download = new MediaDownload(new long[]{mediaItemId});
            component.submit(download);
            Long cloudId = new ContentQuery(component.getContext(), CollectionSortColumns.MEDIA_ITEMS.uri)
                    .where(MediaColumns.ID.eq(mediaItemId)).queryLong(MediaColumns.CLOUD_ID);
            if (!download.isSuccessful() || cloudId == null) {
                AppLog.warn("EditDownloader", "mediaItemId=%d not downloaded", mediaItemId);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("media_item_download_path", BaseManager.getCacheFile(component, cloudId).getPath());
            component.newContext().runInTransaction((db, callback) -> {
                db.update("media_items", values, "media_item_id = ?", new String[]{String.valueOf(mediaItemId)});
                callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            });
        });
    }
}
