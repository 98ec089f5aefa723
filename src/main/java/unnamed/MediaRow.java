/*
 * Typed reader over rows of the MiDrivePageColumns table, built with a caller-chosen projection,
 * with one getter for each column it reads.
 */
package unnamed;

public final class MediaRow extends CursorReader<MediaRow> implements QueryStore, ApiContract {

    public MediaRow(Column... projection) {
        super(MiDrivePageColumns.getTable(), projection);
    }

    public byte[] getImageBytes() {
        return getBlob(MiDrivePageColumns.coverPositionColumn);
    }

    public long getId() {
        return getLong(MiDrivePageColumns.idColumn);
    }

    public String getName() {
        return getString(MiDrivePageColumns.nameColumn);
    }

    public String getFolderPath() {
        return getString(MiDrivePageColumns.cloudIdColumn);
    }

    /**
     * A boxed Long, so a null column value reaches the caller as null rather than 0.
     */
    public Long getDateAdded() {
        return getNullableLong(MiDrivePageColumns.styleIdColumn);
    }
}
