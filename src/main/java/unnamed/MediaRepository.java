/*
 * Reads the media items, or only their ids, that carry a tag, by querying the content resolver at
 * the tag's uri from TagQueries. One shared instance is built from the app context when
 * InstanceHolder is first used. Both reads follow the same steps: they return an empty list when
 * the resolver gives no cursor, add each row in cursor order, and close the cursor in a finally
 * block even if reading a row throws.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads media items through the content provider, off the main thread.
 */
public class MediaRepository {

    public static class InstanceHolder {
        /**
         * The JVM initializes the holder class once, even with concurrent callers, so the app
         * context is read only once.
         */
        public static final MediaRepository INSTANCE = new MediaRepository(ContextHolder.getAppContext());
    }

    public final Context context;

    public MediaRepository(Context context) {
        this.context = context;
    }

    public static MediaRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The media items of a tag album, in the provider's order. */
    public List<MediaItem5> getItemsForAlbum(long tagId) {
        List<MediaItem5> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(TagQueries.findMediaItemsByTagId(tagId),
                MediaItem5.MEDIA_ITEM_COLUMNS, null, null, null);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(MediaItem5.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The ids of the media items that carry a tag. */
    public List<Long> getMediaIdsForTag(long tagId) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(TagQueries.findMediaItemsByTagId(tagId),
                new String[] {MediaColumns.ID.getName()}, null, null, null);
        if (cursor == null) {
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the id, the only column this query asks for.
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
