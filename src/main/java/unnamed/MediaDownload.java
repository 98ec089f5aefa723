package unnamed;

import android.database.Cursor;

/**
 * Brings the files of the given media items onto the device: an item with a local file is there
 * already, a cloud item is downloaded into the media cache, from which the content provider serves
 * its file. The progress runs over the items, the current one by its downloaded bytes.
 */
public final class MediaDownload implements PaintFactory {

    public final long[] mediaItemIds;
    public volatile MediaItemDownloader current;
    public volatile long currentSize;
    public volatile int doneCount;
    public volatile boolean canceled;
    public volatile boolean successful;

    public MediaDownload(long[] mediaItemIds) {
        this.mediaItemIds = mediaItemIds;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppComponent component = SyncManager.getInstance().getActiveSyncer();
        for (long mediaItemId : mediaItemIds) {
            long cloudId;
            try (Cursor cursor = context.getDatabase().rawQuery("SELECT media_item_local_file_path,"
                    + " media_item_cloud_id, media_item_file_size FROM media_items WHERE media_item_id = ?",
                    new String[]{String.valueOf(mediaItemId)})) {
                // An item that is gone, or neither on the device nor in the cloud, fails the download.
                if (!cursor.moveToNext() || (cursor.isNull(0) && cursor.isNull(1))) {
                    return SyncResult.IOError;
                }
                if (!cursor.isNull(0)) {
                    doneCount++;
                    continue;
                }
                cloudId = cursor.getLong(1);
                currentSize = cursor.getLong(2);
            }
            MediaItemDownloader downloader = new MediaItemDownloader(mediaItemId, cloudId,
                    BaseManager.getCacheFile(component, cloudId), null);
            current = downloader;
            if (canceled) {
                return SyncResult.Ok;
            }
            downloader.createPaint(context);
            if (!downloader.isComplete()) {
                return SyncResult.NetworkError;
            }
            doneCount++;
        }
        successful = true;
        return SyncResult.Ok;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void cancel() {
        canceled = true;
        MediaItemDownloader downloader = current;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * From 0 to 1; 1 also where there is nothing to download.
     */
    public double getProgress() {
        if (mediaItemIds.length == 0) {
            return 1;
        }
        double part = 0;
        MediaItemDownloader downloader = current;
        if (downloader != null && currentSize > 0 && !downloader.isComplete()) {
            part = Math.min(1, (double) downloader.getDownloadedBytes() / currentSize);
        }
        return Math.min(1, (doneCount + part) / mediaItemIds.length);
    }
}
