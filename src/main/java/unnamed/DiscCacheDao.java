/*
 * Persists disc-cache file records in the SQLite table cache_file_info and reads them back as
 * CacheFileInfo objects. Each write runs its statement inside its own transaction. An exception is
 * logged and then rolled back, because endTransaction runs without setTransactionSuccessful; it is
 * not thrown to the caller. The two lookups run a query, wrap the Cursor in FileInfoCursor so the
 * column indexes are resolved once, and map each row through readFileInfo. readFileInfo turns the
 * stored cloud_type number back into an ImageSize via findTypeByCode. The SQL lives in the nested
 * Queries holder, and its column order must match the bind arrays built here.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscCacheDao {

    private static final String TAG = "ICDiscCacheDbDao";
    public final SQLiteDatabase database;

    public DiscCacheDao(SQLiteDatabase database) {
        this.database = database;
    }

    public void insert(CacheFileInfo fileInfo) {
        // The order of these values must match the column list in Queries.INSERT. The image size
        // is stored as its pixel size, not as a name, and findTypeByCode reverses that on read.
        // _id is not bound, so the database assigns it.
        String[] bindArgs = { fileInfo.getItemId(), String.valueOf(fileInfo.getWidth()), String.valueOf(fileInfo.getHeight()),
                String.valueOf(fileInfo.getCloudType().getPixelSize()), fileInfo.getSubfolder(), fileInfo.getFileName(),
                String.valueOf(fileInfo.getLastTime()), String.valueOf(fileInfo.getCreateTime()),
                String.valueOf(fileInfo.getFileSize()) };

        database.beginTransaction();
        try {
            database.execSQL(Queries.INSERT, bindArgs);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            // Any failure is only logged, keyed by the item id. The caller gets no signal that the
            // row was not written.
            AppLog.error(TAG, "Error inserting: id = %s", ex, fileInfo.getItemId());
        } finally {
            database.endTransaction();
        }
    }

    public void update(CacheFileInfo fileInfo) {
        // These are the same nine values as in insert, plus the row's _id from getId for the
        // WHERE clause. Only that one row gets these values.
        String[] bindArgs = { fileInfo.getItemId(), String.valueOf(fileInfo.getWidth()), String.valueOf(fileInfo.getHeight()),
                String.valueOf(fileInfo.getCloudType().getPixelSize()), fileInfo.getSubfolder(), fileInfo.getFileName(),
                String.valueOf(fileInfo.getLastTime()), String.valueOf(fileInfo.getCreateTime()),
                String.valueOf(fileInfo.getFileSize()), String.valueOf(fileInfo.getId()) };

        database.beginTransaction();
        try {
            database.execSQL(Queries.UPDATE, bindArgs);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            AppLog.error(TAG, "Error updating: id = %s", e, fileInfo.getItemId());
        } finally {
            database.endTransaction();
        }
    }

    public void delete(CacheFileInfo fileInfo) {
        // The row is matched only by _id. fileInfo must therefore carry the id read back from the
        // table (see readFileInfo), not a fresh object whose id was never set.
        String[] bindArgs = { String.valueOf(fileInfo.getId()) };
        database.beginTransaction();
        try {
            database.execSQL(Queries.DELETE, bindArgs);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            AppLog.error(TAG, "Error deleting ", e);
        } finally {
            database.endTransaction();
        }
    }

    public List<CacheFileInfo> findByItemId(String itemId) {
        Cursor cursor = null;

        // Stays an immutable empty list when there are no rows or the query fails, so callers must
        // not add to the result in that case.
        List<CacheFileInfo> cacheFileInfoList = Collections.emptyList();
        try {
            cursor = database.rawQuery(Queries.SELECT_BY_ITEM_ID, new String[] { itemId });

            if (cursor.moveToFirst()) {
                // The list is assigned before the loop starts. If an exception occurs partway
                // through, the rows read so far are still returned.
                cacheFileInfoList = new ArrayList<>(cursor.getCount());
                FileInfoCursor theCursor = new FileInfoCursor(cursor);

                do {
                    CacheFileInfo object = readFileInfo(theCursor);
                    cacheFileInfoList.add(object);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Error in selectFileInfosByKey()", e);
        } finally {
            // Runs for every exit path, including failures, and tolerates a cursor that was never
            // opened or is already closed.
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLog.error(TAG, "Error closing the cursor.", e);
                }
            }
        }
        return cacheFileInfoList;
    }

    public CacheFileInfo findByFileName(String fileName) {
        // A null name returns null without querying, since rawQuery would receive a null bind
        // argument.
        if (fileName == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(Queries.SELECT_BY_FILE_NAME, new String[] { fileName });

            if (cursor.moveToFirst()) {
                FileInfoCursor theCursor = new FileInfoCursor(cursor);
                // Only the first matching row is used; any other rows with the same file_name are
                // ignored. The finally block still closes the cursor after this return.
                return readFileInfo(theCursor);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Error in selectFileInfoByName()", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLog.error(TAG, "Error closing the cursor.", e);
                }
            }
        }
        return null;
    }

    public final CacheFileInfo readFileInfo(FileInfoCursor c) {
        CacheFileInfo fileInfo = new CacheFileInfo();
        fileInfo.setId(c.getId());
        fileInfo.setItemId(c.getItemId());
        fileInfo.setWidth(c.getWidth());
        fileInfo.setHeight(c.getHeight());
        // cloud_type holds a pixel size, which is mapped back to an ImageSize here rather than
        // stored as an object.
        fileInfo.setCloudType(findTypeByCode(c.getCloudType()));
        fileInfo.setSubfolder(c.getSubfolder());
        fileInfo.setFileName(c.getFileName());
        fileInfo.setLastTime(c.getLastTime());
        fileInfo.setCreateTime(c.getCreateTime());
        fileInfo.setFileSize(c.getFileSize());
        return fileInfo;
    }

    /**
     * Linear scan over ImageSize.getLargerSizes(). A code that no size in that list reports, for
     * example a pixel size written by a size outside it, falls back to ImageSize.THUMB instead of
     * failing.
     */
    public final ImageSize findTypeByCode(int code) {
        for (ImageSize imageSize : ImageSize.getLargerSizes()) {
            if (imageSize.getPixelSize() == code) {
                return imageSize;
            }
        }

        return ImageSize.THUMB;
    }

    private static class Queries {

        /**
         * Rows for one item come back smallest first, ordered by width and then by height.
         */
        private static final String SELECT_BY_ITEM_ID =
                "SELECT _id, item_id, width,  height, cloud_type, subfolder, file_name, last_time, create_time, file_size "
                        + "FROM cache_file_info WHERE item_id = ? ORDER BY width ASC, height ASC";
        private static final String SELECT_BY_FILE_NAME =
                "SELECT _id, item_id, width,  height, cloud_type, subfolder, file_name, last_time, create_time, file_size "
                        + "FROM cache_file_info WHERE file_name = ? ";
        private static final String INSERT =
                "INSERT INTO cache_file_info (item_id, width, height, cloud_type, subfolder,  file_name, last_time, "
                        + "create_time, file_size) "
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        private static final String UPDATE =
                "UPDATE cache_file_info SET item_id = ?, width = ?, height = ?, cloud_type = ?, subfolder = ?, "
                        + "file_name = ?, last_time = ?, create_time = ?, file_size = ? WHERE _id = ? ";

        private static final String DELETE = "delete from CACHE_FILE_INFO where _id = ?";

        private Queries() {
            // do nothing
        }
    }

    /**
     * Looks up each column index once when built. Every getter then reads the cursor's current
     * row, so its result depends on where the cursor was moved last.
     */
    public static class FileInfoCursor {

        public final Cursor cursor;

        public final int idColumn;
        public final int itemIdColumn;
        public final int widthColumn;
        public final int heightColumn;
        public final int cloudTypeColumn;
        public final int subfolderColumn;
        public final int fileNameColumn;
        public final int lastTimeColumn;
        public final int createTimeColumn;
        public final int fileSizeColumn;

        public FileInfoCursor(Cursor cursor) {
            this.cursor = cursor;
            // The names must match the SELECT lists in Queries. getColumnIndex returns -1 for a
            // column that is absent.
            idColumn = cursor.getColumnIndex("_id");
            itemIdColumn = cursor.getColumnIndex("item_id");
            widthColumn = cursor.getColumnIndex("width");
            heightColumn = cursor.getColumnIndex("height");
            cloudTypeColumn = cursor.getColumnIndex("cloud_type");
            subfolderColumn = cursor.getColumnIndex("subfolder");
            fileNameColumn = cursor.getColumnIndex("file_name");
            lastTimeColumn = cursor.getColumnIndex("last_time");
            createTimeColumn = cursor.getColumnIndex("create_time");
            fileSizeColumn = cursor.getColumnIndex("file_size");
        }

        public int getCloudType() {
            return cursor.getInt(cloudTypeColumn);
        }

        public long getCreateTime() {
            return cursor.getLong(createTimeColumn);
        }

        public String getFileName() {
            return cursor.getString(fileNameColumn);
        }

        public long getFileSize() {
            return cursor.getLong(fileSizeColumn);
        }

        public int getHeight() {
            return cursor.getInt(heightColumn);
        }

        public long getId() {
            return cursor.getLong(idColumn);
        }

        public String getItemId() {
            return cursor.getString(itemIdColumn);
        }

        public long getLastTime() {
            return cursor.getLong(lastTimeColumn);
        }

        public String getSubfolder() {
            return cursor.getString(subfolderColumn);
        }

        public int getWidth() {
            return cursor.getInt(widthColumn);
        }
    }
}
