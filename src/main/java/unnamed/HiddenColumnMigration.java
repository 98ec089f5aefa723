/*
 * Adds a HIDDEN integer column to both merged-collection tables; NOT NULL DEFAULT 0 gives every
 * existing row the value 0.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class HiddenColumnMigration implements DatabaseMigration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_DB' ADD COLUMN 'HIDDEN' INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ITEM_DB' ADD COLUMN 'HIDDEN' INTEGER NOT NULL DEFAULT 0;");
    }
}
