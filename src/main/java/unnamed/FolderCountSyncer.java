package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings the photo and video counts of every device folder in line with the folder items stored
 * in the database.
 */
public final class FolderCountSyncer {

    public void execute(SQLiteDatabase db, SyncCallback callback) {
        DeviceFoldersDbHelper.updateFolderItemCounts(DeviceFoldersDbHelper.getAllFolders(db), db, callback);
    }
}
