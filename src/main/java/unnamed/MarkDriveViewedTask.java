/*
 * Marks a drive's items as viewed as one queued database action; createPaint only enqueues the
 * task itself. execute clears the new flag on the drive's items and, when any were flagged,
 * records that count and notifies item and drive observers. It then marks the drive's access info
 * for sync if the drive still has unseen items.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class MarkDriveViewedTask implements PaintFactory, DatabaseAction {

	public final long driveId;

	public MarkDriveViewedTask(long driveId) {
		this.driveId = driveId;
	}

	@Override
	public void execute(SQLiteDatabase db, SyncCallback ud) {
		int newItemsCount = countNewItems(db);
		if (newItemsCount > 0) {
			updateDriveCounters(db, driveId, newItemsCount);
			ud.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
			ud.notifyChange(CollectionSortColumns.DRIVES.uri);
		}
		// Because updateDriveCounters has already zeroed the unseen count whenever items were new,
		// this matches only when no item was flagged new.
		if (hasUnseenItems(db)) {
			ud.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
		}
	}

	@Override
	public SyncResult createPaint(SyncContext ee) {
		ee.enqueue(this);
		return SyncResult.Ok;
	}

	/**
	 * Returns the number of rows changed; with three flagged items it returns 3 and all three
	 * flags are cleared.
	 */
	public final int countNewItems(SQLiteDatabase db) {
		QueryBuilder query = new QueryBuilder().setTable("mi_drive_items")
				.whereLongEquals("mi_drive_item_mi_drive_id", driveId)
				.whereNotZero("mi_drive_item_is_new");
		ContentValues values = new ContentValues();
		values.put("mi_drive_item_is_new", Boolean.FALSE);
		return query.updateTable(db, values);
	}

	/**
	 * Writes 1 to the sync access-info column of the drive row when its unseen count is above
	 * zero, and reports whether a row changed.
	 */
	public final boolean hasUnseenItems(SQLiteDatabase db) {
		return DriveQueries.getTable().update(db)
						.setWhere(DriveQueries.idColumn.eq(driveId)
								.and(DriveQueries.unseenItemsColumn.gt(0L)))
						.setValues(new RowBuilder().addLong(DriveQueries.syncItemsAccessInfoColumn, 1L))
						.execute() != 0;
	}

	public final void updateDriveCounters(SQLiteDatabase db, long driveId, int newItemsCount) {
		QueryBuilder query = new QueryBuilder().setTable("mi_drives")
				.whereLongEquals("mi_drive_id", driveId);
		ContentValues values = new ContentValues();
		values.put("mi_drive_unseen_items", 0);
		// Overwrites rather than adds: a drive that last recorded 5 viewed items and now has 3 new
		// ones stores 3.
		values.put("mi_drive_locally_viewed_items", newItemsCount);
		query.updateTable(db, values);
	}
}
