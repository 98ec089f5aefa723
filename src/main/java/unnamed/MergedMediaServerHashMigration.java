package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MergedMediaServerHashMigration implements DatabaseUpgrader2 {
    @Override // unnamed.DatabaseUpgrader2
    public void upgrade(SQLiteDatabase db) {
        // Existing rows get NULL. Running this twice fails because the column already exists.
        db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB' ADD COLUMN 'SERVER_HASH' TEXT;");
    }
}
