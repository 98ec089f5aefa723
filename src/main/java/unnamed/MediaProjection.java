/*
 * Fixes the columns for a MediaStore Files query and gives the position of each column in that
 * list, so cursor reads can use fixed indices. Each index is looked up by name in PROJECTION when
 * the class loads, so they match the array order.
 */
package unnamed;

import android.provider.MediaStore;

public final class MediaProjection
{

	/**
	 * The cursor's column positions follow this order. A new column needs a matching index field
	 * below.
	 */
	public static final String[] PROJECTION = new String[]{
		MediaStore.Files.FileColumns._ID,
		MediaStore.Files.FileColumns.MEDIA_TYPE,
		MediaStore.Files.FileColumns.DATA,
		MediaStore.Files.FileColumns.SIZE,
		MediaStore.Files.FileColumns.DATE_TAKEN,
		MediaStore.Files.FileColumns.WIDTH,
		MediaStore.Files.FileColumns.HEIGHT,
		MediaStore.Files.FileColumns.DATE_ADDED,
		MediaStore.Files.FileColumns.DURATION,
		MediaStore.Files.FileColumns.ORIENTATION
	};

	/**
	 * The indices are derived from PROJECTION, not hard-coded, so reordering the array keeps them
	 * correct.
	 */
	public static final int idIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns._ID);
	public static final int mediaTypeIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.MEDIA_TYPE);
	public static final int dataIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.DATA);
	public static final int sizeIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.SIZE);
	public static final int dateTakenIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.DATE_TAKEN);
	public static final int widthIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.WIDTH);
	public static final int heightIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.HEIGHT);
	public static final int dateAddedIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.DATE_ADDED);
	public static final int durationIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.DURATION);
	public static final int orientationIndex = Utilities.indexOf(PROJECTION, MediaStore.Files.FileColumns.ORIENTATION);
}
