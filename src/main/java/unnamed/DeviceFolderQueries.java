/*
 * Reads device folders and their media items from a content provider through QueryBuilder cursors,
 * turning each row into a MediaContainer or MediaItem5 and closing the cursor on every path.
 * getDeviceFolder filters queryDeviceFolders by id and keeps the first row. On failure the two
 * readers differ: queryDeviceFolders logs and returns null or a partly filled array, while
 * loadMediaItems returns the partial array without logging.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class DeviceFolderQueries {
    public static MediaContainer getDeviceFolder(Context context, long deviceFolderId) {
        MediaContainer[] folders = queryDeviceFolders(context, new QueryBuilder().whereLongEquals(
                "device_folder_id", deviceFolderId).orderBy("device_folder_name COLLATE LOCALIZED ASC"));
        // Yields null both for a failed query and for no matching row.
        return folders == null || folders.length == 0 ? null : folders[0];
    }

    public static MediaItem5[] loadMediaItems(Context context, long deviceFolderId) {
        Cursor cursor = null;
        MediaItem5[] itemArray = null;
        try {
            // Rows come newest first by the encoded-on column.
            cursor = new QueryBuilder().orderByDesc("media_item_encoded_on").queryWithContext(context,
                    CollectionSortColumns.DEVICE_FOLDERS.childUri(deviceFolderId, "items"),
                    MediaItem5.DEVICE_FOLDER_COLUMNS);
            int itemIndex = 0;
            // Sized from the row count up front, so a failure mid-read leaves trailing null slots.
            itemArray = new MediaItem5[cursor.getCount()];
            while (cursor.moveToNext()) {
                itemArray[itemIndex] = MediaItem5.fromCursorExternal(cursor, itemIndex);
                itemIndex++;
            }
            Utilities.closeQuietly(cursor);
            return itemArray;
        } catch (Exception exception) {
            // Returns whatever was read before the failure (null if nothing was allocated)
            Utilities.closeQuietly(cursor);
            return itemArray;
        } catch (Throwable throwable) {
            Utilities.closeQuietly(cursor);
            // Errors that are not Exceptions are rethrown after the cursor is closed.
            throw throwable;
        }
    }

    public static MediaContainer[] queryDeviceFolders(Context context, QueryBuilder queryBuilder) {
        Cursor cursor = null;
        MediaContainer[] mediaFolderItems = null;
        try {
            cursor = queryBuilder.queryWithContext(context, CollectionSortColumns.DEVICE_FOLDERS.uri,
                            MediaContainer.FOLDER_PROJECTION);

            mediaFolderItems = new MediaContainer[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                mediaFolderItems[i] = MediaContainer.fromCursor(cursor);
            }
        } catch (Exception e) {
            AppLog.error("DeviceFoldersContentHelper", "Failed to load Device folders from content " +
                "provider", e);
        } finally {
            Utilities.closeQuietly(cursor);
        }
        return mediaFolderItems;
    }
}
