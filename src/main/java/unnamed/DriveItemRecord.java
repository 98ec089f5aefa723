/*
 * Reads rows of the drive items table through CursorReader and gives each row's drive item id as a
 * long.
 */
package unnamed;

/**
 * Reads mi_drive_items rows.
 */
public final class DriveItemRecord extends CursorReader<DriveItemRecord> {

    public DriveItemRecord(Column[] columns) {
        super(DriveItemsTable.getTable(), columns);
    }

    public long getId() {
        return getLong(DriveItemsTable.driveItemIdColumn);
    }
}
