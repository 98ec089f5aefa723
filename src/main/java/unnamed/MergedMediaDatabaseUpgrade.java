package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the merged media and collection tables. Each starts with the columns that the later
 * steps read before adding their own: the local and cloud ids of collection items, and the local
 * flag and cloud id of collections.
 */
public class MergedMediaDatabaseUpgrade implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS 'MERGED_MEDIA_ROOT_DB' ('_id' INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'MERGED_MEDIA_ITEM_DB' ('_id' INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'MERGED_COLLECTION_ROOT_DB' ('_id' INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'MERGED_COLLECTION_DB' ('_id' INTEGER PRIMARY KEY ,"
                + "'LOCAL' INTEGER NOT NULL DEFAULT 0 ,'CLOUD_ID' INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'MERGED_COLLECTION_ITEM_DB' ('_id' INTEGER PRIMARY KEY ,"
                + "'LOCAL_ID' INTEGER NOT NULL DEFAULT 0 ,'CLOUD_ID' INTEGER NOT NULL DEFAULT 0);");
    }
}
