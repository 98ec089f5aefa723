package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Adds separate {@code HAS_LOCAL_COPY} and {@code HAS_CLOUD_COPY} boolean columns.
 */
public class MergedCollectionCopyColumnsMigration implements DatabaseMigration {

	@Override
	public void upgrade(SQLiteDatabase db) {
		// NOT NULL DEFAULT 0 gives existing rows 0 until the updates below set them.
		db.execSQL(
				"ALTER TABLE 'MERGED_COLLECTION_DB' "
						+ "ADD COLUMN 'HAS_LOCAL_COPY' INTEGER NOT NULL DEFAULT 0");
		// Rows whose CLOUD_ID isn't Long.MIN_VALUE, or whose PENDING_SYNC has bit 8, count as
		// cloud copies. Masking with -13 clears bits 4 and 8. For example, 13 & -13 = 1, and then
		// | 2 gives 3.
		db.execSQL(
				"ALTER TABLE 'MERGED_COLLECTION_DB' "
						+ "ADD COLUMN 'HAS_CLOUD_COPY' INTEGER NOT NULL DEFAULT 0");
		// Update local flag from the LOCAL column.
		db.execSQL("UPDATE 'MERGED_COLLECTION_DB' "
				+ "SET HAS_LOCAL_COPY = LOCAL");
		// Update cloud flag from the cloud id and the pending sync flags.
		db.execSQL("UPDATE 'MERGED_COLLECTION_DB' "
				+ "SET HAS_CLOUD_COPY = 1 "
				+ "WHERE CLOUD_ID != ? OR PENDING_SYNC & 8 != 0",
				new Object[]{Long.MIN_VALUE});
		// Clear the 4 and 8 bits of PENDING_SYNC and set the 2 bit.
		db.execSQL("UPDATE 'MERGED_COLLECTION_DB' "
				+ "SET PENDING_SYNC = PENDING_SYNC & ? | ?",
				new Object[]{-13, 2});
	}
}
