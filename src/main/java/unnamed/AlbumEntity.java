package unnamed;

/**
 * Reads an album row through AlbumTable columns.
 */
public final class AlbumEntity extends CursorReader<AlbumEntity> implements AlbumInfo2 {

    public AlbumEntity(Column[] columns) {
        super(AlbumTable.schema(), columns);
    }

    @Override
    public long getId() {
        return getLong(AlbumTable.ID);
    }

    @Override
    public Long getOwnerId() {
        return getNullableLong(AlbumTable.OWNER_ID);
    }

    @Override
    public String getName() {
        return getString(AlbumTable.NAME);
    }

    @Override
    public int getPhotoCount() {
        return getInt(AlbumTable.PHOTO_COUNT);
    }

    @Override
    public int getVideoCount() {
        return getInt(AlbumTable.VIDEO_COUNT);
    }

    @Override
    public int getMediaCount() {
        return getInt(AlbumTable.MEDIA_COUNT);
    }

    @Override
    public int getState() {
        return getInt(AlbumTable.STATE);
    }
}
