/*
 * Copies one cursor row, read at the column indexes held in MediaProjection, into final fields
 * exposed through getters. The raw media type is narrowed to this class's own codes, and rows of
 * any other type are rejected by throwing. Width and height may be swapped according to the
 * orientation column, and no location is read.
 */
package unnamed;

import android.database.Cursor;

public final class CursorMediaItem {

	/**
	 * The cursor must already point at a row; the constructor only reads it and never moves it.
	 */
	public CursorMediaItem(Cursor data) {
		id = data.getLong(MediaProjection.idIndex);
		final int rawMediaType = data.getInt(MediaProjection.mediaTypeIndex);
		// Raw 1 stays 1 and raw 3 becomes 2; any other value throws IllegalStateException carrying
		// the raw value, so one row of another type makes construction fail.
		switch (rawMediaType) {
			case 1:
				mediaType = 1;
				break;
			case 3:
				mediaType = 2;
				break;
			default:
				throw new IllegalStateException("rawMediaType=" + rawMediaType);
		}
		path = data.getString(MediaProjection.dataIndex);
		dateTaken = data.getLong(MediaProjection.dateTakenIndex);
		// dateModified takes the value of the column at dateAddedIndex.
		dateModified = data.getLong(MediaProjection.dateAddedIndex);
		duration = data.getLong(MediaProjection.durationIndex);
		sizeBytes = data.getLong(MediaProjection.sizeIndex);
		int rawWidth = data.getInt(MediaProjection.widthIndex);
		int rawHeight = data.getInt(MediaProjection.heightIndex);
		int orientation = data.getInt(MediaProjection.orientationIndex);
		final String magicType = "";
		// When this guard passes, the width and height are exchanged; for example, raw 4000x3000
		// is stored as width 3000 and height 4000.
		if (((rawWidth > 0 && rawHeight > 0) || NullSafeStrings.isEmpty(magicType)) && ExifRotator.isRotated(orientation)) {
			int tmp = rawWidth;
			rawWidth = rawHeight;
			rawHeight = tmp;
		}
		width = rawWidth;
		height = rawHeight;
		// Both coordinates are final and set only to null here, so getLatitude and getLongitude
		// always return null.
		latitude = null;
		longitude = null;
	}

	public long getDuration() {
		return duration;
	}

	public long getDateModified() {
		return dateModified;
	}

	public long getSizeBytes() {
		return sizeBytes;
	}

	public String getPath() {
		return path;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public int getHeight() {
		return height;
	}

	public long getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getWidth() {
		return width;
	}

	public final long id;
	public final int mediaType;
	public final String path;
	public final long dateTaken;
	public final long dateModified;
	public final long duration;
	public final long sizeBytes;
	public final int width;
	public final int height;
	public final Double latitude;
	public final Double longitude;
}
