/*
 * For the folder whose cloud id is recordId, saves a copy with flag 1 cleared and lastSyncTime set
 * to Long.MIN_VALUE. DeviceFoldersDbHelper then deletes unused folders among those found.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class RecordReplacer implements DatabaseAction {
    public final long recordId;

    public RecordReplacer(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback callback) {
        ItemFields[] foldersToDelete = DeviceFoldersDbHelper.getFoldersByCloudIds(database, new long[]{recordId});
        // If no folder matches, nothing is written and the callback is never passed on.
        if (foldersToDelete != null && foldersToDelete.length > 0) {
            ItemFields original = foldersToDelete[0];
            // Edits a copy so both the stored row and the changed version can be handed to
            // saveFolder.
            ItemFields deleted = new ItemFields(original);
            deleted.setFlag(1L, false);
            deleted.lastSyncTime = Long.MIN_VALUE;
            DeviceFoldersDbHelper.saveFolder(deleted, original, database);
            DeviceFoldersDbHelper.deleteUnusedFolders(foldersToDelete, database, callback);
        }
    }
}
