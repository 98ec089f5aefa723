/*
 * Renames a drive and marks the name for sync, but only when the member row with user id -1 has
 * role 0 or 1. createPaint queues this object on the sync context. execute does the write and, if
 * a row changed, notifies the app users URI and the rename item type.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class ClearUserFlagAction implements PaintFactory, DatabaseAction {

    /**
     * Used as the drive id in both the role check and the update.
     */
    public final long userId;

    public final String key;

    public ClearUserFlagAction(long userId, String key) {
        this.userId = userId;
        this.key = key;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        if (!isSingleOrNone(db)) {
            return;
        }
        RowBuilder values = new RowBuilder();
        values.addString(DriveQueries.nameColumn, key);
        // The sync flag is set to 1 in the same update as the new name.
        values.addLong(DriveQueries.syncNameColumn, 1L);

        // This is an update only, so a drive that does not exist is not created; an unchanged
        // name updates nothing.
        int rowsUpdated = DriveQueries.getTable().update(db)
                .setWhere(DriveQueries.idColumn
                        .eq(userId)
                        .and(SqlExpression.not(DriveQueries.nameColumn.eq(key))))
                .setValues(values).execute();

        if (rowsUpdated != 0) {
            callback.notifyChange(CollectionSortColumns.APP_USERS.uri);
            callback.notifyItemType(ItemTypeRegistry.MIDRIVE_RENAME);
        }
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        syncContext.enqueue(this);
        return SyncResult.Ok;
    }

    public final boolean isSingleOrNone(SQLiteDatabase db) {
        final Long role = DriveMemberTable.getSchema()
                .select(db)
                .where(DriveMemberTable.driveIdColumn.eq(userId)
                        .and(DriveMemberTable.userIdColumn.eq(-1L)))
                .limit(1)
                .queryLong(DriveMemberTable.roleColumn);
        // A missing member row gives a null role and so false; only roles 0 and 1 pass.
        return role != null && (role == 0 || role == 1);
    }
}
