/*
 * Declares the device_folders table as static Column fields registered on one TableBuilder, then
 * builds the TableDef from them. Static fields initialize in textual order, so every column must
 * be declared above TABLE; a column placed below it is registered only after build() has run.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Columns of the device_folders table.
 * Can be used to instantiate table and access columns.
 */
public final class DeviceFolderTable {
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("device_folders");
    public static final Column ID = TABLE_BUILDER.idColumn("device_folder_id");
    public static final Column CLOUD_ID = TABLE_BUILDER.longColumn("device_folder_cloud_id");
    public static final Column LOCAL_PATH = TABLE_BUILDER.textColumn("device_folder_local_path");
    public static final Column NAME = TABLE_BUILDER.textColumn("device_folder_name");
    public static final Column LOCAL_PHOTO_COUNT = TABLE_BUILDER.integerColumn("device_folder_local_photo_count");
    public static final Column LOCAL_VIDEO_COUNT = TABLE_BUILDER.integerColumn("device_folder_local_video_count");
    public static final Column CLOUD_PHOTO_COUNT = TABLE_BUILDER.integerColumn("device_folder_cloud_photo_count");
    public static final Column CLOUD_VIDEO_COUNT = TABLE_BUILDER.integerColumn("device_folder_cloud_video_count");

    public static final Column CREATED_ON = TABLE_BUILDER.integerColumn("device_folder_created_on");
    public static final Column STATE = TABLE_BUILDER.integerColumn("device_folder_state");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }

    /**
     * Returns a query on the device folders table of the given database.
     */
    public static SelectQuery createTable(SQLiteDatabase dbInstance) {
        // Returns a select query on TABLE for the given database; nothing is created here.
        return TABLE.select(dbInstance);
    }
}
