/*
 * Migration step that adds a nullable text column STREAM_URL to the MERGED_MEDIA_ITEM_DB table,
 * leaving existing rows at NULL.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AddStreamUrlColumnUpgrade implements DatabaseMigration {

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB' ADD COLUMN 'STREAM_URL' TEXT;");
    }
}
