/*
 * Database action that passes MiDriveRepository.loadDrives(db, id) for the stored id, together
 * with the sync callback, to MiDriveRepository.deleteRemovedDrives on the same database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class RowDeleteAction implements DatabaseAction {
    public final long id;

    public RowDeleteAction(long id) {
        this.id = id;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        MiDriveRepository.deleteRemovedDrives(db,
                syncCallback,
                MiDriveRepository.loadDrives(db, this.id));
    }
}
