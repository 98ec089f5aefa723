/*
 * Migration that adds a non-null integer ADDED_ON column to the merged collection item table, so
 * existing rows get 0.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AddedOnColumnUpgrade implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ITEM_DB' ADD COLUMN 'ADDED_ON' INTEGER NOT NULL DEFAULT 0;");
    }
}
