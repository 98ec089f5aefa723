/*
 * Maps an album row onto AlbumDetails: each getter reads one DriveQueries column through the
 * CursorReader helpers, so every value comes from whatever row the reader currently holds.
 */
package unnamed;

/**
 * Reads an album row through the mi_drives columns of DriveQueries.
 */
public final class AlbumEntity extends CursorReader<AlbumEntity> implements AlbumDetails {

    public AlbumEntity(Column[] columns) {
        super(DriveQueries.getTable(), columns);
    }

    @Override
    public long getId() {
        return getLong(DriveQueries.idColumn);
    }

    /**
     * Unlike the id, the owner is read with the nullable helper, so callers may get null back.
     */
    @Override
    public Long getOwnerId() {
        return getNullableLong(DriveQueries.ownerIdColumn);
    }

    @Override
    public String getName() {
        return getString(DriveQueries.nameColumn);
    }

    @Override
    public int getPhotoCount() {
        return getInt(DriveQueries.photoCountColumn);
    }

    @Override
    public int getVideoCount() {
        return getInt(DriveQueries.videoCountColumn);
    }

    @Override
    public int getMediaCount() {
        return getInt(DriveQueries.countColumn);
    }

    @Override
    public int getState() {
        return getInt(DriveQueries.stateColumn);
    }
}
