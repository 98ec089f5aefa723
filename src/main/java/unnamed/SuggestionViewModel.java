package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

/**
 * The picture of one media item, given by the item or by its cloud id alone. Cached by the cloud
 * id, or by the item's local id under the prefix that the upload queue reads.
 */
public class SuggestionViewModel extends ImageOrigin {
    /**
     * Null when only the cloud id is known.
     */
    public final MediaItem5 mediaItem;
    public final long remoteId;

    public SuggestionViewModel(long remoteId) {
        this.mediaItem = null;
        this.remoteId = remoteId;
        // A cloud id has its own prefix, so it never meets a local id that is the same number.
        this.cacheKey = new SimpleCacheKey("media-item-cloud-", remoteId);
    }

    public SuggestionViewModel(MediaItem5 mediaItem) {
        this.mediaItem = mediaItem;
        this.remoteId = mediaItem.getMediaItemId();
        this.cacheKey = new SimpleCacheKey("media-item-", remoteId);
    }

    /**
     * The item's file, as the app's provider opens it: the copy on the device or the cached cloud
     * file; an item with no file on the device is drawn from the server's image URLs by size. A
     * cloud id alone names its item by the row's cloud id.
     */
    @Override
    public void load(Context context) {
        Column id = mediaItem != null ? MediaColumns.ID : MediaColumns.CLOUD_ID;
        try (Cursor row = MediaColumns.query(SyncManager.getInstance().getActiveDatabase()).where(id.eq(remoteId))
                .query(new String[] {MediaColumns.ID.getName(), MediaColumns.MEDIUM_URL.getName(),
                        MediaColumns.LARGE_URL.getName(), MediaColumns.XLARGE_URL.getName()})) {
            if (!row.moveToFirst()) {
                return;
            }
            SourceDescriptor descriptor = new SourceDescriptor();
            Uri file = MediaUris.getMediaFileUri(row.getLong(0));
            try (AssetFileDescriptor found = context.getContentResolver().openAssetFileDescriptor(file, "r")) {
                descriptor.setUri(file);
            } catch (IOException noFile) {
                descriptor.getUrlMap().put(ImageSize.MEDIUM, row.getString(1));
                descriptor.getUrlMap().put(ImageSize.LARGE, row.getString(2));
                descriptor.getUrlMap().put(ImageSize.XLARGE, row.getString(3));
            }
            holder = descriptor;
        }
    }

    @Override
    public MediaItem5 getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getPrefix() {
        return "media-item-";
    }
}
