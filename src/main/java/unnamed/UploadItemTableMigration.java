/*
 * Rebuilds the upload item table inside one transaction: the old table is renamed aside, its three
 * indexes are dropped, a new table with added UPLOADED_SIZE and UPLOAD_ID columns is created and
 * indexed, the rows are copied over, and the old table is dropped. If any statement throws,
 * setTransactionSuccessful is skipped and endTransaction rolls every step back.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class UploadItemTableMigration implements DatabaseMigration {
  @Override
  public void upgrade(SQLiteDatabase db) {
    db.beginTransaction();
    try {
      db.execSQL("ALTER TABLE 'UPLOAD_ITEM' RENAME"
          + " TO 'UPLOAD_ITEM_OLD'");
      // The indexes follow the table through the rename and keep their names, so they must be
      // dropped before indexes with the same names are created on the new table.
      db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_TOKEN");
      db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_IS_FIRST");
      db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_CATEGORY");
      db.execSQL("CREATE TABLE 'UPLOAD_ITEM' ("
          + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
          + "'TOKEN' TEXT NOT NULL ,'GALLERY_ID' INTEGER NOT NULL ,"
          + "'MEDIA_TYPE' TEXT NOT NULL ,'NAME' TEXT NOT NULL ,"
          + "'URI' TEXT NOT NULL ,'CONTENT_LENGTH' INTEGER NOT NULL ,"
          + "'CONTENT_HASH' TEXT,"
          + "'CREATED_ON' INTEGER NOT NULL ,"
          + "'MODIFIED_ON' INTEGER NOT NULL ,"
          + "'ADDED_ON' INTEGER NOT NULL ," + "'FINISHED_ON' INTEGER NOT NULL ,"
          + "'ALBUM_NAME' TEXT,'ALBUM_ID' TEXT,'PRIORITY' INTEGER NOT NULL ,"
          + "'SUCCESSFUL' INTEGER NOT NULL ,'AUTOMATIC' INTEGER NOT NULL ,"
          + "'THUMBNAIL_KEY' TEXT NOT NULL ,"
          + "'IS_FIRST' INTEGER NOT NULL ,'CATEGORY' INTEGER NOT NULL ,"
          + "'UPLOADED_SIZE' INTEGER," + "'UPLOAD_ID' TEXT,"
          + "'NEXT_ITEM_ID' INTEGER" + ");");
      db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_TOKEN"
          + " ON UPLOAD_ITEM (TOKEN);");
      db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_IS_FIRST"
          + " ON UPLOAD_ITEM (IS_FIRST);");
      db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_CATEGORY"
          + " ON UPLOAD_ITEM (CATEGORY);");
      // Rows keep their _id values; each copied row gets UPLOADED_SIZE 0 and an empty UPLOAD_ID
      // string.
      db.execSQL("INSERT INTO 'UPLOAD_ITEM' ('_id',TOKEN, "
          + "GALLERY_ID, MEDIA_TYPE, NAME," + "URI,CONTENT_LENGTH,"
          + "CONTENT_HASH,CREATED_ON, " + "MODIFIED_ON,ADDED_ON,"
          + "FINISHED_ON," + "ALBUM_NAME, ALBUM_ID,PRIORITY ,"
          + "SUCCESSFUL, AUTOMATIC,THUMBNAIL_KEY,IS_FIRST,CATEGORY,"
          + "UPLOADED_SIZE,UPLOAD_ID,NEXT_ITEM_ID" + ")" + "SELECT "
          + "_id,TOKEN, GALLERY_ID, MEDIA_TYPE, NAME,"
          + "URI,CONTENT_LENGTH,CONTENT_HASH,CREATED_ON, "
          + "MODIFIED_ON,ADDED_ON,FINISHED_ON," + "ALBUM_NAME, ALBUM_ID,PRIORITY ,"
          + "SUCCESSFUL, AUTOMATIC,THUMBNAIL_KEY,IS_FIRST,CATEGORY,"
          + "0,'',NEXT_ITEM_ID FROM 'UPLOAD_ITEM_OLD'");
      // Dropped only after the copy, since the insert above reads from this table.
      db.execSQL("DROP TABLE 'UPLOAD_ITEM_OLD'");
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
