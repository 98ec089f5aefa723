package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Writes that the sync jobs make to media_items rows.
 */
public final class SyncHelper {

    private SyncHelper() {
    }

    /**
     * Whether the item's local copy may be deleted: any copy the user chose to delete, also one
     * only on the device; the caller's query already keeps back an item whose upload is pending.
     */
    public static boolean isSyncable(SyncContext context, MediaItemEntity item) {
        return true;
    }

    /**
     * The media items that the drive layout's pages hold, in page order; text cards hold none.
     */
    public static List<RemoteMediaItem> collectItemIds(MediaCollection layout) {
        List<RemoteMediaItem> items = new ArrayList<>();
        if (layout != null && layout.pages != null) {
            for (PageModel page : layout.pages) {
                if (page == null || page.items == null) {
                    continue;
                }
                for (PageModel.PageItem item : page.items) {
                    if (item != null && item.mediaItem != null) {
                        items.add(item.mediaItem);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Merges the server items into media_items, as a list merge does, and returns the row id of
     * each by its file id.
     */
    public static HashMap<Long, Long> mapToLocalIds(SQLiteDatabase db, SyncCallback callback, List<RemoteMediaItem> items) {
        IdIndexedCursorLoader merger = new IdIndexedCursorLoader(items);
        merger.execute(db, callback);
        return new HashMap<>(merger.getMergedIds());
    }

    /**
     * Merges one server item into media_items, as a list merge does, and returns its row id, or -1
     * when it was not merged. metadataSource is stored as the row's metadata source, telling which
     * kind of response (1, 2 or 3 from the callers) last wrote the item.
     */
    public static long saveMediaItem(SQLiteDatabase db, SyncCallback callback, RemoteMediaItem item, int metadataSource) {
        IdIndexedCursorLoader merger = new IdIndexedCursorLoader(Collections.singletonList(item));
        merger.execute(db, callback);
        Long id = merger.getMergedIds().get(item.fileId);
        if (id == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put(MediaColumns.METADATA_SOURCE.getName(), metadataSource);
        db.update(MediaColumns.getTable().getName(), values, MediaColumns.ID.getName() + " = ?",
                new String[]{String.valueOf(id)});
        return id;
    }

    /**
     * The row id of the media item with the given cloud id. An item not stored yet is merged from
     * its file id alone, as GcmSyncManager does, so that a drive can point at its cover.
     */
    public static long findLocalMediaItemId(SQLiteDatabase db, SyncCallback callback, long cloudId) {
        Cursor cursor = db.query(MediaColumns.getTable().getName(), new String[]{MediaColumns.ID.getName()},
                MediaColumns.CLOUD_ID.getName() + " = ?", new String[]{String.valueOf(cloudId)}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        RemoteMediaItem item = new RemoteMediaItem();
        item.fileId = cloudId;
        return saveMediaItem(db, callback, item, 0);
    }

    /**
     * Records how the item's upload ended in media_item_upload_error: an HTTP status, or -1 for an
     * item dropped on the device. The upload queue counts an item with an error as failed.
     */
    public static void setStatusCode(SQLiteDatabase db, SyncCallback callback, long mediaItemId, int statusCode) {
        int changed = MediaColumns.getTable().update(db)
                .setValues(new RowBuilder().addLong(MediaColumns.UPLOAD_ERROR, statusCode))
                .setWhere(MediaColumns.ID.eq(mediaItemId))
                .execute();
        if (changed > 0) {
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            MediaSync.refreshUploads(db, callback);
        }
    }

    /**
     * Sets the mask's bits of each row's state to the same bits of value, leaving the other bits:
     * value -1 sets them and 0 clears them. For example value 8 with mask 11 sets bit 8 and clears
     * bits 1 and 2. The media items are notified when a row changed.
     */
    public static void updateStateBits(SQLiteDatabase db, SyncCallback callback, Collection<Long> ids, int value, int mask) {
        if (ids.isEmpty()) {
            return;
        }
        String state = MediaColumns.STATE.getName();
        StringBuilder sql = new StringBuilder("UPDATE ").append(MediaColumns.getTable().getName())
                .append(" SET ").append(state).append(" = (").append(state).append(" & ~?) | ? WHERE ")
                .append(MediaColumns.ID.getName()).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');

        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            statement.bindLong(1, mask);
            statement.bindLong(2, value & mask);
            int index = 3;
            for (Long id : ids) {
                statement.bindLong(index++, id);
            }
            if (statement.executeUpdateDelete() > 0) {
                callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
            }
        } finally {
            statement.close();
        }
    }
}
