/*
 * Merges a source media item into a target inside one database action. execute first repoints the
 * source's rows in four link tables to the target. It then folds the source row's values into the
 * target row, deletes the source row and keeps one file path. The link tables are moved before the
 * source row is deleted, so no link row is left holding the removed id. Each table that changes is
 * announced through the callback.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

public final class MergeMediaItemsStep implements DatabaseAction {
    public final Context context;
    public final long targetId;   // the media item that is kept
    public final long sourceId;   // the media item that is merged into the target and deleted

    public MergeMediaItemsStep(Context context, long targetId, long sourceId) {
        this.context = context;
        this.targetId = targetId;
        this.sourceId = sourceId;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        moveCollectionItems(db, callback);
        moveMediaItemTags(db, callback);
        moveDeviceFolderItems(db, callback);
        moveMiDriveItems(db, callback);
        moveMediaItemColumns(db, callback);
    }

    /**
     * Reads the column for every row whose id is listed and ORs the values together. For example,
     * source flags 0b0101 and target flags 0b0011 give 0b0111 (7), so a bit set on either item
     * survives.
     */
    public final int collectFlags(SQLiteDatabase db, Column column, long... mediaItemIds) {
        // Build a query that retrieves the given column for all the given media item ids.
        SelectQuery query = MediaColumns.query(db)
                .where(MediaColumns.ID.in(mediaItemIds));
        // Then combine the flags using bitwise "OR" operator.
        int flags = 0;
        SqlExpression column2 = column;
        for (long flag : query.queryLongList(column2)) {
            flags |= flag;
        }
        return flags;
    }

    /**
     * Repoints one link table from sourceId to targetId, with columnOther acting as the per-item
     * key. Only source rows whose columnOther value the target lacks are updated, and the delete
     * then removes the source rows that remain, which are the duplicates. Example: the source is
     * in collections 1 and 2 and the target in 2 and 3. The update moves 1 (updated=1), the delete
     * drops the source's 2 (deleted=1), and the target ends up with 1, 2 and 3.
     */
    public final void moveRows(SQLiteDatabase db, SyncCallback callback, String tag,
                          String table, String columnMediaItemId, String columnOther, Uri uri) {
        // Move the source rows to the target, skipping those the target already has.
        String query = String.format(Locale.ROOT,
                "update %1$s set %2$s=%4$d where %2$s=%5$d and %3$s not in (select %3$s from %1$s where %2$s=%4$d)",
                table, columnMediaItemId, columnOther, targetId, sourceId);
        // Delete the source rows that were left over because the target already has them.
        String query2 = String.format(Locale.ROOT,
                "delete from %1$s where %2$s=%5$d",
                table, columnMediaItemId, columnOther, targetId, sourceId);
        // Locale.ROOT keeps the ids as plain ASCII digits in any device locale. The update must
        // run before the delete, or the delete would remove rows meant to move.
        int updateRows = db.compileStatement(query).executeUpdateDelete();
        int deleteRows = db.compileStatement(query2).executeUpdateDelete();
        // The table's uri is notified only when at least one row changed.
        if (updateRows != 0 || deleteRows != 0) {
            callback.notifyChange(uri);
        }
        AppLog.info("MergeMediaItems", "move %s from=%d to=%d updated=%d deleted=%d", tag, sourceId, targetId, updateRows, deleteRows);
    }

    public final void moveCollectionItems(SQLiteDatabase db, SyncCallback callback) {
        moveRows(db, callback, "collection items", "collection_items", "media_item_id", "collection_id", CollectionItemsContract.CONTENT_URI);
    }

    public final void moveDeviceFolderItems(SQLiteDatabase db, SyncCallback callback) {
        moveRows(db, callback, "device folder items", "device_folder_items", "device_folder_item_media_item_id", "device_folder_item_device_folder_id", CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
    }

    public final void moveMediaItemColumns(SQLiteDatabase db, SyncCallback callback) {
        // These are the columns whose source values may overwrite the target's. Flags, folder
        // flags, edited status and file path are set separately in mergeMediaItem.
        Column[] mediaItemColumns = new Column[]{
                MediaColumns.TITLE, MediaColumns.DESCRIPTION, MediaColumns.BACKUP_ID,
                MediaColumns.SERVICES, MediaColumns.MIME_TYPE, MediaColumns.FILE_SIZE, MediaColumns.DATE_TAKEN, MediaColumns.DATE_MODIFIED,
                MediaColumns.WIDTH, MediaColumns.HEIGHT,
                MediaColumns.LATITUDE, MediaColumns.LONGITUDE,
                MediaColumns.DURATION, MediaColumns.ORIENTATION,
                MediaColumns.CAMERA_MAKE, MediaColumns.CAMERA_MODEL, MediaColumns.LENS,
                MediaColumns.ALBUM, MediaColumns.ARTIST, MediaColumns.GENRE,
                MediaColumns.COUNTRY, MediaColumns.REGION, MediaColumns.CITY, MediaColumns.STREET, MediaColumns.POSTAL_CODE, MediaColumns.PLACE_NAME, MediaColumns.TIME_ZONE, MediaColumns.RATING,
                MediaColumns.CHECKSUM, MediaColumns.THUMBNAIL_PATH, MediaColumns.PREVIEW_PATH,
                MediaColumns.LOCAL_MEDIA_ID, MediaColumns.CLOUD_ID, MediaColumns.CLOUD_REVISION, MediaColumns.SHARED_ID,
                MediaColumns.DRIVE_ID, MediaColumns.IMPORT_SOURCE,
                MediaColumns.IMPORT_SOURCE_ID
        };
        mergeMediaItem(db, callback, mediaItemColumns);
    }

    /**
     * Builds one ContentValues from the source row, adds the ORed flags, a reset edited status and
     * the chosen file path, then deletes the source row and writes the values onto the target.
     * Every read of the source, including chooseFilePath, happens before that delete.
     */
    public final void mergeMediaItem(SQLiteDatabase db, SyncCallback callback, Column[] columns) {
        // Copy the non-empty column values of the source media item.
        ContentValues values = new ContentValues();
        MediaColumns.query(db)
                .where(MediaColumns.ID.eq(sourceId))
                .observeCursor(columns)
                .forEach(cursor -> {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Only string, integer and float values are copied. Null and blob columns,
                        // and integers equal to 0, are skipped, so the target keeps its own value
                        // there.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_STRING:
                                values.put(cursor.getColumnName(i), cursor.getString(i));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                if (cursor.getLong(i) != 0) {
                                    values.put(cursor.getColumnName(i), cursor.getLong(i));
                                }
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values.put(cursor.getColumnName(i), cursor.getDouble(i));
                                break;
                        }
                    }
                });
        // Combine flags
        int mediaItemFlags = collectFlags(db, MediaColumns.FLAGS, sourceId, targetId);
        values.put(MediaColumns.FLAGS.getName(), mediaItemFlags);
        int folderFlags = collectFlags(db, MediaColumns.FOLDER_FLAGS, sourceId, targetId);
        values.put(MediaColumns.FOLDER_FLAGS.getName(), folderFlags);
        // Drop the columns whose bit is not set in the service flags
        Integer serviceIds = values.getAsInteger(MediaColumns.SERVICES.getName());
        // Services is present only if the source's value was a non-zero integer. Otherwise it
        // counts as 0, and every service-bound id below is removed.
        if (serviceIds == null) {
            serviceIds = 0;
        }
        // Each bit keeps the source's ids for one group. With services 0x03, cloud id, cloud
        // revision and local media id are kept, while shared id, drive id, both import source
        // columns and backup id are removed, so the target keeps its own.
        if ((serviceIds & 0x01) == 0) {
            values.remove(MediaColumns.CLOUD_ID.getName());
            values.remove(MediaColumns.CLOUD_REVISION.getName());
        }
        if ((serviceIds & 0x02) == 0) {
            values.remove(MediaColumns.LOCAL_MEDIA_ID.getName());
        }
        if ((serviceIds & 0x04) == 0) {
            values.remove(MediaColumns.SHARED_ID.getName());
        }
        if ((serviceIds & 0x08) == 0) {
            values.remove(MediaColumns.DRIVE_ID.getName());
        }
        if ((serviceIds & 0x10) == 0) {
            values.remove(MediaColumns.IMPORT_SOURCE.getName());
            values.remove(MediaColumns.IMPORT_SOURCE_ID.getName());
        }
        if ((serviceIds & 0x40) == 0) {
            values.remove(MediaColumns.BACKUP_ID.getName());
        }
        // Reset the edited status
        values.put(MediaColumns.EDITED_STATUS.getName(), 0);
        // The kept item's moved tags are sent by its cloud id.
        callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
        // Choose which file path to keep
        String filePath = chooseFilePath(db);
        values.put(MediaColumns.FILE_PATH.getName(), filePath);
        AppLog.info("MergeMediaItems", "move media item from=%d to=%d values=%s", sourceId, targetId, AppLog.toLoggable(values));
        // Delete original media item.
        new QueryBuilder()
                .whereLongEquals("media_item_id", sourceId)
                .deleteFromTable(db, "media_items");
        if (values.size() != 0) {
            // Update the target media item.
            new QueryBuilder()
                    .whereLongEquals("media_item_id", targetId)
                    .update(db, "media_items", values);
        }
        callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    public final void moveMediaItemTags(SQLiteDatabase db, SyncCallback callback) {
        moveRows(db, callback, "media item tags", "media_item_tags", "media_item_tag_media_item_id", "media_item_tag_tag_id", CollectionSortColumns.MEDIA_ITEM_TAGS.uri);
    }

    public final void moveMiDriveItems(SQLiteDatabase db, SyncCallback callback) {
        moveRows(db, callback, "midrive items", "mi_drive_items", "mi_drive_item_media_item_id", "mi_drive_item_mi_drive_id", CollectionSortColumns.DRIVE_ITEMS.uri);
    }

    /**
     * Keeps one of the two paths; if either is null, the other is returned. Otherwise a path under
     * the app's private files directory is deleted from disk and the other path kept. When both
     * are private, only the source file is deleted, and when neither is private the source path is
     * kept. Example: a source under getFilesDir() and a target elsewhere returns the target path.
     */
    public final String chooseFilePath(SQLiteDatabase db) {
        String filePath1 = MediaColumns.query(db).where(MediaColumns.ID.eq(sourceId)).queryString(MediaColumns.FILE_PATH);
        String filePath2 = MediaColumns.query(db).where(MediaColumns.ID.eq(targetId)).queryString(MediaColumns.FILE_PATH);
        if (filePath1 == null || filePath2 == null) {
            return filePath1 == null ? filePath2 : filePath1;
        }
        File filesDir = context.getFilesDir();
        String absolutePath = filesDir.getAbsolutePath();
        if (filePath1.startsWith(absolutePath)) {
            // Delete filePath1 because it is in a private directory
            File file = new File(filePath1);
            // The delete result is only logged, and a failed delete does not change the returned
            // path.
            AppLog.info("MergeMediaItems", "deleting unnecessary private local file: %s; deleted=%s", filePath1, file.delete());
            return filePath2;
        } else if (filePath2.startsWith(absolutePath)) {
            // Delete filePath2 because it is in a private directory
            File file = new File(filePath2);
            AppLog.info("MergeMediaItems", "deleting unnecessary private local file: %s; deleted=%s", filePath2, file.delete());
        }
        return filePath1;
    }
}
