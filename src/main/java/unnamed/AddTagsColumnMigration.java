/*
 * Schema upgrade step that adds a nullable text column, ADD_TO_TAGS, to the UPLOAD_ITEM table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AddTagsColumnMigration implements DatabaseMigration
{
  @Override
  public void upgrade(SQLiteDatabase db)
  {
    db.execSQL("ALTER TABLE 'UPLOAD_ITEM' ADD COLUMN 'ADD_TO_TAGS' TEXT;");
  }
}
