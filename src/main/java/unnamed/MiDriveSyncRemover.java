package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the drive items that the user removed from drives (desired state 0) to the server, one
 * drive per request, and deletes their rows once the server has them gone; text cards go by
 * TextCardDeleter.
 */
public final class MiDriveSyncRemover implements PaintFactory {
    public final FamilyDriveApi midriveApi = ApiProvider.getUserService().getFamilyDriveApi();

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Each drive's cloud id to its removed items, as the items' cloud ids to their row ids.
        Map<Long, Map<Long, Long>> drives = new HashMap<>();
        DriveItemsTable.create(context.getDatabase())
                .join(DriveItemsTable.driveItemJoin())
                .where(DriveItemsTable.desiredStateColumn.eq(0L)
                        .and(DriveItemsTable.typeColumn.eq(1L))
                        .and(DriveItemsTable.cloudIdColumn.isNotNull())
                        .and(DriveQueries.desiredStateColumn.eq(1L)))
                .observeList(new CursorReader<>(DriveQueries.cloudIdColumn, DriveItemsTable.cloudIdColumn, DriveItemsTable.driveItemIdColumn))
                .forEach(reader -> drives.computeIfAbsent(reader.getLong(DriveQueries.cloudIdColumn), id -> new HashMap<>())
                        .put(reader.getLong(DriveItemsTable.cloudIdColumn), reader.getLong(DriveItemsTable.driveItemIdColumn)));
        for (Map.Entry<Long, Map<Long, Long>> drive : drives.entrySet()) {
            SyncResult result = MiDriveRenameTask.send(context, midriveApi.deleteItems(drive.getKey(), drive.getValue().keySet()).ignoreElement(),
                    "SyncRemoveFromMiDrive", "removal refused: cloud id=" + drive.getKey());
            if (result != SyncResult.Ok) {
                return result;
            }
            context.runTask((db, callback) -> RemovalWriter.removeItems(db, callback, drive.getValue().values(), false, true));
        }
        return SyncResult.Ok;
    }
}
