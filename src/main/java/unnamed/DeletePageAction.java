/*
 * Deletes one page, identified by a drive id and a page id, first from the remote store and then
 * from the local database. apply joins the page row with its drive to read both cloud ids and
 * calls the remote delete. It then runs the local update inside a sync transaction and reports
 * 200. On failure it reports the Countable count, or 500 for any other error. migrate undoes an
 * earlier mark by clearing the row's pending-delete flag.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DeletePageAction implements DatabaseMigrationStep {
    public final long driveId;
    public final long pageId;
    /**
     * Taken from the user service once, in the constructor, and used by each later remote delete.
     */
    public final MiDriveApi store;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getName() {
        return null;
    }

    public DeletePageAction(long driveId, long pageId) {
        this.driveId = driveId;
        this.pageId = pageId;
        this.store = ApiProvider.getUserService().getMiDriveApi();
    }

    @Override
    public boolean supersedes(DatabaseMigrationStep migrationStep) {
        return false;
    }

    @Override
    public void migrate(SQLiteDatabase sQLiteDatabase) {
        AppLog.info("DeletePageEntry", "Rolling back changes");
        // Only the row that matches both the page id and the drive id is touched, and it is kept;
        // only its pending-delete value goes back to 0.
        MiDrivePageColumns.getTable().update(sQLiteDatabase).setWhere(MiDrivePageColumns.idColumn.eq(this.pageId).and(MiDrivePageColumns.driveIdColumn.eq(this.driveId))).setValues(new RowBuilder().addLong(MiDrivePageColumns.pendingDeleteColumn, 0L)).execute();
    }

    @Override
    public void runCleanup(SQLiteDatabase sQLiteDatabase, SyncCallback syncCallback) {
    }

    @Override
    public int apply(SyncContext syncContext) {
        AppLog.info("DeletePageEntry", "deleting midrive page id=%s in midrive id=%s", Long.valueOf(this.pageId), Long.valueOf(this.driveId));
        // blockingGet holds the calling thread until the whole chain finishes. If the query gives
        // no row, toSingle fails, and the error is mapped to a status code below. The remote call,
        // the local update and the 200 then run only in that order.
        return ((Integer) MiDrivePageColumns.createTable(syncContext.getDatabase()).join(MiDrivePageColumns.getDriveJoin()).where(MiDrivePageColumns.idColumn.eq(this.pageId).and(MiDrivePageColumns.driveIdColumn.eq(this.driveId))).observeList(new CursorReader<>(new Column[]{DriveQueries.cloudIdColumn, MiDrivePageColumns.cloudIdColumn})).firstElement().toSingle().flatMap(cursorReader -> deleteRemote(cursorReader)).flatMapCompletable(versions -> updateLocal(syncContext, (PageVersions) versions)).andThen(Single.just(Integer.valueOf(200))).onErrorReturn(th -> {
            AppLog.error("DeletePageEntry", "error deleting from cloud", th);
            // For example, a Countable error whose count is 404 makes apply return 404; any other
            // error gives 500.
            if (th instanceof Countable) {
                return ((Countable) th).getCount();
            }
            return 500;
        }).blockingGet()).intValue();
    }

    private SingleSource deleteRemote(CursorReader cursorReader) throws Exception {
        long cloudId = cursorReader.getLong(DriveQueries.cloudIdColumn);
        // The drive's cloud id and the page's cloud id both come from the joined row read in
        // apply.
        return this.store.deletePage(cloudId, cursorReader.getString(MiDrivePageColumns.cloudIdColumn));
    }

    private CompletableSource updateLocal(SyncContext syncContext, PageVersions versions) throws Exception {
        // The transaction callback runs before Completable.complete() is returned, so the chain
        // continues only once the local update has finished.
        syncContext.runInTransaction((database, syncCallback) -> runUpdate(versions, database, syncCallback));
        return Completable.complete();
    }

    private void runUpdate(PageVersions versions, SQLiteDatabase sQLiteDatabase, SyncCallback syncCallback) {
        updateVersions(sQLiteDatabase, syncCallback, versions);
    }

    public final void updateVersions(SQLiteDatabase sQLiteDatabase, SyncCallback syncCallback, PageVersions versions) {
        // The local row is removed before the version updates run, so those updates never reach
        // the deleted page.
        MiDrivePageColumns.getTable().delete(sQLiteDatabase).where(MiDrivePageColumns.idColumn.eq(this.pageId).and(MiDrivePageColumns.driveIdColumn.eq(this.driveId))).execute();
        // One update statement is prepared once and reused for every entry in versions.
        SqlDatabaseQuery statement = MiDrivePageColumns.getTable().update(sQLiteDatabase).setWhere(MiDrivePageColumns.driveIdColumn.eq(this.driveId).and(MiDrivePageColumns.cloudIdColumn.eq(JsonValue.ofSmallInt(0)))).setValues(new RowBuilder().addEntry(MiDrivePageColumns.versionColumn, JsonValue.ofSmallInt(1))).createHelper();
        for (Map.Entry entry : versions) {
            AppLog.info("DeletePageEntry", "updating midrive page id=%s version=%s", entry.getKey(), entry.getValue());
            // Each entry binds its key as a string at index 0 and its value as a number at index
            // 1, then executes. If versions is empty, no update runs, and observers are still
            // notified.
            statement.bindString(0, (String) entry.getKey());
            statement.bindNumber(1, (Number) entry.getValue());
            statement.execute();
        }
        // Sent once, after every update, so observers of the drive-pages URI reload the final
        // state.
        syncCallback.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
    }
}
