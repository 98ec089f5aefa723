/*
 * Keeps the device_folders table in step with two sources: local media collections and cloud
 * albums. Each sync loads the stored rows keyed by lower-cased local path and clears its own
 * presence flag in memory: flag 1 for local, only on a full sync, and flag 2 for cloud, on every
 * call. It then re-sets that flag on every matched or new row through an insertOrUpdate method.
 * Finally it persists the state of rows that still carry only the other source's flag and deletes
 * rows that carry neither. Every write goes through saveFolder, which inserts when there is no
 * previous record and otherwise updates only the columns that differ. Changes are reported through
 * SyncCallback URIs.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.brirotix.app.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DeviceFoldersDbHelper {
    /**
     * Sets or clears flag 32 on a modified copy of each folder, so saveFolder can diff the copy
     * against the original and write only the changed state column; the objects in the passed
     * array keep their old flags.
     */
    public static void markFoldersFlag(SQLiteDatabase database, SyncCallback callback, ItemFields[] folders, boolean value) {
        int i = folders.length;
        int j = 0;
        while (j < i) {
            ItemFields deviceFolder = folders[j];
            ItemFields deviceFolder2 = new ItemFields(deviceFolder);
            deviceFolder2.setFlag(32L, value);
            // For an existing record saveFolder returns that record's id rather than a row count,
            // so any positive id is reported as a change even when no column differed.
            if (saveFolder(deviceFolder2, deviceFolder, database) > 0L) {
                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
            } else {
                AppLog.warn("DeviceFoldersDbHelper", "device folder has not been synced");
            }
            j++;
        }
    }

    // Removes the records that have neither flag 1 nor flag 2 set.
    public static int deleteUnusedFolders(ItemFields[] folders, SQLiteDatabase database, SyncCallback callback) {
        // The list is created only when the first folder matches, so when nothing matches no
        // DELETE is issued and 0 is returned.
        ArrayList ids = null;
        int i = 0;
        while (i < folders.length) {
            ItemFields deviceFolder = folders[i];
            if (!(deviceFolder.hasFlag(1)) && !(deviceFolder.hasFlag(2))) {
                if (ids == null) {
                    ids = new ArrayList();
                }
                // The cloud id shown in the log comes from lastSyncTime, which queryFolders fills
                // from device_folder_cloud_id.
                AppLog.info("DeviceFoldersDbHelper", "device folder record is scheduled to GC: dbid = " + deviceFolder.id + " cloudid = " + deviceFolder.lastSyncTime);
                ids.add(Long.valueOf(deviceFolder.id));
                // Callback may be null here, unlike in the other methods; both URIs are notified
                // once per scheduled folder, before the delete actually runs.
                if (callback != null) {
                    callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                    callback.notifyChange(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
                }
            }
            i++;
        }
        if (ids != null) {
            // Ids 4 and 9 produce the clause "device_folder_id IN (4,9)"; the return value is the
            // number of ids scheduled, not the number of rows the delete removed.
            new QueryBuilder().whereRaw("device_folder_id IN (" + TextUtils.join(",", ids) + ")").deleteFromTable(database, "device_folders");
            return ids.size();
        }
        return 0;
    }

    /**
     * Returns false on every non-alt build. On an alt build it returns false only for the exact
     * checked root or a path under it with a trailing slash; a sibling such as the root name
     * followed by "Backup" returns true because the prefix test includes the slash.
     */
    public static boolean isNotWhatsAppFolder(String folderLocalPath) {
        if (!App.isAltBuild()) {
            return false;
        }
        return !NullSafeStrings.areEqual(folderLocalPath, "/WhatsApp") && !NullSafeStrings.startsWith(folderLocalPath, "/WhatsApp/");
    }

    /**
     * Skips null collections, collections with no items, and those whose first item lacks extended
     * data, then syncs items only for a matching folder with a nonzero total count.
     */
    public static void updateMediaItemsForCollections(LongSparseArray<ItemFields> folderArray, List<MediaCollection> collections, SQLiteDatabase db, SyncCallback callback) {
        Iterator iter = collections.iterator();

        while(true) {
            while(true) {
                MediaCollection collection;
                do {
                    do {
                        do {
                            do {
                                if (!iter.hasNext()) {
                                    return;
                                }

                                collection = (MediaCollection)iter.next();
                            } while(collection == null);
                        } while(collection.mediaItems == null);
                    } while(collection.mediaItems.isEmpty());
                } while(collection.mediaItems.get(0).extended == null);

                // The array must be keyed by collection id; getFoldersByCloudIdMap fits because it
                // keys by lastSyncTime, where local sync stores collectionId.
                ItemFields folder = (ItemFields)folderArray.get(collection.collectionId);
                if (folder != null && folder.getTotalCount() != 0) {
                    LongSparseArray<TrackedState> existingItemsMap = DeviceFolderItemDbHelper.queryMapByDeviceFolder(db, folder.id);
                    // Items are synced only when the folder has no stored items yet, with the
                    // empty map passed as the existing state.
                    if (existingItemsMap.size() <= 0) {
                        DeviceFolderItemDbHelper.syncItems(existingItemsMap, collection.mediaItems, folder.id, db, callback);
                    }
                }
            }
        }
    }

    /**
     * Upserts one row per local collection, setting flag 1, and then garbage-collects rows that no
     * source claims.
     */
    public static void syncLocalFolders(List<MediaCollection> collections, SQLiteDatabase db, SyncCallback callback, boolean fullSync) {
        ItemFields old;
        ItemFields newFolder;
        // Matching is case-insensitive because the map keys are lower-cased stored paths and each
        // collection path is lower-cased before lookup.
        HashMap<String, ItemFields> storedFoldersMap = getFoldersByLocalPathMap(db);
        int i;
        // On a full sync every stored row loses flag 1 in memory, so rows whose collection is
        // absent from this pass stay unflagged.
        if (fullSync) {
            for(Iterator itr = storedFoldersMap.values().iterator(); itr.hasNext();) {
                ItemFields folder = (ItemFields)itr.next();
                folder.setFlag(1, false);
            }
        }

        for(Iterator itr1 = collections.iterator(); itr1.hasNext();) {
            MediaCollection collection = (MediaCollection)itr1.next();
            if (collection != null) {
                String path = collection.localPath;
                if (path != null) {
                    // For example, a collection path "/DCIM/Camera" finds a stored row whose path
                    // is "/dcim/camera".
                    old = (ItemFields)storedFoldersMap.get(path.toLowerCase());
                    newFolder = insertOrUpdateFromLocalCollection(old, collection, db);
                    if (newFolder != null) {
                        if (old != null) {
                            // Writing the saved result back into the map entry keeps toCheck
                            // current, so the pass below sees flag 1 set again on rows that were
                            // matched.
                            newFolder.copyTo(old);
                        }

                        callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                    }
                }
            }
        }

        // Only rows loaded at the start are in the map; rows inserted in this pass are never
        // checked for removal.
        ItemFields[] toCheck = (ItemFields[])storedFoldersMap.values().toArray(new ItemFields[storedFoldersMap.size()]);
        ContentValues values = new ContentValues();
        int count = toCheck.length;
        for(i = 0; i < count; ++i) {
            ItemFields folder = toCheck[i];
            // Rows seen only by cloud sync get their state persisted; the single ContentValues is
            // reused because each put replaces the one key it holds.
            if (!folder.hasFlag(1) && folder.hasFlag(2)) {
                values.put("device_folder_state", folder.getFlags());
                if ((new QueryBuilder()).whereLongEquals("device_folder_id", folder.id).update(db, "device_folders", values) > 0) {
                    callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                }
            }
        }

        // Without a full sync flag 1 is never cleared, so only rows already lacking both flags can
        // be removed.
        deleteUnusedFolders(toCheck, db, callback);
    }

    /**
     * Mirrors syncLocalFolders for cloud albums using flag 2, but clears that flag on every call
     * and persists or removes rows only on a full sync.
     */
    public static void syncCloudFolders(Collection<DeviceAlbum> collections, SQLiteDatabase db, SyncCallback callback, boolean fullSync) {
        HashMap<String, ItemFields> storedFoldersMap = getFoldersByLocalPathMap(db);

        ItemFields newFolder;
        ItemFields folder;
        for(Iterator contentValues = storedFoldersMap.values().iterator(); contentValues.hasNext();) {
            newFolder = (ItemFields)contentValues.next();
            // On a partial sync this clearing stays in memory; matched albums get flag 2 back
            // through insertOrUpdateFromCloudAlbum.
            newFolder.setFlag(2, false);
        }

        Iterator itr = collections.iterator();

        while(itr.hasNext()) {
            DeviceAlbum album = (DeviceAlbum)itr.next();
            folder = (ItemFields)storedFoldersMap.get(album.getPath().toLowerCase());
            newFolder = insertOrUpdateFromCloudAlbum(folder, album, db);
            if (newFolder != null) {
                if (folder != null) {
                    newFolder.copyTo(folder);
                }

                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                // The add notification is sent only when no stored row matched, meaning a row was
                // inserted.
                if (folder == null) {
                    callback.notifyItemType(ItemTypeRegistry.DEVICE_FOLDER_ADD);
                }
            }
        }

        if (fullSync) {
            ItemFields[] toCheck = (ItemFields[])storedFoldersMap.values().toArray(new ItemFields[storedFoldersMap.size()]);
            ContentValues values = new ContentValues();
            int count = toCheck.length;

            for(int index = 0; index < count; ++index) {
                ItemFields folder1 = toCheck[index];
                if (!folder1.hasFlag(2) && folder1.hasFlag(1)) {
                    values.put("device_folder_state", folder1.getFlags());
                    if ((new QueryBuilder()).whereLongEquals("device_folder_id", folder1.id).update(db, "device_folders", values) > 0) {
                        callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                    }
                }
            }

            deleteUnusedFolders(toCheck, db, callback);
        }
    }

    public static ItemFields[] getAllFolders(SQLiteDatabase db) {
        return getFolders(db, new QueryBuilder());
    }

    public static ItemFields[] getFolders(SQLiteDatabase db, QueryBuilder where) {
        return queryFolders(db, "device_folders", where);
    }

    /**
     * Returns rows newest device_folder_created_on first, sizing the array from the cursor count;
     * any exception is logged and turns into a null result that callers must check.
     */
    public static ItemFields[] queryFolders(SQLiteDatabase db, String table, QueryBuilder where) {
        Cursor cursor = null;

        ItemFields[] folders;
        ItemFields item;
        try {
            cursor = where.orderByDesc("device_folder_created_on").queryDatabase(db, table, new String[]{"device_folder_id", "device_folder_cloud_id", "device_folder_local_path", "device_folder_name", "device_folder_local_photo_count", "device_folder_local_video_count", "device_folder_cloud_photo_count", "device_folder_cloud_video_count", "device_folder_created_on", "device_folder_state"});
            folders = new ItemFields[cursor.getCount()];
            for (int index = 0; cursor.moveToNext(); ++index) {
                item = new ItemFields();
                item.id = cursor.getLong(0);
                // Long.MIN_VALUE marks a NULL cloud id; saveFolder turns that value back into NULL
                // when writing.
                item.lastSyncTime = cursor.isNull(1) ? Long.MIN_VALUE : cursor.getLong(1);
                item.title = cursor.isNull(2) ? null : cursor.getString(2);
                item.summary = cursor.isNull(3) ? null : cursor.getString(3);
                item.photoCount = cursor.getInt(4);
                item.videoCount = cursor.getInt(5);
                // The cloud photo and video counts are stored in audioCount and otherCount;
                // saveFolder and the count updates use the same mapping.
                item.audioCount = cursor.getInt(6);
                item.otherCount = cursor.getInt(7);
                // A NULL creation time is also read as Long.MIN_VALUE.
                item.totalSize = cursor.isNull(8) ? Long.MIN_VALUE : cursor.getLong(8);
                item.setFlags(cursor.getInt(9));
                folders[index] = item;
            }
        } catch (Exception e) {
            AppLog.error("DeviceFoldersDbHelper", "Failed to receive device folder from database.", e);
            return null;

        } finally {
            Utilities.closeQuietly(cursor);

        }

        return folders;
    }

    public static ItemFields[] getFoldersByCloudIds(SQLiteDatabase db, long[] cloudIds) {
        // The row limit equals the number of requested ids, one row per id.
        return getFolders(db, (new QueryBuilder()).whereLongInArray("device_folder_cloud_id", cloudIds).limit(String.valueOf(cloudIds.length)));
    }

    public static ItemFields[] getFoldersByIds(SQLiteDatabase db, long[] ids) {
        return getFolders(db, (new QueryBuilder()).whereLongInArray("device_folder_id", ids).limit(String.valueOf(ids.length)));
    }

    /**
     * Keys rows by lastSyncTime and skips Long.MIN_VALUE, which means no cloud id. When two rows
     * share a key, the later one in newest-first order, the older row, wins. A failed query yields
     * an empty map.
     */
    public static LongSparseArray<ItemFields> getFoldersByCloudIdMap(SQLiteDatabase db) {

        ItemFields[] storedFolders = getAllFolders(db);
        LongSparseArray result = null;
        if (storedFolders != null) {
            result = new LongSparseArray(storedFolders.length);
            for(int i = 0; i < storedFolders.length; ++i) {
                ItemFields folder = storedFolders[i];
                long key = folder.lastSyncTime;
                if (key != -9223372036854775808L) {
                    result.put(key, folder);
                }
            }
        }
        if (result == null) {
            result = new LongSparseArray();
        }

        return result;
    }

    /**
     * Rows with a null path are left out. Paths that differ only in case collapse to one key, and
     * the oldest row wins. A failed query yields an empty map.
     */
    public static HashMap<String, ItemFields> getFoldersByLocalPathMap(SQLiteDatabase db) {
        ItemFields[] storedFolders = getAllFolders(db);
        HashMap result = null;
        if (storedFolders != null) {
            result = new HashMap(storedFolders.length);
            for(int index = 0; index < storedFolders.length; ++index) {
                ItemFields folder = storedFolders[index];
                String path = folder.title;
                if (path != null) {
                    result.put(path.toLowerCase(), folder);
                }
            }
        }

        if (result == null) {
            result = new HashMap();
        }

        return result;
    }

    /**
     * Copies the values in the array's key order into a plain array for updateFolderItemCounts.
     */
    public static void updateFolderCountsFromArray(LongSparseArray<ItemFields> folderLongSparseArray, SQLiteDatabase db, SyncCallback callback) {
        int size = folderLongSparseArray.size();
        ItemFields[] arr = new ItemFields[size];

        for(int i = 0; i < size; ++i) {
            arr[i] = (ItemFields)folderLongSparseArray.valueAt(i);
        }

        updateFolderItemCounts(arr, db, callback);
    }

    public static void updateFolderCountsFromCollection(Collection<ItemFields> folderList, SQLiteDatabase db, SyncCallback callback) {
        updateFolderItemCounts((ItemFields[])folderList.toArray(new ItemFields[folderList.size()]), db, callback);
    }

    /**
     * An empty array returns before any query. Otherwise one query loads the items of all given
     * folders, and each folder then scans the whole result.
     */
    public static void updateFolderItemCounts(ItemFields[] folders, SQLiteDatabase db, SyncCallback callback) {
        if (folders.length != 0) {
            long[] ids = new long[folders.length];

            for(int index = 0; index < folders.length; ++index) {
                ids[index] = folders[index].id;
            }

            TrackedState[] folderItems = DeviceFolderItemDbHelper.queryItemsWithMedia(db, (new QueryBuilder()).whereLongInArray("device_folder_item_device_folder_id", ids));

            for(int i = 0; i < folders.length; ++i) {
                ItemFields folder = folders[i];
                DeviceFolderItemCounts counts = new DeviceFolderItemCounts();
                // Cloud counts are carried over unchanged; only the local photo and video counts
                // are recomputed.
                counts.cloudPhotoCount = (int) folder.audioCount;
                counts.cloudVideoCount = (int) folder.otherCount;

                // When the query returns null, every folder is saved with zero local counts.
                for(int j = 0; folderItems != null && j < folderItems.length; ++j) {
                    TrackedState folderItem = folderItems[j];
                    // An item belongs to a folder when its endTime equals the folder id. A count
                    // of 1 is tallied as a photo and any other value as a video, so counts 1, 1
                    // and 3 give 2 photos and 1 video.
                    if (folder.id == folderItem.endTime) {
                        if (folderItem.count == 1) {
                            ++counts.photoCount;
                        } else {
                            ++counts.videoCount;
                        }
                    }
                }

                ItemFields newFolder = insertOrUpdateWithCounts(folder, counts, db);
                if (newFolder != null) {
                    // The saved values are copied into the caller's folder object, so it matches
                    // the database row.
                    newFolder.copyTo(folder);
                    callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                }
            }

        }
    }

    /**
     * Throws when both records exist with different ids. Otherwise it builds ContentValues from
     * every column on insert, or only from changed columns on update. It returns the new row id,
     * the old id, or -1 when the insert throws, which is logged rather than rethrown.
     */
    public static long saveFolder(ItemFields newFolder, ItemFields oldFolder, SQLiteDatabase db) throws IllegalArgumentException {
        if (oldFolder != null && oldFolder.id != newFolder.id) {
            throw new IllegalArgumentException("old and new records have different ids");
        } else {
            ContentValues values = new ContentValues();
            if (oldFolder == null || oldFolder.lastSyncTime != newFolder.lastSyncTime) {
                // Long.MIN_VALUE is written as SQL NULL, so an unset cloud id never becomes a
                // stored number.
                values.put("device_folder_cloud_id", newFolder.lastSyncTime != -9223372036854775808L ? newFolder.lastSyncTime : null);
            }

            if (oldFolder == null || !NullSafeStrings.areEqual(oldFolder.title, newFolder.title)) {
                values.put("device_folder_local_path", newFolder.title);
            }

            if (oldFolder == null || !NullSafeStrings.areEqual(oldFolder.summary, newFolder.summary)) {
                values.put("device_folder_name", newFolder.summary);
            }

            if (oldFolder == null || oldFolder.totalSize != newFolder.totalSize) {
                values.put("device_folder_created_on", newFolder.totalSize);
            }

            if (oldFolder == null || oldFolder.photoCount != newFolder.photoCount) {
                values.put("device_folder_local_photo_count", newFolder.photoCount);
            }

            if (oldFolder == null || oldFolder.videoCount != newFolder.videoCount) {
                values.put("device_folder_local_video_count", newFolder.videoCount);
            }

            if (oldFolder == null || oldFolder.audioCount != newFolder.audioCount) {
                values.put("device_folder_cloud_photo_count", newFolder.audioCount);
            }

            if (oldFolder == null || oldFolder.otherCount != newFolder.otherCount) {
                values.put("device_folder_cloud_video_count", newFolder.otherCount);
            }

            if (oldFolder == null || oldFolder.getFlags() != newFolder.getFlags()) {
                values.put("device_folder_state", newFolder.getFlags());
            }

            long id = -1L;
            if (oldFolder == null) {
                try {
                    // The id is not part of the values, so the database assigns it and
                    // insertOrThrow returns it.
                    id = db.insertOrThrow("device_folders", null, values);
                    AppLog.info("DeviceFoldersDbHelper", "created device folder db record: dbid = " + id + " cloudid = " + newFolder.lastSyncTime);
                } catch (Exception e) {
                    AppLog.error("DeviceFoldersDbHelper", "cannot update database record", e);
                }
            } else {
                id = oldFolder.id;
                // When nothing changed no UPDATE runs, yet the old id is still returned as
                // success.
                if (values.size() > 0) {
                    int count = db.update("device_folders", values, "device_folder_id=?", new String[]{String.valueOf(oldFolder.id)});
                    if (count <= 0) {
                        AppLog.warn("DeviceFoldersDbHelper", "no database records updated");
                    }
                }
            }

            return id;
        }
    }

    /**
     * Copies the collection into the row, maps the collection's photo and video counts to the
     * cloud count fields, and sets flag 1; null means the insert failed.
     */
    public static ItemFields insertOrUpdateFromLocalCollection(ItemFields prevFolder, MediaCollection folder, SQLiteDatabase db) throws SQLException, IllegalArgumentException {
        ItemFields newFolder = new ItemFields();
        if (prevFolder != null) {
            prevFolder.copyTo(newFolder);
        }

        newFolder.lastSyncTime = folder.collectionId;
        newFolder.totalSize = folder.createdDate;
        newFolder.title = folder.localPath;
        newFolder.audioCount = folder.photoCount;
        newFolder.otherCount = folder.videoCount;
        newFolder.summary = folder.label;
        newFolder.setFlag(1, true);
        // The hidden state is taken over unless the previous record has flag 2048 set.
        boolean updateHiddenFlag = folder.collectionHidden != null && (prevFolder == null || !prevFolder.hasFlag(2048));
        if (updateHiddenFlag) {
            newFolder.setFlag(1024L, folder.collectionHidden);
        }

        newFolder.id = saveFolder(newFolder, prevFolder, db);
        return newFolder.id == -1L ? null : newFolder;
    }

    /**
     * Sets the path, the name, flag 2 and special-folder flag 64. A new row also gets flag 128
     * and, when isNotWhatsAppFolder holds, flag 32; existing rows keep their copied values of both
     * flags.
     */
    public static ItemFields insertOrUpdateFromCloudAlbum(ItemFields prevFolder, DeviceAlbum album, SQLiteDatabase db) throws SQLException, IllegalArgumentException {
        ItemFields newFolder = new ItemFields();
        boolean isPrevFolderExist = prevFolder != null;
        if (isPrevFolderExist) {
            prevFolder.copyTo(newFolder);
        }

        newFolder.title = album.getPath();
        newFolder.summary = album.getName();
        newFolder.setFlag(2, true);
        newFolder.setFlag(64, FolderPaths.isSpecialFolder(album.getPath()));
        if (!isPrevFolderExist) {
            newFolder.setFlag(128L, true);
            if (isNotWhatsAppFolder(newFolder.title)) {
                newFolder.setFlag(32L, true);
            }
        }

        newFolder.id = saveFolder(newFolder, prevFolder, db);
        return newFolder.id == -1L ? null : newFolder;
    }

    /**
     * Replaces all four counts on a copy of the previous record and saves it; null means the
     * insert failed.
     */
    public static ItemFields insertOrUpdateWithCounts(ItemFields prevFolder, DeviceFolderItemCounts itemCounts, SQLiteDatabase db) throws SQLException, IllegalArgumentException {
        ItemFields newFolder = new ItemFields();
        if (prevFolder != null) prevFolder.copyTo(newFolder);
        newFolder.photoCount = itemCounts.photoCount;
        newFolder.videoCount = itemCounts.videoCount;
        newFolder.audioCount = itemCounts.cloudPhotoCount;
        newFolder.otherCount = itemCounts.cloudVideoCount;
        newFolder.id = DeviceFoldersDbHelper.saveFolder(newFolder, prevFolder, db);
        return newFolder.id == -1 ? null : newFolder;
    }

    /**
     * Holds the tallies that updateFolderItemCounts passes to insertOrUpdateWithCounts; every
     * count starts at zero.
     */
    public static class DeviceFolderItemCounts {
        public int photoCount = 0;
        public int videoCount = 0;
        public int cloudPhotoCount = 0;
        public int cloudVideoCount = 0;

        public DeviceFolderItemCounts() {
        }
    }
}
