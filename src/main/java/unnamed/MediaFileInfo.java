package unnamed;

/**
 * Информация о медиа файле.
 */
public final class MediaFileInfo
		extends CursorReader<MediaFileInfo>
		implements MediaRecord {
	/**
	 * Reads MediaTable columns from the current cursor row. Only the given columns are passed to
	 * the base reader.
	 */
	public MediaFileInfo(Column... columns) {
		super(MediaTable.getTable(), columns);
	}

	@Override
	public long getId() {
		return getLong(MediaTable.ID);
	}

	@Override
	public Long getServerId() {
		// Unlike getId, this returns a boxed Long, so the result can be null. The album, parent,
		// latitude and longitude getters work the same way.
		return getNullableLong(MediaTable.SERVER_ID);
	}

	@Override
	public long getSize() {
		return getLong(MediaTable.SIZE);
	}

	@Override
	public String getContentUrl() {
		return getString(MediaTable.CONTENT_URL);
	}

	@Override
	public String getLocalPath()  {
		return getString(MediaTable.LOCAL_PATH);
	}

	@Override
	public int getWidth() {
		return getInt(MediaTable.WIDTH);
	}

	@Override
	public int getHeight() {
		return getInt(MediaTable.HEIGHT);
	}

	@Override
	public long getDuration() {
		return getLong(MediaTable.DURATION);
	}

	@Override
	public long getDateTaken() {
		return getLong(MediaTable.DATE_TAKEN);
	}

	@Override
	public int getState() {
		return getInt(MediaTable.STATE);
	}

	@Override
	public long getDateModified() {
		return getLong(MediaTable.DATE_MODIFIED);
	}

	@Override
	public int getPriority() {
		return getInt(MediaTable.PRIORITY);
	}

	@Override
	public int getSyncState() {
		return getInt(MediaTable.SYNC_STATE);
	}

	@Override
	public boolean isFavorite() {
		// Any nonzero value counts as true, and isDeleted and isHidden follow the same rule.
		return getInt(MediaTable.FAVORITE) != 0;
	}

	@Override
	public String getFileName() {
		return getString(MediaTable.FILE_NAME);
	}

	@Override
	public int getOrientation() {
		return getInt(MediaTable.ORIENTATION);
	}

	@Override
	public Double getLongitude() {
		return getNullableDouble(MediaTable.LONGITUDE);
	}

	@Override
	public Double getLatitude() {
		return getNullableDouble(MediaTable.LATITUDE);
	}

	@Override
	public long getLocalDateModified() {
		return getLong(MediaTable.LOCAL_DATE_MODIFIED);
	}

	@Override
	public long getVersion() {
		return getLong(MediaTable.VERSION);
	}

	@Override
	public int getErrorCode() {
		return getInt(MediaTable.ERROR_CODE);
	}

	@Override
	public int getFlags() {
		return getInt(MediaTable.FLAGS);
	}

	@Override
	public String getMimeType() {
		return getString(MediaTable.MIME_TYPE);
	}

	@Override
	public String getDescription() {
		return getString(MediaTable.DESCRIPTION);
	}

	@Override
	public Long getAlbumId() {
		return getNullableLong(MediaTable.ALBUM_ID);
	}

	@Override
	public long getDateAdded() {
		return getLong(MediaTable.DATE_ADDED);
	}

	@Override
	public int getMediaType() {
		return getInt(MediaTable.MEDIA_TYPE);
	}

	@Override
	public boolean isDeleted() {
		return getInt(MediaTable.DELETED) != 0;
	}

	/**
	 * The processor is created once, from the columns at the first call, and then reused. Every
	 * call re-applies the current cursor, so every holder of the returned instance sees the latest
	 * cursor.
	 */
	public CursorReader getProcessor() {
		if (processor == null) {
			processor = new CursorReader<>(getColumns());
		}

		processor.apply(getCursor());
		return processor;
	}

	public CursorReader processor;

	public Long getParentId() {
		return getNullableLong(MediaTable.PARENT_ID);
	}

	@Override
	public boolean isHidden() {
		return getInt(MediaTable.HIDDEN) != 0;
	}

	public String getThumbnailPath() {
		return getString(MediaTable.THUMBNAIL_PATH);
	}

	public String getPreviewPath() {
		return getString(MediaTable.PREVIEW_PATH);
	}

	public String getCachePath() {
		return getString(MediaTable.CACHE_PATH);
	}
}
