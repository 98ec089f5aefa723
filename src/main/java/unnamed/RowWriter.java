/*
 * Database action that syncs tags for a list of rows. It loads the existing tag index once, saves
 * each row's tags against it while reusing one ContentValues, then deletes tags left unused.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class RowWriter implements DatabaseAction {
	public final List<ContentRow> rows;

	public RowWriter(List<ContentRow> rows) {
		this.rows = rows;
	}

	@Override
	public void execute(SQLiteDatabase db, SyncCallback callback) {
		ContentValues tagValues = new ContentValues();
		TagSyncWriter.TagIndex tagIndex = TagSyncWriter.loadAllTags(db);
		for (ContentRow each : rows) {
			TagSyncWriter.saveTagFromItem(db, callback, tagValues, tagIndex, each);
		}
		TagSyncWriter.deleteUnused(db, callback, tagIndex);
	}

}
