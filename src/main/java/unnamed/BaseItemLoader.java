package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * Loads the items of one device folder for the media viewer, newest first, as one ungrouped
 * list. Subclasses choose the query and add their own entries in populate.
 */
public class BaseItemLoader extends AsyncLoader<MediaItemResult> {

    /**
     * Long.MIN_VALUE while no folder is known; then nothing is loaded.
     */
    public long folderId;

    /**
     * How the folder was opened; 1 when the viewer shows the whole folder rather than one item
     * of it. Set by subclasses.
     */
    public int loadMode;

    public BaseItemLoader(Context context, long folderId) {
        super(context);
        this.folderId = folderId;
        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
    }

    public Cursor buildQuery() {
        return new QueryBuilder().orderByDesc("media_item_encoded_on")
                .queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.childUri(folderId, "items"),
                        MediaItem5.DEVICE_FOLDER_COLUMNS);
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult previous, int reasons) {
        MediaItemResult result = new MediaItemResult(8);
        result.complete = true;
        MediaItemGroup group = new MediaItemGroup(null, null, false);
        group.entriesById = new HashMap<>();
        group.entriesByRemoteId = new HashMap<>();
        result.groups.add(group);
        if (folderId == Long.MIN_VALUE) {
            return result;
        }
        Cursor cursor = buildQuery();
        try {
            while (cursor.moveToNext()) {
                MediaItem5 item = MediaItem5.fromCursorExternal(cursor, cursor.getPosition());
                TimelineEntry entry = result.createEntry(group, item);
                group.items.add(entry);
                group.entriesById.put(item.getId(), entry);
                group.entriesByRemoteId.put(item.getMediaItemId(), entry);
                group.itemCount++;
            }
        } finally {
            cursor.close();
        }
        populate(result, group);
        return result;
    }

    /**
     * Called after the folder's items are in the group; adds nothing here.
     */
    public void populate(MediaItemResult result, MediaItemGroup holder) {
    }
}
