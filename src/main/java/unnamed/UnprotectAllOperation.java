/*
 * Runs SyncProtectMediaItems on the same session first, then, in a transaction, clears bit 8192 of
 * STATE and sets bit 32 of SYNC_FLAGS on matching top-level media rows (PARENT_ID -1). When any
 * row changes, listeners are notified and a plural notification shows the count.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

public final class UnprotectAllOperation implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext session) {
        // Its SyncResult is ignored; this operation returns Ok regardless.
        new SyncProtectMediaItems().createPaint(session);

        // Computed in SQL from each row's current values, so other bits survive: STATE 8195
        // becomes 3.
        RowBuilder updater = new RowBuilder()
                .addComputed(MediaColumns.STATE, expr -> expr.bitAnd(~8192))
                .addComputed(MediaColumns.SYNC_FLAGS, expr -> expr.bitOr(32));

        SqlExpression selection = MediaColumns.PARENT_ID.eq(-1L)
                .and(MediaColumns.STATE.hasFlags(8192, 0));

        session.runInTransaction((db, tracker) -> unprotectItems(selection, updater, session, db, tracker));
        return SyncResult.Ok;
    }

    private void unprotectItems(SqlExpression selection, RowBuilder updater, SyncContext session, SQLiteDatabase db, SyncCallback tracker) {
        int updates = MediaColumns.getTable()
                .update(db)
                .setWhere(selection)
                .setValues(updater)
                .execute();

        // Logged even when no row changed.
        AppLog.info("UnprotectAll", "protect: unprotected items: %s", updates);
        if (updates != 0) {
            tracker.notifyChange(MediaUris.getBaseUri());
            tracker.notifyItemType(ItemTypeRegistry.UNPROTECT_MEDIA_ITEMS);

            showUnprotectNotification(session, updates);
        }
    }

    public final void showUnprotectNotification(SyncContext session, int updateCount) {
        NotificationBuilder notification = session.getNotifications()
                .setPluralText(R.plurals.unprotect_files_notification, updateCount, updateCount);
        notification.show();
    }
}
