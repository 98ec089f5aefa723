/*
 * Row wrapper for the drive pages table, reading typed values from the columns declared in
 * MiDrivePageColumns.
 */
package unnamed;

public final class MiDrivePage extends BaseEntity implements ApiContract {

    public MiDrivePage(ApiContract apiContract) {
        super(MiDrivePageColumns.getTable(), apiContract);
    }

    /**
     * Reads the blob stored in the cover position column.
     */
    public byte[] getCoverData() {
        return getBlob(MiDrivePageColumns.coverPositionColumn);
    }

    public long getId() {
        return getLong(MiDrivePageColumns.idColumn);
    }

    public String getName() {
        return getString(MiDrivePageColumns.nameColumn);
    }

    public int getActualPosition() {
        return getInt(MiDrivePageColumns.actualPositionColumn);
    }

    public String getCloudId() {
        return getString(MiDrivePageColumns.cloudIdColumn);
    }

    /**
     * Returns null when the column is null, unlike getInt-based getters.
     */
    public Long getCoverItemId() {
        return getLongOrNull(MiDrivePageColumns.coverItemIdColumn);
    }

    public int getPosition() {
        return getInt(MiDrivePageColumns.positionColumn);
    }

    public Long getStyleId() {
        return getLongOrNull(MiDrivePageColumns.styleIdColumn);
    }

    public int getVersion() {
        return getInt(MiDrivePageColumns.versionColumn);
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Stored as an integer; any nonzero value reads as true.
     */
    public boolean hasSyncInfo() {
        return getInt(MiDrivePageColumns.syncInfoColumn) != 0;
    }

    public boolean isPendingDelete() {
        return getInt(MiDrivePageColumns.pendingDeleteColumn) != 0;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The modified flag is not among the columns below, so it is held only on this object.
     */
    public boolean modified;

    /**
     * Lists all thirteen columns of MiDrivePageColumns, in order.
     */
    public static final Column[] columns = new Column[] {
            MiDrivePageColumns.idColumn,
            MiDrivePageColumns.cloudIdColumn,
            MiDrivePageColumns.driveIdColumn,
            MiDrivePageColumns.actualPositionColumn,
            MiDrivePageColumns.positionColumn,
            MiDrivePageColumns.nameColumn,
            MiDrivePageColumns.loadedColumn,
            MiDrivePageColumns.versionColumn,
            MiDrivePageColumns.pendingDeleteColumn,
            MiDrivePageColumns.syncInfoColumn,
            MiDrivePageColumns.styleIdColumn,
            MiDrivePageColumns.coverItemIdColumn,
            MiDrivePageColumns.coverPositionColumn
    };
}
