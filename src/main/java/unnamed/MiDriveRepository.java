package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Merges the server's drives into mi_drives rows. As with MemberSync, upsertDrive sets isDeleted
 * on the loaded row it updates, and deleteRemovedDrives then deletes the loaded rows left unmarked.
 */
public final class MiDriveRepository {

    private MiDriveRepository() {
    }

    /**
     * Every drive that the server knows, keyed by its cloud id.
     */
    public static HashMap<Long, FamilyMember> loadDrives(SQLiteDatabase database) {
        return loadDrives(database, DriveQueries.cloudIdColumn.getName() + " != 0", null);
    }

    /**
     * The drive with the given cloud id, if it is stored, keyed by that id.
     */
    public static HashMap<Long, FamilyMember> loadDrives(SQLiteDatabase database, long cloudId) {
        return loadDrives(database, DriveQueries.cloudIdColumn.getName() + " = ?", new String[]{String.valueOf(cloudId)});
    }

    private static HashMap<Long, FamilyMember> loadDrives(SQLiteDatabase database, String selection, String[] args) {
        HashMap<Long, FamilyMember> drives = new HashMap<>();
        Cursor cursor = database.query(DriveQueries.getTable().getName(),
                new String[]{DriveQueries.idColumn.getName(), DriveQueries.cloudIdColumn.getName(), DriveQueries.inviteKeyColumn.getName()},
                selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FamilyMember drive = new FamilyMember();
                drive.id = cursor.getLong(0);
                drive.remoteId = cursor.getLong(1);
                drive.inviteKey = cursor.getString(2);
                drives.put(drive.remoteId, drive);
            }
        } finally {
            cursor.close();
        }
        return drives;
    }

    /**
     * Writes the server's drive into its row, or into a new row when existing is null, and
     * returns the row id. values is cleared first, so one instance can serve many calls. A null
     * cover item id leaves the stored cover as it is.
     */
    public static long upsertDrive(SQLiteDatabase database, SyncCallback callback, ContentValues values,
                                   FamilyMember existing, MediaCollection drive, Long coverMediaItemId, int state) {
        values.clear();
        values.put(DriveQueries.cloudIdColumn.getName(), drive.collectionId);
        values.put(DriveQueries.ownerIdColumn.getName(), drive.accountId);
        values.put(DriveQueries.nameColumn.getName(), drive.label);
        values.put(DriveQueries.createdOnColumn.getName(), drive.createdDate);
        values.put(DriveQueries.countColumn.getName(), drive.totalCount);
        values.put("mi_drive_photo_count", drive.photoCount);
        values.put("mi_drive_video_count", drive.videoCount);
        values.put("mi_drive_columns_count", drive.columnsCount);
        values.put(DriveQueries.stateColumn.getName(), state);
        values.put(DriveQueries.inviteKeyColumn.getName(), drive.inviteKey);
        if (drive.coverImages != null) {
            values.put("mi_drive_cover_medium_url", drive.coverImages.medium);
            values.put("mi_drive_cover_large_url", drive.coverImages.large);
        }
        // The unseen counts are sent only with the extended info; without it the stored counts stay.
        if (drive.extended != null && drive.extended.unseen != null) {
            values.put(DriveQueries.unseenCommentsColumn.getName(), drive.extended.unseen.comments);
            values.put(DriveQueries.unseenItemsColumn.getName(), drive.extended.unseen.files);
        }
        values.put(DriveQueries.defaultStyleIdColumn.getName(), drive.defaultStyleId);
        values.put(DriveQueries.defaultTextCardStyleIdColumn.getName(), drive.defaultTextCardStyleId);
        values.put(DriveQueries.defaultPageCardStyleIdColumn.getName(), drive.defaultPageStyleId);
        if (coverMediaItemId != null) {
            values.put(DriveQueries.coverMediaItemIdColumn.getName(), coverMediaItemId);
        }

        long id;
        if (existing == null) {
            // A drive the server has is one the user keeps, until DeleteMiDriveTask hides it.
            values.put(DriveQueries.desiredStateColumn.getName(), 1);
            id = database.insertOrThrow(DriveQueries.getTable().getName(), null, values);
        } else {
            // Marks the row as seen, so deleteRemovedDrives keeps it.
            existing.isDeleted = true;
            id = existing.id;
            // A name the user gave the drive stays until MiDriveRenameTask has sent it.
            if (DatabaseUtils.longForQuery(database, "SELECT IFNULL(mi_drive_sync_name, 0) FROM mi_drives WHERE mi_drive_id = ?",
                    new String[]{String.valueOf(id)}) == 1) {
                values.remove(DriveQueries.nameColumn.getName());
            }
            database.update(DriveQueries.getTable().getName(), values,
                    DriveQueries.idColumn.getName() + " = ?", new String[]{String.valueOf(id)});
        }
        callback.notifyChange(CollectionSortColumns.DRIVES.uri);
        return id;
    }

    /**
     * Deletes the loaded drives that no upsert marked. Nothing is sent when none is left.
     */
    public static void deleteRemovedDrives(SQLiteDatabase database, SyncCallback callback, HashMap<Long, FamilyMember> drives) {
        int deleted = 0;
        for (FamilyMember drive : drives.values()) {
            if (!drive.isDeleted) {
                deleted += database.delete(DriveQueries.getTable().getName(),
                        DriveQueries.idColumn.getName() + " = ?", new String[]{String.valueOf(drive.id)});
            }
        }
        if (deleted != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVES.uri);
        }
    }

    /**
     * The row id of the drive with the given cloud id. A drive not stored yet gets a row holding
     * only its cloud id, which the next drive merge fills; the server named it, so the user keeps
     * it, as upsertDrive's insert says.
     */
    public static long getLocalDriveId(SQLiteDatabase database, SyncCallback callback, long cloudId) {
        Cursor cursor = database.query(DriveQueries.getTable().getName(), new String[]{DriveQueries.idColumn.getName()},
                DriveQueries.cloudIdColumn.getName() + " = ?", new String[]{String.valueOf(cloudId)}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(DriveQueries.cloudIdColumn.getName(), cloudId);
        values.put(DriveQueries.desiredStateColumn.getName(), 1);
        long id = database.insertOrThrow(DriveQueries.getTable().getName(), null, values);
        callback.notifyChange(CollectionSortColumns.DRIVES.uri);
        return id;
    }
}
