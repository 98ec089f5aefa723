package unnamed;

import android.content.ContentValues;

/**
 * Puts into ContentValues only the values that are set. A null leaves the key out, so the
 * receiving provider or table applies its own default instead of storing NULL.
 */
public final class ContentValuesUtils
{
	public static void put(ContentValues values, String key, Integer value)
	{
		if (value != null) {
			values.put(key, value);
		}
	}
	
	public static void put(ContentValues values, String key, Long value)
	{
		if (value != null) {
			values.put(key, value);
		}
	}
	
	public static void put(ContentValues values, String key, String value)
	{
		if (value != null) {
			values.put(key, value);
		}
	}
}
