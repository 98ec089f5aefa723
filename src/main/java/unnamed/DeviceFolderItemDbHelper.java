/*
 * Maintains the device_folder_items table, whose rows link a media item to a device folder with a
 * cloud id, an added-on time and state bits, and loads rows into TrackedState objects, where
 * startTime holds the media item id and endTime the folder id. Both sync paths build an updated
 * copy of each row, save only what changed through saveItem, and copy the saved state back into
 * the caller's map. syncItems then clears flag 1 on rows the server no longer lists and deletes
 * garbage rows. Query helpers return null on failure; the map helpers return an empty map instead.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFolderItemDbHelper {

    /**
     * Sets flag 32 to trackingMask on each item and saves the change. The media ids of items saved
     * with the flag on are then passed to SyncHelper.updateStateBits in one call.
     */
    public static void updateDeviceFolderItems(SQLiteDatabase db, SyncCallback callback, TrackedState[] items, boolean trackingMask) {
        ArrayList<Long> queued = new ArrayList<>();
        for (TrackedState item : items) {
            // Only the copy is changed, so the original serves as the old record in saveItem.
            // saveItem then writes just the state column, and only if flag 32 actually changed.
            // The caller's items keep their old flags.
            TrackedState copy = new TrackedState(item);
            copy.setFlag(32L, trackingMask);

            if (saveItem(copy, item, db) != -1) {
                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
                // startTime holds the media item id, so the queue update targets media items.
                if (trackingMask) queued.add(item.startTime);
            } else {
                AppLog.warn("DeviceFolderItemDbHelper", "device folder has not been synced");
            }
        }
        // A synced folder's media items wait in the upload queue (state bit 2), as UploadTask
        // queues an item.
        SyncHelper.updateStateBits(db, callback, queued, -1, 2);
    }

    /**
     * Writes bit 1 cleared for every item whose in-memory flag 1 is off. Items still carrying flag
     * 1 are left alone, so the in-memory flags decide which rows change.
     */
    public static void deleteItems(SQLiteDatabase db, TrackedState[] items) {
        // Items without flag 1 get their state column updated, not removed.
        ArrayList<Long> ids = new ArrayList<>();

        for (TrackedState item : items) {
            if (!item.hasFlag(1)) {
                ids.add(item.id);
            }
        }
        // Returning here avoids running an update with an empty id list.
        if (ids.size() == 0) {
            return;
        }

		DeviceFolderItemsTable.getTable().update(db)
                .setValues(new RowBuilder().addEntry(DeviceFolderItemsTable.stateColumn, DeviceFolderItemsTable.stateColumn.bitAnd(~1)))
                .setWhere(DeviceFolderItemsTable.idColumn.in(ids))
				.execute();
	}

    /**
     * Runs garbage removal across all folders.
     */
    public static int deleteGarbage(SQLiteDatabase db, SyncCallback callback) {
        return deleteGarbageItems(db, callback, null);
    }

    /**
     * Deletes rows that pass the state tests on both the folder item and its joined media item,
     * narrowed by selector when one is given. Returns the number of deleted rows. Notification and
     * logging happen only when at least one row is deleted.
     */
    public static int deleteGarbageItems(SQLiteDatabase db, SyncCallback callback, SqlExpression selector) {
        SqlExpression query = DeviceFolderItemsTable.stateColumn.hasFlags(0, 33)
                .and(MediaColumns.STATE.hasFlags(0, 4));
        if (selector != null) query = selector.and(query);

		// SQLite's DELETE cannot join tables, so the media condition is applied in a subquery that
		// selects matching folder item ids over the joined tables.
		int count = DeviceFolderItemsTable.getTable().delete(db).where(
					DeviceFolderItemsTable.idColumn.in(DeviceFolderItemsTable.createTable(db).join(DeviceFolderItemsTable.createMediaItemJoin()).columns(DeviceFolderItemsTable.idColumn)
							.where(query)))
				.execute();
		if (count != 0) {
            callback.notifyChange(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
			callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);

			AppLog.info("DeviceFolderItemDbHelper", "deleted garbage folder items count=%s", count);
		}
        return count;
    }

    /**
     * items is keyed by media item id, as queryMapByDeviceFolder builds it, and is updated in
     * place.
     */
    public static void syncItems(LongSparseArray<TrackedState> items, List<RemoteMediaItem> remoteItems,
                                 long deviceFolderId, SQLiteDatabase db, SyncCallback callback) {
        long albumId = deviceFolderId;

        // Clear flag 1 on all known items; items returned by the server get it back.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            items.valueAt(i).setFlag(1L, false);
        }

        for (RemoteMediaItem item : remoteItems) {
            // Entries with no extended info carry no folder data and are skipped.
            if (item == null || item.extended == null) continue;

            // The returned local media item id is the key into items. A negative value means the
            // media item was not saved.
            long id = SyncHelper.saveMediaItem(db, callback, item, 1);
            if (id < 0) continue;

            TrackedState collectionItem = items.get(id);
            TrackedState record = createItem(albumId, id, collectionItem, item.extended, db);

            if (record != null) {
                // Copying back puts flag 1 on the in-memory item again, so the deleteItems pass
                // below leaves its row alone.
                if (collectionItem != null) record.copyTo(collectionItem);

                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
            }
        }

        // Every known item is passed, but only those whose flag 1 stayed cleared, the ones the
        // server did not return, get bit 1 cleared in the database.
        deleteItems(db, Utilities.valuesToArray(items, new TrackedState[items.size()]));

        // Clear any garbage leftovers.
        deleteGarbageItems(db, callback, DeviceFolderItemsTable.deviceFolderIdColumn
                .eq(albumId));
    }

    /**
     * records is looked up by the value that pathsMapping gives for a local path. items is the
     * folder id to media id map built by queryNestedMap.
     */
    public static void updateItemsFromCloud(Map<String, ItemFields> records, LongSparseArray<LongSparseArray<TrackedState>> items,
                                            Collection<CursorMediaItem> localItems, Map<String, String> pathsMapping,
                                            Map<Long, Long> idsMapping, SQLiteDatabase db, SyncCallback callback, boolean scrubDb) {
        for (CursorMediaItem localItem : localItems) {
            String path = localItem.getPath();
            SyncableItem record = records.get(pathsMapping.get(path));
            // Local media that maps to no folder record is skipped.
            if (record == null) {
                continue;
            }

            long albumId = record.id;
            // idsMapping turns the local media id into the id used as the media key in items.
            long id = idsMapping.get(localItem.getId());

            LongSparseArray<TrackedState> folderItems = items.get(albumId);
            TrackedState item = folderItems != null ? folderItems.get(id) : null;

            // An existing folder item takes precedence over the folder record for flag 32.
            SyncableItem state = item != null ? item : record;
            boolean trackingMask = state.hasFlag(32);

            // Inserts a row for a new pair or updates the existing one. It sets flag 2 and flag 32
            // and takes the added-on time from the local modification date.
            TrackedState collectionItem = insertCloudItem(albumId, item, id, localItem, trackingMask, db);
            if (collectionItem != null) {
                if (item != null) collectionItem.copyTo(item);

                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
                if (collectionItem.hasFlag(32)) {
                    // A new item of a synced folder waits in the upload queue, as the folder's
                    // items do once its upload is turned on.
                    if (item == null) SyncHelper.updateStateBits(db, callback, Collections.singleton(id), -1, 2);
                    // Fires for every saved item with flag 32, whether new or existing.
                    callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
                }
            }
        }

        // Garbage removal over all folders runs only when scrubDb is set.
        if (!scrubDb) {
            return;
        }

        deleteGarbageItems(db, callback, null);
    }

    /**
     * Reads the rows selected by queryBuilder into a new array, with a descending added-on
     * ordering added. Any exception is logged and yields null rather than a partial array.
     */
    public static TrackedState[] queryItems(SQLiteDatabase db, QueryBuilder queryBuilder) {
        TrackedState[] items = null;

        Cursor cursor = null;
        try {
            String table = "device_folder_items";
            String[] projection = {"device_folder_item_id", "device_folder_item_cloud_id",
                    "device_folder_item_media_item_id", "device_folder_item_device_folder_id",
                    "device_folder_item_added_on", "device_folder_item_state"};

            // Values are read by position below, so the projection order must match the reading
            // order.
            cursor = queryBuilder.orderByDesc("device_folder_item_added_on").queryDatabase(db, table, projection);

            // The array is sized by getCount, so the loop fills every slot.
            items = new TrackedState[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                int i = 0;

                TrackedState item = new TrackedState();

                item.id = cursor.getLong(i++);
                // Nullable id columns map to Long.MIN_VALUE. saveItem writes this value back as
                // NULL, and two of the map helpers use it to skip rows without a media id.
                item.cloudId = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                // The media item id goes into startTime.
                item.startTime = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                // The device folder id goes into endTime.
                item.endTime = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                item.timestamp = cursor.getLong(i++);

                item.setFlags(cursor.getInt(i++));

                items[index++] = item;
            }

        } catch (Exception e) {
            items = null;
            AppLog.error("DeviceFolderItemDbHelper", "Failed to load device folder items from " +
                    "database.", e);

        } finally {
            // The cursor is closed on both success and failure.
            Utilities.closeQuietly(cursor);
        }

        return items;
    }

    public static TrackedState[] queryByDeviceFolder(SQLiteDatabase db, long deviceFolderId) {
        return queryItems(db, new QueryBuilder()
                .whereLongEquals("device_folder_item_device_folder_id", deviceFolderId)
                .orderByAsc("device_folder_item_cloud_id"));
    }

    public static TrackedState[] queryByDeviceFolders(SQLiteDatabase db, long[] deviceFolderIds) {
        return queryItems(db, new QueryBuilder()
                .whereLongInArray("device_folder_item_device_folder_id", deviceFolderIds)
                .orderByAsc("media_item_cloud_id"));
    }

    /**
     * Groups rows by folder id, then by media item id. Rows without a media id are left out, and a
     * later row for the same pair replaces an earlier one.
     */
    public static LongSparseArray<LongSparseArray<TrackedState>> queryNestedMap(SQLiteDatabase db) {
        TrackedState[] items = queryItems(db, new QueryBuilder());

        LongSparseArray<LongSparseArray<TrackedState>> records = null;

        if (items != null) {
            records = new LongSparseArray<>(items.length);

            for (int i = 0; i < items.length; i++) {
                TrackedState item = items[i];
                if (item.startTime == Long.MIN_VALUE) continue;

                LongSparseArray<TrackedState> folderRecords = records.get(item.endTime);

                if (folderRecords == null) {
                    folderRecords = new LongSparseArray<>();
                    records.put(item.endTime, folderRecords);
                }

                folderRecords.put(item.startTime, item);
            }
        }

        if (records == null) {
            records = new LongSparseArray<>();
        }

        return records;
    }

    public static TrackedState[] queryByMediaIds(SQLiteDatabase db, long[] mediaIds) {
        return queryItems(db, new QueryBuilder().whereLongInArray("device_folder_item_media_item_id",
                mediaIds));
    }

    /**
     * Keys each row by the pair (folder id, media item id). Unlike the other map helpers, it keeps
     * rows whose ids are Long.MIN_VALUE.
     */
    public static HashMap<Pair<Long, Long>, TrackedState> queryMapByMediaIds(SQLiteDatabase db,
                                                                             Collection<Long> ids) {
        TrackedState[] items = queryByMediaIds(db, Utilities.toLongArray(ids));

        HashMap<Pair<Long, Long>, TrackedState> records = null;

        if (items != null) {
            records = new HashMap<>(items.length);

            for (TrackedState item : items) {
                records.put(Pair.create(item.endTime, item.startTime), item);
            }
        }

        if (records == null) {
            records = new HashMap<>();
        }

        return records;
    }

    /**
     * Keys one folder's rows by media item id, skipping rows that have none.
     */
    public static LongSparseArray<TrackedState> queryMapByDeviceFolder(SQLiteDatabase db,
                                                                       long deviceFolderId) {
        TrackedState[] items = queryByDeviceFolder(db, deviceFolderId);

        LongSparseArray<TrackedState> records = null;

        if (items != null) {
            records = new LongSparseArray<>(items.length);

            for (int i = 0; i < items.length; i++) {
                TrackedState item = items[i];
                if (item.startTime == Long.MIN_VALUE) continue;

                records.put(item.startTime, item);
            }
        }

        if (records == null) {
            records = new LongSparseArray<>();
        }

        return records;
    }

    /**
     * Works like queryItems but over a left join with media_items, so a folder item with no media
     * row is still returned. It reads only id, cloud id, folder id (into endTime), state and media
     * type, which goes into count.
     */
    public static TrackedState[] queryItemsWithMedia(SQLiteDatabase db, QueryBuilder queryBuilder) {
        TrackedState[] items = null;

        Cursor cursor = null;
        try {
            String table = "device_folder_items LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            String[] projection = {
                    "device_folder_item_id", "device_folder_item_cloud_id",
                    "device_folder_item_device_folder_id", "device_folder_item_state",
                    "media_item_media_type"
            };

            cursor = queryBuilder.orderByDesc("device_folder_item_added_on").queryDatabase(db, table, projection);

            items = new TrackedState[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                int i = 0;

                TrackedState item = new TrackedState();

                item.id = cursor.getLong(i++);
                item.cloudId = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                item.endTime = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                item.setFlags(cursor.getInt(i++));

                item.count = cursor.getInt(i++);

                items[index++] = item;
            }

        } catch (Exception e) {
            items = null;
            AppLog.error("DeviceFolderItemDbHelper", "Failed to load device folder items from " +
                    "database.", e);

        } finally {
            Utilities.closeQuietly(cursor);
        }

        return items;
    }

    /**
     * Reads media_items rows by position: id, cloud id, the state column into the flags and the
     * media type into syncCount. Returns null if anything fails.
     */
    public static SyncStatusItem[] queryMediaItems(SQLiteDatabase db, QueryBuilder queryBuilder) {
        SyncStatusItem[] items = null;

        Cursor cursor = null;
        try {
            String table = "media_items";
            String[] projection = {
                    "media_item_id", "media_item_cloud_id",
                    "state",
                    "media_item_media_type"
            };

            cursor = queryBuilder.queryDatabase(db, table, projection);

            items = new SyncStatusItem[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                int i = 0;

                SyncStatusItem item = new SyncStatusItem();

                item.id = cursor.getLong(i++);
                item.cloudId = !cursor.isNull(i) ? cursor.getLong(i) : Long.MIN_VALUE;
                i++;

                item.setFlags(cursor.getInt(i++));

                item.syncCount = cursor.getInt(i++);

                items[index++] = item;
            }

        } catch (Exception e) {
            items = null;
            AppLog.error("DeviceFolderItemDbHelper", "Failed to receive local folder from database.", e);

        } finally {
            Utilities.closeQuietly(cursor);
        }

        return items;
    }

    /**
     * Inserts record when oldRecord is null. Otherwise it updates only the columns that differ
     * from oldRecord, and returns the row id. Both records must share id and media id, or an
     * IllegalArgumentException is thrown.
     */
    public static long saveItem(TrackedState record, TrackedState oldRecord, SQLiteDatabase db) throws IllegalArgumentException {
        if (oldRecord != null && (oldRecord.id != record.id || oldRecord.startTime != record.startTime)) {
            throw new IllegalArgumentException("old and new records have different ids");
        }

        long id;
        ContentValues values = new ContentValues();

        // Media and folder ids are written only on insert, so an existing row never changes its
        // pair.
        if (oldRecord == null) {
            values.put("device_folder_item_media_item_id", record.startTime);
            values.put("device_folder_item_device_folder_id", record.endTime);
        }

        String table = "device_folder_items";

        // The cloud id is also rewritten whenever the old one is Long.MIN_VALUE, even if
        // unchanged, and that value is stored as NULL.
        if (oldRecord == null || (oldRecord.cloudId != record.cloudId || oldRecord.cloudId == Long.MIN_VALUE)) {
            if (record.cloudId != Long.MIN_VALUE) {
                values.put("device_folder_item_cloud_id", record.cloudId);
            } else {
                values.put("device_folder_item_cloud_id", (String) null);
            }
        }

        // Example: old flags 3 and new flags 35, with the other fields equal. values then holds
        // only the state, so a one-column update runs.
        if (oldRecord == null || oldRecord.getFlags() != record.getFlags()) {
            values.put("device_folder_item_state", record.getFlags());
        }

        if (oldRecord == null || oldRecord.timestamp != record.timestamp) {
            // Integer.MIN_VALUE, widened to long, is stored as NULL.
            if (record.timestamp != -2147483648L) {
                values.put("device_folder_item_added_on", record.timestamp);
            } else {
                values.put("device_folder_item_added_on", (String) null);
            }
        }

        if (oldRecord == null) {
            // insertOrThrow raises an SQLException on failure instead of returning -1.
            id = db.insertOrThrow(table, null, values);

        } else {
            // The old id is returned even when the update matches no row; that case is only
            // logged.
            id = oldRecord.id;

            // When nothing changed, no write happens.
            if (values.size() > 0) {
                int count = db.update(table, values, "device_folder_item_id=?", new String[]{
                        String.valueOf(oldRecord.id)
                });
                if (count <= 0) {
                    AppLog.warn("DeviceFolderItemDbHelper", "no database records updated");
                }
            }
        }

        return id;
    }

    /**
     * Builds the row for one server item. It starts from a copy of the known item, if any, so its
     * id and other flags are kept. It then takes the cloud id and added-on time from the server
     * info, sets flag 1 and saves. Returns null when saving yields -1.
     */
    public static TrackedState createItem(long deviceFolderId, long mediaItemId,
                                                             TrackedState collectionItem, RemoteMediaItem.ExtendedInfo info, SQLiteDatabase database)
            throws IllegalArgumentException {

        TrackedState item = new TrackedState();

        if (collectionItem != null) {
            collectionItem.copyTo(item);
        }

        item.cloudId = info.collectionItemId;
        item.timestamp = info.addedOn;
        item.endTime = deviceFolderId;
        item.startTime = mediaItemId;
        item.setFlag(1L, true);

        item.id = saveItem(item, collectionItem, database);

        return item.id != -1 ? item : null;
    }

    /**
     * Follows the same pattern as createItem for a local media file. Flag 32 follows trackingMask,
     * flag 2 is always set, and the added-on time is the file's modification date.
     */
    public static TrackedState insertCloudItem(long deviceFolderId, TrackedState collectionItem,
                                                                  long mediaItemId, CursorMediaItem cursorItem, boolean trackingMask, SQLiteDatabase database)
            throws IllegalArgumentException {

        TrackedState item = new TrackedState();

        if (collectionItem != null) {
            collectionItem.copyTo(item);
        }

        item.startTime = mediaItemId;
        item.endTime = deviceFolderId;
        item.timestamp = cursorItem.getDateModified();
        item.setFlag(32L, trackingMask);
        item.setFlag(2L, true);

        item.id = saveItem(item, collectionItem, database);

        return item.id != -1 ? item : null;
    }
}
