package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads what the MPO viewer needs of a media item: its size, cloud id, file size and hash and
 * local path. Reloads when the media items change, as when the file has been downloaded.
 */
public class MpoDataLoader extends AsyncLoader<MpoData> {
    public final long mediaItemId;

    public MpoDataLoader(Context context, long mediaItemId) {
        super(context);
        this.mediaItemId = mediaItemId;
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    /**
     * Null when the media item is gone.
     */
    @Override
    public MpoData loadInBackground(MpoData data, int reasons) {
        Cursor cursor = new ContentQuery(getContext(), CollectionSortColumns.MEDIA_ITEMS.uri)
                .select(MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.CLOUD_ID, MediaColumns.FILE_SIZE,
                        MediaColumns.HASH, MediaColumns.LOCAL_PATH)
                .where(MediaColumns.ID.eq(mediaItemId))
                .query();
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MpoData mpoData = new MpoData();
            mpoData.width = cursor.getInt(0);
            mpoData.height = cursor.getInt(1);
            // A media item the cloud doesn't hold yet has no cloud id.
            mpoData.cloudItemId = cursor.isNull(2) ? Long.MIN_VALUE : cursor.getLong(2);
            mpoData.fileSize = cursor.getLong(3);
            mpoData.fileHash = cursor.getString(4);
            mpoData.localPath = cursor.getString(5);
            return mpoData;
        } finally {
            cursor.close();
        }
    }
}
