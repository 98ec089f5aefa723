/*
 * Opens a per-user SQLite database whose file name comes from the user id, at schema version 1.
 * onConfigure turns on write-ahead logging, foreign keys and the app locale for each connection,
 * before onCreate runs. onCreate builds the whole schema through createTables, which mixes raw SQL
 * with table-definition builders, and onUpgrade makes no changes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    public final Context context;

    public UserDatabaseHelper(final Context context, final long userId) {
        // Version 1 with a null cursor factory, so SQLite's default cursors are used; each user id
        // opens its own file.
        super(context, buildDatabaseFileName(userId), null, 1);
        this.context = context;
    }

    public static String buildDatabaseFileName(final long userId) {
        // Locale.ROOT keeps the digits ASCII whatever the default locale is; user id 42 gives
        // user-42.db.
        return String.format(Locale.ROOT, "user-%d.db", userId);
    }

    public static void createTables(final SQLiteDatabase db) {
        // The raw CREATE TABLE statements have no IF NOT EXISTS, so running this against an
        // existing schema throws.
        db.execSQL("CREATE TABLE cache_file_info(_id INTEGER PRIMARY KEY AUTOINCREMENT , item_id TEXT NOT NULL," +
                " width INTEGER NOT NULL, height INTEGER NOT NULL, cloud_type INTEGER NOT NULL, subfolder TEXT NOT NULL," +
                " file_name TEXT NOT NULL, last_time INTEGER NOT NULL, create_time INTEGER NOT NULL , file_size INTEGER NOT NULL );");
        // Lets cache entries be found by item_id without a full table scan.
        db.execSQL("CREATE INDEX ind_item_id on cache_file_info (item_id);");
        MediaColumns.getTable().createTable(db).execute();
        db.execSQL("CREATE TABLE collections (_id INTEGER PRIMARY KEY AUTOINCREMENT, cloud_id INTEGER UNIQUE, local_id INTEGER UNIQUE, name TEXT NOT NULL, created_on INTEGER NOT NULL DEFAULT 0, videos_count INTEGER NOT NULL DEFAULT 0, photos_count INTEGER NOT NULL DEFAULT 0, total_count INTEGER NOT NULL DEFAULT 0, local_path TEXT, state INTEGER NOT NULL DEFAULT 0)");
        // Deleting a collection or a media item removes its collection_items rows, which holds
        // only because onConfigure enables foreign keys.
        db.execSQL("CREATE TABLE collection_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, cloud_id INTEGER, collection_id INTEGER NOT NULL REFERENCES collections(_id) ON DELETE CASCADE, media_item_id INTEGER NOT NULL REFERENCES media_items (media_item_id) ON DELETE CASCADE, added_to_collection_on INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL DEFAULT 0)");
        DriveQueries.getTable().createTable(db).execute();
        MiDrivePageColumns.getTable().createTable(db).execute();
        DriveItemsTable.getTable().createTable(db).execute();
        DriveMemberTable.getSchema().createTable(db).execute();
        CommentTables.table().createTable(db).execute();
        TagsSchema.getTable().createTable(db).execute();
        FolderColumns.getTable().createTable(db).execute();
        // Every index here is created after its table, as CREATE INDEX requires.
        FolderColumns.getTable().createIndex(db).named("media_item_tags_tag_id").on(new Column[]{FolderColumns.tagIdColumn}).execute();
        FolderColumns.getTable().createIndex(db).named("media_item_tags_media_item_id").on(new Column[]{FolderColumns.mediaItemIdColumn}).execute();
        MiDriveTagsTable.getTable().createTable(db).execute();
        MiDriveTagsTable.getTable().createIndex(db).named("mi_drive_tags_mi_drive_id").on(new Column[]{MiDriveTagsTable.driveIdColumn}).execute();
        // ON DELETE SET NULL keeps the upload record when its media item is deleted and only
        // clears the link.
        db.execSQL("CREATE TABLE recent_uploads (recent_upload_id INTEGER PRIMARY KEY AUTOINCREMENT, recent_upload_media_item_id INTEGER REFERENCES media_items (media_item_id) ON DELETE SET NULL, recent_upload_file_name TEXT, recent_upload_file_size INTEGER NOT NULL DEFAULT 0, recent_upload_finished_on INTEGER NOT NULL DEFAULT 0, recent_upload_status INTEGER NOT NULL DEFAULT 0, recent_upload_status_code INTEGER NOT NULL DEFAULT 0)");
        DriveItemsTable.getTable().createIndex(db).named("mi_drive_items_index").on(new Column[]{DriveItemsTable.driveIdColumn, DriveItemsTable.pageIdColumn, DriveItemsTable.positionColumn, DriveItemsTable.columnColumn}).execute();
        MiDrivePageColumns.getTable().createIndex(db).named("mi_drive_pages_index").on(new Column[]{MiDrivePageColumns.driveIdColumn, MiDrivePageColumns.positionColumn}).execute();
        TagsSchema.getTable().createIndex(db).named("tag_normalized_name").on(new Column[]{TagsSchema.tagNormalizedName}).execute();
        db.execSQL("CREATE TABLE device_folders (device_folder_id INTEGER PRIMARY KEY AUTOINCREMENT, device_folder_cloud_id INTEGER, device_folder_local_path TEXT, device_folder_name TEXT, device_folder_local_photo_count INTEGER NOT NULL DEFAULT 0, device_folder_local_video_count INTEGER NOT NULL DEFAULT 0, device_folder_cloud_photo_count INTEGER NOT NULL DEFAULT 0, device_folder_cloud_video_count INTEGER NOT NULL DEFAULT 0, device_folder_created_on INTEGER NOT NULL DEFAULT 0, device_folder_state INTEGER NOT NULL DEFAULT 0)");
        // Folder items are deleted together with either their media item or their device folder.
        db.execSQL("CREATE TABLE device_folder_items (device_folder_item_id INTEGER PRIMARY KEY AUTOINCREMENT, device_folder_item_cloud_id INTEGER, device_folder_item_media_item_id INTEGER NOT NULL REFERENCES media_items (media_item_id) ON DELETE CASCADE, device_folder_item_device_folder_id INTEGER NOT NULL REFERENCES device_folders (device_folder_id) ON DELETE CASCADE, device_folder_item_added_on INTEGER NOT NULL DEFAULT 0, device_folder_item_state INTEGER NOT NULL DEFAULT 0)");
        BackoffStateTable.getTable().createTable(db).execute();
        // Unique on the pair of kind and target, so each pair has at most one backoff row.
        BackoffStateTable.getTable().createIndex(db).unique().named("backoff_state_unique").on(new Column[]{BackoffStateTable.kindColumn, BackoffStateTable.targetColumn}).execute();
        KeyValuesTable.getTable().createTable(db).execute();
        MediaCacheTable.getTable().createTable(db).execute();
        EventLogTable.getTable().createTable(db).execute();
        DriveSuggestionsTable.getTable().createTable(db).execute();
        QuestionsTable.getTable().createTable(db).execute();
        DriveStyleSchema.getTable().createTable(db).execute();
        // Seeds the style rows, so this call has to follow the table creation just above it.
        DriveStyleSchema.insertStyles(db);
        SharingTargetsTable.getTableDefinition().createTable(db).execute();
        OperationsTable.getTable().createTable(db).execute();
        CopyMediaItemTable.getTableDefinition().createTable(db).execute();
    }

    @Override
    public void onConfigure(final SQLiteDatabase db) {
        // WAL lets readers continue while a write is in progress.
        db.enableWriteAheadLogging();
        // SQLite leaves foreign keys off on each connection by default; without this, the
        // REFERENCES and ON DELETE clauses in createTables are not enforced.
        db.setForeignKeyConstraintsEnabled(true);
        // Sets the locale that SQLite uses for its LOCALIZED collation.
        db.setLocale(AppLocaleFormats.getLocale(this.context));
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is new, so the schema is
        // built once per user file.
        AppLog.info("MMUserDatabase", "creating %s", this.getDatabaseName());
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
