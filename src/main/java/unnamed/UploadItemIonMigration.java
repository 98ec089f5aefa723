/*
 * Adds an INTEGER NOT NULL column ION to UPLOAD_ITEM; existing rows get the default 0.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class UploadItemIonMigration implements DatabaseMigration
{
    @Override
    public void upgrade(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE " + "'UPLOAD_ITEM'" +
            " ADD COLUMN " + "'ION'" + " INTEGER NOT NULL DEFAULT 0;");
    }
}
