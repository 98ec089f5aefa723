package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;

/**
 * The sources that the repositories read from, one place where they are made.
 */
public final class DataSources {

    private DataSources() {
    }

    public static AvatarRequestFactory getAvatarRequestFactory() {
        return new AvatarRequestFactory();
    }

    /**
     * Reads the picked item's cloud file id and device path from the media items. A cloud item
     * that the device doesn't list is known by its id alone.
     */
    public static MediaItemDataSource mediaItemDataSource() {
        return params -> {
            Context context = ContextHolder.getAppContext();
            boolean byCloudId = params.getItemIdType() == MediaIdType.CLOUD_ID;
            Uri uri = byCloudId ? MediaUris.getMediaItemsUri() : MediaUris.getMediaItemUri(params.getItemId());
            String[] columns = {MediaColumns.CLOUD_ID.getName(), MediaColumns.LOCAL_FILE_PATH.getName()};
            try (Cursor cursor = context.getContentResolver().query(uri, columns,
                    byCloudId ? MediaColumns.CLOUD_ID.getName() + " = ?" : null,
                    byCloudId ? new String[]{String.valueOf(params.getItemId())} : null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return new MediaRequest(cursor.isNull(0) ? 0 : cursor.getLong(0), cursor.getString(1));
                }
            }
            if (byCloudId) {
                return new MediaRequest(params.getItemId(), null);
            }
            throw new FileNotFoundException("no media item " + params.getItemId());
        };
    }

    public static PhotoPicker photoPicker() {
        return new PhotoPicker();
    }
}
