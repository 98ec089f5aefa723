/*
 * Creates the MEDIA_CACHE_ITEM table with an integer _id key, a TOKEN text column and required
 * COMPLETE and ACCESS_TIME integers.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MediaCacheTableMigration implements Migration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE 'MEDIA_CACHE_ITEM' ('_id' INTEGER PRIMARY KEY ,'TOKEN' TEXT,'COMPLETE' INTEGER NOT NULL ,'ACCESS_TIME' INTEGER NOT NULL );");
    }

}
