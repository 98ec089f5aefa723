package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the auto-add tag rules of every drive in the cloud from the server, one TrackWorker a
 * drive, as AutoAddRulesTask sends the user's changes of them the other way.
 */
public final class RuleSyncTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        for (long driveId : loadDriveIds(context.getDatabase())) {
            if (!context.isRunning()) {
                return SyncResult.Retry;
            }
            SyncResult result = new TrackWorker(driveId).createPaint(context);
            if (result != SyncResult.Ok) {
                return result;
            }
        }
        return SyncResult.Ok;
    }

    public static List<Long> loadDriveIds(SQLiteDatabase db) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
