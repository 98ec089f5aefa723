/*
 * Works through drives one at a time: createPaint calls loadPendingDrive, which stores the chosen
 * drive's local and cloud ids in driveId and cloudId, then syncRules, which reads those fields, so
 * the two must run in that order. Each successful pass clears the 1 and 2 flags it matched for
 * that drive, so the next query can find another drive. The loop ends with Ok once no drive has
 * changes, returns the first result that is not Ok, and returns Retry when the context stops
 * running.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Sends the drives' changed auto-add tag rules to the server, one drive per request. A drive has
 * changes while one of its tag rules is flagged 1 (added) or 2 (taken away); its whole list of
 * kept tags replaces the server's, then the added rules are marked sent (0) and the ones taken away
 * are deleted.
 */
public final class AutoAddRulesTask implements PaintFactory {
    private static final String TAG = "SyncAutoAddRules";

    public long driveId;
    public long cloudId;

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            if (!loadPendingDrive(context.getDatabase())) {
                return SyncResult.Ok;
            }
            SyncResult result = syncRules(context);
            if (result != SyncResult.Ok) {
                return result;
            }
        }
        // Reached only when the context stops running before a pass finds no pending drive.
        return SyncResult.Retry;
    }

    public final SyncResult syncRules(SyncContext context) {
        final long localDriveId = driveId;
        // Tags are read before the lock is taken; for example rows a (flag 0), b (flag 1) and c
        // (flag 2) give [a, b], sorted by name, since rows flagged 2 are left out.
        final List<String> tags = loadKeptTags(context.getDatabase(), localDriveId);
        final FamilyDriveRulesApi rulesApi = new FamilyDriveRulesApi(ApiProvider.getUserService().client);
        final Lock lock = context.getLock();
        // The lock is held from the request through the local write-back, and the finally releases
        // it on every path, including an early error return.
        lock.lock();
        try {
            // A completed request becomes Ok, and errors are mapped instead of thrown:
            // AuthException to ServerError, IOException to NetworkError, and anything else is
            // logged as unexpected and also reported as ServerError; blockingGet waits on this
            // thread.
            SyncResult result = rulesApi.updateRules(String.valueOf(cloudId), tags)
                    .toSingle(() -> SyncResult.Ok)
                    .onErrorReturn(error -> {
                        if (error instanceof AuthException) {
                            AppLog.warn(TAG, "server error", error);
                            return SyncResult.ServerError;
                        }
                        if (error instanceof IOException) {
                            AppLog.warn(TAG, "network error", error);
                            return SyncResult.NetworkError;
                        }
                        AppLog.error(TAG, "unexpected error", error);
                        return SyncResult.ServerError;
                    })
                    .blockingGet();
            if (result != SyncResult.Ok) {
                return result;
            }
            // The write-back runs only after the server accepted the list. Row ids are collected
            // first and changed after the cursor is closed; continuing the example, c is deleted
            // and b is set to 0. A row flagged 1 whose name is not in the sent list, or flagged 2
            // whose name still is, is left as it is.
            context.runInTransaction((db, callback) -> {
                List<String> removedIds = new ArrayList<>();
                List<String> sentIds = new ArrayList<>();
                Cursor pending = db.query("mi_drive_tags", new String[]{"rowid", "name", "flags"},
                        "mi_drive_id = ? AND flags IN (1, 2)", new String[]{String.valueOf(localDriveId)},
                        null, null, null);
                try {
                    while (pending.moveToNext()) {
                        boolean kept = tags.contains(pending.getString(1));
                        if (pending.getInt(2) == 2 && !kept) {
                            removedIds.add(String.valueOf(pending.getLong(0)));
                        } else if (pending.getInt(2) == 1 && kept) {
                            sentIds.add(String.valueOf(pending.getLong(0)));
                        }
                    }
                } finally {
                    pending.close();
                }
                for (String rowId : removedIds) {
                    db.delete("mi_drive_tags", "rowid = ?", new String[]{rowId});
                }
                ContentValues sent = new ContentValues();
                sent.put("flags", 0);
                for (String rowId : sentIds) {
                    db.update("mi_drive_tags", sent, "rowid = ?", new String[]{rowId});
                }
                // Tag observers are notified from inside the transaction callback.
                callback.notifyChange(MediaTagProvider.TAGS_URI);
            });
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Picks one drive in the cloud that has a tag rule flagged 1 or 2.
     */
    public final boolean loadPendingDrive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT d.mi_drive_id, d.mi_drive_cloud_id FROM mi_drives d"
                + " WHERE d.mi_drive_cloud_id IS NOT NULL AND EXISTS (SELECT 1 FROM mi_drive_tags t"
                + " WHERE t.mi_drive_id = d.mi_drive_id AND t.flags IN (1, 2)) LIMIT 1", null);
        try {
            if (cursor.moveToNext()) {
                driveId = cursor.getLong(0);
                cloudId = cursor.getLong(1);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public static List<String> loadKeptTags(SQLiteDatabase db, long driveId) {
        List<String> tags = new ArrayList<>();
        Cursor cursor = db.query("mi_drive_tags", new String[]{"name"}, "mi_drive_id = ? AND flags != 2",
                new String[]{String.valueOf(driveId)}, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tags;
    }
}
