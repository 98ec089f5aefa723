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
		// Loaded once for all rows, and deleteUnused runs only after every row is saved. tagValues
		// is reused across rows.
		TagStore2.TagIndex tagIndex = TagStore2.loadAllTags(db);
		for (ContentRow each : rows) {
			TagStore2.saveTagFromItem(db, callback, tagValues, tagIndex, each);
		}
		TagStore2.deleteUnused(db, callback, tagIndex);
	}

}
