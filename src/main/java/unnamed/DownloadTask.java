package unnamed;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves cloud media in the device's downloads folder, one file per item, and has the media store
 * pick the files up. An item whose file is there already is skipped.
 */
public final class DownloadTask implements PaintFactory {

    public final DownloadArgs args;

    public DownloadTask(DownloadArgs args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            AppLog.warn("Download", "unable to create %s", folder);
            return SyncResult.IOError;
        }
        List<String> saved = new ArrayList<>();
        List<Long> queued = new ArrayList<>();
        Cursor cursor = queryItems(context);
        // The download notification counts the items in download state 9 until the tracker has
        // them done, and shows the tracker's bytes as the progress.
        ContentChangeTracker progress = context.getService(ContentChangeTracker.class);
        try {
            while (cursor.moveToNext()) {
                queued.add(cursor.getLong(0));
            }
            setDownloadState(context, queued, 9L);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext() && context.isRunning()) {
                long mediaItemId = cursor.getLong(0);
                long cloudId = cursor.getLong(1);
                String name = cursor.isNull(2) ? "media-" + cloudId : cursor.getString(2);
                File file = new File(folder, name);
                if (file.exists()) {
                    progress.add(mediaItemId, 0);
                    continue;
                }
                SyncResult result = new MediaItemDownloader(mediaItemId, cloudId, file, progress).createPaint(context);
                if (result != SyncResult.Ok) {
                    AppLog.warn("Download", "download of mediaItemId=%d stopped: %s", mediaItemId, result);
                    return result;
                }
                saved.add(file.getAbsolutePath());
            }
        } finally {
            cursor.close();
            setDownloadState(context, queued, null);
            progress.reset();
            if (!saved.isEmpty()) {
                MediaScannerConnection.scanFile(context.getContext(), saved.toArray(new String[0]), null, null);
            }
        }
        AppLog.info("Download", "saved %d files", saved.size());
        return SyncResult.Ok;
    }

    /**
     * Sets the items' download state, or clears it with null.
     */
    public final void setDownloadState(SyncContext context, List<Long> mediaItemIds, Long state) {
        context.runInTransaction((db, callback) -> {
            for (long mediaItemId : mediaItemIds) {
                db.execSQL("UPDATE media_items SET media_item_download_state = ? WHERE media_item_id = ?",
                        new Object[]{state, mediaItemId});
            }
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        });
    }

    /**
     * Rows of media item id, cloud id and file name, for the given cloud ids or the given folder.
     */
    public final Cursor queryItems(SyncContext context) {
        long folderId = args.getFolderId();
        if (folderId != Long.MIN_VALUE) {
            return context.getDatabase().rawQuery(
                    "SELECT m.media_item_id, m.media_item_cloud_id, m.media_item_file_name FROM media_items m"
                            + " JOIN device_folder_items i ON i.device_folder_item_media_item_id = m.media_item_id"
                            + " WHERE i.device_folder_item_device_folder_id = ? AND m.media_item_cloud_id IS NOT NULL",
                    new String[]{String.valueOf(folderId)});
        }
        long[] cloudIds = args.getMediaItemIds();
        StringBuilder placeholders = new StringBuilder();
        String[] values = new String[cloudIds.length];
        for (int i = 0; i < cloudIds.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            values[i] = String.valueOf(cloudIds[i]);
        }
        // Without ids the query matches no row.
        String where = cloudIds.length == 0 ? "1 = 0" : "media_item_cloud_id IN (" + placeholders + ")";
        return context.getDatabase().rawQuery(
                "SELECT media_item_id, media_item_cloud_id, media_item_file_name FROM media_items WHERE " + where, values);
    }
}
