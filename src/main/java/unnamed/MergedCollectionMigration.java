/*
 * Schema upgrade that adds local-copy and cloud-copy flags to merged collection items, derives
 * both flags from the existing rows, and then marks every row as pending sync.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MergedCollectionMigration implements DatabaseMigration
{
  @Override
  public void upgrade(SQLiteDatabase db)
  {
    db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ITEM_DB' ADD COLUMN 'HAS_LOCAL_COPY' INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ITEM_DB' ADD COLUMN 'HAS_CLOUD_COPY' INTEGER NOT NULL DEFAULT 0");

    // Long.MIN_VALUE in LOCAL_ID or CLOUD_ID counts as no id, and any other value sets the
    // matching flag. The cloud check also reads the PENDING_SYNC bits worth 1 or 4, so it must run
    // before the reset below.
    db.execSQL("UPDATE 'MERGED_COLLECTION_ITEM_DB' SET HAS_LOCAL_COPY = 1 WHERE LOCAL_ID != ?", new Object[]{Long.MIN_VALUE});
    db.execSQL("UPDATE 'MERGED_COLLECTION_ITEM_DB' SET HAS_CLOUD_COPY = 1 WHERE CLOUD_ID != ? OR PENDING_SYNC & 5 != 0", new Object[]{Long.MIN_VALUE});

    // mark every item as pending sync
    db.execSQL("UPDATE 'MERGED_COLLECTION_ITEM_DB' SET PENDING_SYNC = 1");
  }
}
