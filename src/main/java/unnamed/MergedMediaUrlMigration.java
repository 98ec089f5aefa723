/*
 * Schema upgrade that adds three nullable text columns to the merged media item table, one each
 * for adaptive HLS, adaptive DASH and plain HLS URLs.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MergedMediaUrlMigration implements DatabaseMigration {
  @Override
  public void upgrade(SQLiteDatabase db) {
    db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB'"
        + " ADD COLUMN 'ADAPTIVE_HLS_URL' TEXT;");
    db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB'"
            + " ADD COLUMN 'ADAPTIVE_DASH_URL' TEXT;");
    db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB'"
          + " ADD COLUMN 'HLS_URL' TEXT;");
  }
}
