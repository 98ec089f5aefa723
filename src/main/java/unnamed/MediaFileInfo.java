/*
 * A typed view of one media row, where each getter reads a single MediaColumns column through the
 * CursorReader base. Integer columns such as favorite, deleted, hidden and loaded are read as true
 * for any nonzero value. Optional values (server, album, parent, cloud, similar-item and
 * import-source ids, and the coordinates) come back through the nullable readers as boxed Long or
 * Double. getProcessor keeps a second, generic reader and points it at the current cursor on each
 * call.
 */
package unnamed;

/**
 * Информация о медиа файле.
 */
public final class MediaFileInfo
		extends CursorReader<MediaFileInfo>
		implements MediaFileRecord {
	/**
	 * Reads MediaColumns columns from the current cursor row. Only the given columns are passed to
	 * the base reader.
	 */
	public MediaFileInfo(Column... columns) {
		super(MediaColumns.getTable(), columns);
	}

	@Override
	public long getId() {
		return getLong(MediaColumns.ID);
	}

	@Override
	public Long getServerId() {
		// Boxed, because the server id goes through the nullable reader, unlike the local id in
		// getId.
		return getNullableLong(MediaColumns.SERVER_ID);
	}

	@Override
	public long getSize() {
		return getLong(MediaColumns.SIZE);
	}

	@Override
	public String getContentUrl() {
		return getString(MediaColumns.CONTENT_URL);
	}

	@Override
	public String getLocalPath()  {
		return getString(MediaColumns.LOCAL_PATH);
	}

	@Override
	public int getWidth() {
		return getInt(MediaColumns.WIDTH);
	}

	@Override
	public int getHeight() {
		return getInt(MediaColumns.HEIGHT);
	}

	@Override
	public long getDuration() {
		return getLong(MediaColumns.DURATION);
	}

	/**
	 * Reads DATE, a column separate from DATE_TAKEN, DATE_ADDED, DATE_MODIFIED and
	 * LOCAL_DATE_MODIFIED.
	 */
	public long getDate() {
		return getLong(MediaColumns.DATE);
	}

	@Override
	public long getDateTaken() {
		return getLong(MediaColumns.DATE_TAKEN);
	}

	@Override
	public int getState() {
		return getInt(MediaColumns.STATE);
	}

	@Override
	public long getDateModified() {
		return getLong(MediaColumns.DATE_MODIFIED);
	}

	@Override
	public int getPriority() {
		return getInt(MediaColumns.PRIORITY);
	}

	@Override
	public int getSyncState() {
		return getInt(MediaColumns.SYNC_STATE);
	}

	@Override
	public boolean isFavorite() {
		// The column is an integer, and any nonzero value counts as favorite, not only 1.
		return getInt(MediaColumns.FAVORITE) != 0;
	}

	@Override
	public String getFileName() {
		return getString(MediaColumns.FILE_NAME);
	}

	@Override
	public int getOrientation() {
		return getInt(MediaColumns.ORIENTATION);
	}

	@Override
	public Double getLongitude() {
		// A boxed Double from the nullable reader, read the same way as getLatitude.
		return getNullableDouble(MediaColumns.LONGITUDE);
	}

	@Override
	public Double getLatitude() {
		return getNullableDouble(MediaColumns.LATITUDE);
	}

	@Override
	public long getLocalDateModified() {
		// The local modification time, kept in its own column apart from DATE_MODIFIED.
		return getLong(MediaColumns.LOCAL_DATE_MODIFIED);
	}

	@Override
	public long getVersion() {
		return getLong(MediaColumns.VERSION);
	}

	@Override
	public int getErrorCode() {
		return getInt(MediaColumns.ERROR_CODE);
	}

	@Override
	public int getFlags() {
		// Reads METADATA_FLAGS despite the general name. getLocalChanges reads SYNC_FLAGS.
		return getInt(MediaColumns.METADATA_FLAGS);
	}

	@Override
	public String getMimeType() {
		return getString(MediaColumns.MIME_TYPE);
	}

	@Override
	public String getDescription() {
		return getString(MediaColumns.DESCRIPTION);
	}

	@Override
	public Long getAlbumId() {
		return getNullableLong(MediaColumns.ALBUM_ID);
	}

	@Override
	public long getDateAdded() {
		return getLong(MediaColumns.DATE_ADDED);
	}

	@Override
	public int getMediaType() {
		return getInt(MediaColumns.MEDIA_TYPE);
	}

	@Override
	public boolean isDeleted() {
		// Any nonzero value reads as deleted.
		return getInt(MediaColumns.DELETED) != 0;
	}

	/**
	 * On the first call, creates the extra reader with this reader's columns and caches it in
	 * processor. Every call then re-applies the current cursor, so a reference returned earlier
	 * follows the cursor of the latest call.
	 */
	public CursorReader getProcessor() {
		if (processor == null) {
			processor = new CursorReader<>(getColumns());
		}

		processor.apply(getCursor());
		return processor;
	}

	/**
	 * Stays null until getProcessor first runs.
	 */
	public CursorReader processor;

	public Long getParentId() {
		return getNullableLong(MediaColumns.PARENT_ID);
	}

	@Override
	public boolean isHidden() {
		return getInt(MediaColumns.HIDDEN) != 0;
	}

	public String getThumbnailPath() {
		return getString(MediaColumns.THUMBNAIL_PATH);
	}

	public String getPreviewPath() {
		return getString(MediaColumns.PREVIEW_PATH);
	}

	public String getCachePath() {
		return getString(MediaColumns.CACHE_PATH);
	}

	public Long getCloudId() {
		return getNullableLong(MediaColumns.CLOUD_ID);
	}

	public Long getSimilarItemId() {
		return getNullableLong(MediaColumns.SIMILAR_ITEM_ID);
	}

	public long getEncodedOn() {
		return getLong(MediaColumns.ENCODED_ON);
	}

	public long getUploadedOn() {
		return getLong(MediaColumns.UPLOADED_ON);
	}

	/**
	 * FILE_SIZE is a column separate from SIZE, which getSize reads.
	 */
	public long getFileSize() {
		return getLong(MediaColumns.FILE_SIZE);
	}

	/** The file's hash, which the server checks as its md5. */
	public String getMd5() {
		return getString(MediaColumns.HASH);
	}

	public String getCaption() {
		return getString(MediaColumns.CAPTION);
	}

	public long getBitrate() {
		return getLong(MediaColumns.BITRATE);
	}

	public int getSubtype() {
		return getInt(MediaColumns.SUB_TYPE);
	}

	public boolean isFullyLoaded() {
		// Any nonzero IS_LOADED value reads as fully loaded.
		return getInt(MediaColumns.IS_LOADED) != 0;
	}

	/** Whether the caption was edited here and still waits to be sent to the server. */
	public boolean hasLocalCaption() {
		return getInt(MediaColumns.SYNC_CAPTION) != 0;
	}

	public long getOwnerId() {
		return getLong(MediaColumns.OWNER_ID);
	}

	/** The id of the service the item was imported from. */
	public Long getSourceId() {
		return getNullableLong(MediaColumns.IMPORT_SOURCE_ID);
	}

	public int getHashKey() {
		// HASH_KEY is an int column, separate from the HASH string that getMd5 returns.
		return getInt(MediaColumns.HASH_KEY);
	}

	public int getStreamableStatus() {
		return getInt(MediaColumns.STREAMABLE_STATUS);
	}

	public int getStatus() {
		return getInt(MediaColumns.STATUS);
	}

	/** The local changes still to be sent (sync_flags), as PendingSyncFlags tests them. */
	public int getLocalChanges() {
		return getInt(MediaColumns.SYNC_FLAGS);
	}
}
