package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Marks a drive's comments as seen: those of one media item when an item id is given, otherwise
 * all of them, and then the drive's unseen comment counter is reset.
 */
public class ResetUnseenCommentsTask implements PaintFactory, DatabaseAction {

	public final long driveId;
	/**
	 * Long.MIN_VALUE when the comments of the whole drive were seen.
	 */
	public final long mediaItemId;

	public ResetUnseenCommentsTask(long driveId) {
		this(driveId, Long.MIN_VALUE);
	}

	public ResetUnseenCommentsTask(long driveId, long mediaItemId) {
		this.driveId = driveId;
		this.mediaItemId = mediaItemId;
	}

	@Override
	public SyncResult createPaint(SyncContext context) {
		context.enqueue(this);
		return SyncResult.Ok;
	}

	@Override
	public void execute(SQLiteDatabase db, SyncCallback callback) {
		QueryBuilder query = new QueryBuilder().setTable("mi_drive_comments")
				.whereLongEquals("mi_drive_comment_mi_drive_id", driveId)
				.whereNotZero("mi_drive_comment_is_new");
		if (mediaItemId != Long.MIN_VALUE) {
			query.whereLongEquals("mi_drive_comment_media_item_id", mediaItemId);
		}
		ContentValues seen = new ContentValues();
		seen.put("mi_drive_comment_is_new", Boolean.FALSE);
		// Nothing else changes when no comment was new.
		int cleared = query.updateTable(db, seen);
		if (cleared == 0) {
			return;
		}
		// The drive's counter only counts the comments still new, so it is read again afterwards.
		int stillNew = new QueryBuilder().setTable("mi_drive_comments")
				.whereLongEquals("mi_drive_comment_mi_drive_id", driveId)
				.whereNotZero("mi_drive_comment_is_new")
				.countDefaultTable(db);
		ContentValues counter = new ContentValues();
		counter.put("mi_drive_unseen_comments", stillNew);
		// As for viewed items, the cleared count is kept so that a refresh which still reports
		// these comments as new does not count them again.
		counter.put("mi_drive_locally_viewed_comments", cleared);
		new QueryBuilder().setTable("mi_drives")
				.whereLongEquals("mi_drive_id", driveId)
				.updateTable(db, counter);
		callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
		callback.notifyChange(CollectionSortColumns.DRIVES.uri);
	}
}
