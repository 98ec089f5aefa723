package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a drive's auto-add tag rules from the server into mi_drive_tags. The rules the server had
 * (flag 0) follow the server's list; a rule the user added or took away and the auto-add rules sync
 * has not sent yet (flag 1 or 2) stays, unless the server already agrees with it. The drive's
 * settings and tag lists run it through TaskScheduler while they are shown.
 */
public final class TrackWorker implements PaintFactory {
    private static final String TAG = "RefreshMiDriveTags";

    public final long driveId;

    public TrackWorker(long driveId) {
        this.driveId = driveId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        Long cloudId = loadCloudId(context.getDatabase());
        // A drive not yet in the cloud has no rules there.
        if (cloudId == null) {
            return SyncResult.Ok;
        }
        return new FamilyDriveRulesApi(ApiProvider.getUserService().client)
                .getRules(String.valueOf(cloudId))
                .map(rules -> {
                    context.runInTransaction((db, callback) -> mergeTags(db, callback, rules));
                    return SyncResult.Ok;
                })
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
                    return SyncResult.Ok;
                })
                .subscribeOn(context.getScheduler())
                .blockingGet();
    }

    public final Long loadCloudId(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = ?",
                new String[]{String.valueOf(driveId)})) {
            return cursor.moveToNext() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    public final void mergeTags(SQLiteDatabase db, SyncCallback callback, DriveRules rules) {
        Map<String, String> remote = new HashMap<>();
        if (rules != null && rules.tags != null) {
            for (String name : rules.tags) {
                remote.put(CollectionSortColumns.normalizeTag(name), name);
            }
        }
        int changes = 0;
        try (Cursor cursor = db.query("mi_drive_tags", new String[]{"id", "normalized_name", "flags"},
                "mi_drive_id = ?", new String[]{String.valueOf(driveId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                String id = String.valueOf(cursor.getLong(0));
                int flags = cursor.getInt(2);
                boolean onServer = remote.remove(cursor.getString(1)) != null;
                if (onServer && flags == 1) {
                    // The server has the added rule already.
                    UpdateAutoAddRulesTask.setFlags(db, id, 0);
                    changes++;
                } else if (!onServer && flags != 1) {
                    // Gone from the server, or taken away there as the user asked.
                    db.delete("mi_drive_tags", "id = ?", new String[]{id});
                    changes++;
                }
            }
        }
        for (Map.Entry<String, String> tag : remote.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("mi_drive_id", driveId);
            row.put("flags", 0);
            row.put("normalized_name", tag.getKey());
            row.put("name", tag.getValue());
            db.insertOrThrow("mi_drive_tags", null, row);
            changes++;
        }
        AppLog.info(TAG, "midrive id=%d tags refreshed: received=%d changes=%d", driveId,
                rules != null && rules.tags != null ? rules.tags.size() : 0, changes);
        if (changes != 0) {
            callback.notifyChange(MediaTagProvider.TAGS_URI);
        }
    }
}
