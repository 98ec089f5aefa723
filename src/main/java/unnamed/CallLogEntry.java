/*
 * Holds one call log row and moves it between an Android Cursor and ContentValues. fromCursor
 * reads each column by name into a boxed field. A field is left null when its column is absent or
 * its value is SQL NULL. toContentValues writes the same column names back. Columns for newer
 * platform levels are handled only when Build.VERSION.SDK_INT is at least 19, 21 or 24, and both
 * methods apply the same checks.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.brirotix.util.proguard.KeepFields;

public final class CallLogEntry implements KeepFields
{
	public Integer type;
	public String number;
	public Long date;
	public Long duration;
	public Integer isNew;
	private String cachedName;
	private Integer cachedNumberType;
	private String cachedNumberLabel;
	private Integer numberPresentation;
	private Integer features;
	private String countryIso;
	private Long dataUsage;
	private Integer isRead;
	private String transcription;
	private String geocodedLocation;
	private String cachedMatchedNumber;
	private String cachedNormalizedNumber;
	private String cachedFormattedNumber;
	private String postDialDigits;
	private String viaNumber;
	
	/**
	 * Several field names differ from their columns: isNew is "new", isRead is "is_read",
	 * cachedName is "name", cachedNumberType is "numbertype", and numberPresentation is
	 * "presentation".
	 */
	public static CallLogEntry fromCursor(Cursor cursor) throws IllegalArgumentException
	{
		CallLogEntry entry = new CallLogEntry();
		entry.type = getIntOrNull(cursor, "type");
		entry.number = getStringOrNull(cursor, "number");
		entry.date = getLongOrNull(cursor, "date");
		entry.duration = getLongOrNull(cursor, "duration");
		entry.isNew = getIntOrNull(cursor, "new");
		entry.isRead = getIntOrNull(cursor, "is_read");
		entry.cachedName = getStringOrNull(cursor, "name");
		entry.cachedNumberType = getIntOrNull(cursor, "numbertype");
		entry.cachedNumberLabel = getStringOrNull(cursor, "numberlabel");
		
		
		// Presentation is read from level 19. The country, data usage, transcription, location and
		// cached number columns are read from level 21. Post-dial digits and the via number are
		// read from level 24. Below a threshold, those fields stay null.
		int apiVersion = Build.VERSION.SDK_INT;
		if (apiVersion >= 19) {
			entry.numberPresentation = getIntOrNull(cursor, "presentation");
		}

		if (apiVersion >= 21) {
			entry.features = getIntOrNull(cursor, "features");
			entry.countryIso = getStringOrNull(cursor, "countryiso");
			entry.dataUsage = getLongOrNull(cursor, "data_usage");
			entry.transcription = getStringOrNull(cursor, "transcription");
			entry.geocodedLocation = getStringOrNull(cursor, "geocoded_location");
			entry.cachedMatchedNumber = getStringOrNull(cursor, "matched_number");
			entry.cachedNormalizedNumber = getStringOrNull(cursor, "normalized_number");
			entry.cachedFormattedNumber = getStringOrNull(cursor, "formatted_number");
		}

		if (apiVersion >= 24) {
			entry.postDialDigits = getStringOrNull(cursor, "post_dial_digits");
			entry.viaNumber = getStringOrNull(cursor, "via_number");
		}
		
		return entry;
	}
	
	/**
	 * getColumnIndex returns -1 for a missing column. A missing column and a NULL value therefore
	 * both give null, e.g. reading "features" from a cursor without that column returns null
	 * instead of failing.
	 */
	public static Integer getIntOrNull(Cursor cursor, String columnName)
	{
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 && !cursor.isNull(index) ? cursor.getInt(index) : null;
	}
	
	public static Long getLongOrNull(Cursor cursor, String columnName)
	{
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : null;
	}
	
	public static String getStringOrNull(Cursor cursor, String columnName)
	{
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
	}
	
	
	/**
	 * The same keys that fromCursor reads are written here, under the same SDK checks. An entry
	 * read on one device thus produces the same key set when written there.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		ContentValuesUtils.put( values, "type", type);
		ContentValuesUtils.put( values, "number", number);
		ContentValuesUtils.put( values, "date", date);
		ContentValuesUtils.put( values, "duration", duration);
		ContentValuesUtils.put( values, "new", isNew);
		ContentValuesUtils.put( values, "is_read", isRead);
		ContentValuesUtils.put( values, "name", cachedName);
		ContentValuesUtils.put( values, "numbertype", cachedNumberType);
		ContentValuesUtils.put( values, "numberlabel", cachedNumberLabel);

		int apiVersion = Build.VERSION.SDK_INT;
		if (apiVersion >= 19) {
			ContentValuesUtils.put( values, "presentation", numberPresentation);
		}

		if (apiVersion >= 21) {
			ContentValuesUtils.put( values, "features", features);
			ContentValuesUtils.put( values, "countryiso", countryIso);
			ContentValuesUtils.put( values, "data_usage", dataUsage);
			ContentValuesUtils.put( values, "transcription", transcription);
			ContentValuesUtils.put( values, "geocoded_location", geocodedLocation);
			ContentValuesUtils.put( values, "matched_number", cachedMatchedNumber);
			ContentValuesUtils.put( values, "normalized_number", cachedNormalizedNumber);
			ContentValuesUtils.put( values, "formatted_number", cachedFormattedNumber);
		}

		if (apiVersion >= 24) {
			ContentValuesUtils.put( values, "post_dial_digits", postDialDigits);
			ContentValuesUtils.put( values, "via_number", viaNumber);
		}
		return values;
	}
}
