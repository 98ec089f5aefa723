/*
 * Turns raw media values into readable text and reads the first row of a content URI into a map.
 * The format methods return objects whose toString builds the text, so the work happens only when
 * something turns them into a string.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.BriroTixApplication;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaFormatter {

	public static Object formatBitrate(long bitrate) {
		return new Object() {

			@Override
			public String toString() {
				String[] units = {"b/s", "KBit/s", "MBit/s", "GBit/s", "TBit/s"};
				int index = 0;
				double bitsPerUnit = bitrate;
				// Divides by 1024 but changes unit at 1000 and stops at the last unit; e.g.
				// 1500000 becomes 1464.84, then 1.43, giving "1500000 (1.43 MBit/s)".
				while (bitsPerUnit >= 1000 && index + 1 < units.length) {
					bitsPerUnit /= 1024;
					index++;
				}
				return String.format(Locale.ROOT, "%d (%s %s)",
						bitrate,
						new DecimalFormat("#.##").format(bitsPerUnit),
						units[index]);
			}
		};
	}

	public static Object formatBytes(final long bytesCount) {
		return new Object() {

			@Override
			public String toString() {
				String[] units = {"b", "KB", "MB", "GB", "TB"};
				int index = 0;
				double bitsPerUnit = bytesCount;
				// Same loop as formatBitrate; e.g. 2048 gives "2048 (2 KB)". The number part uses
				// the default locale's decimal separator, even though String.format uses
				// Locale.ROOT.
				while (bitsPerUnit >= 1000 && index + 1 < units.length) {
					bitsPerUnit /= 1024;
					index++;
				}
				return String.format(Locale.ROOT, "%d (%s %s)",
						bytesCount,
						new DecimalFormat("#.##").format(bitsPerUnit),
						units[index]);
			}

		};
	}

	public static Object formatDate(final Long date) {
		// A null date gives null instead of a formatter object.
		if (date == null) {
			return null;
		}
		return new Object() {

			@Override
			public String toString() {
				return DateFormatter.getInstance().format(new Date(date));
			}

		};
	}

	public static Object formatDuration(final long durationMs) {
		return new Object() {

			@Override
			public String toString() {
				long milliSeconds = durationMs % 1000;
				long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60;
				long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60;
				long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
				// Hours and milliseconds appear only when non-zero; e.g. 3723004 ms gives
				// 01:02:03.004 and 65000 ms gives 01:05.
				String formatString =
						(hours != 0 ? "%4$02d:" : "") +
								"%3$02d:%2$02d" +
								(milliSeconds != 0 ? ".%1$03d" : "");
				return String.format(Locale.ROOT, formatString,
						milliSeconds, seconds, minutes, hours);
			}

		};
	}

	public static Object readCursorValue(Cursor cursor, int columnIndex) {
		switch (cursor.getType(columnIndex)) {
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(columnIndex);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(columnIndex);
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(columnIndex);
			case Cursor.FIELD_TYPE_STRING:
			// Unknown type codes fall back to reading a string.
			default:
				return cursor.getString(columnIndex);
		}
	}

	/**
	 * Every pair is followed by a space, including the last.
	 */
	public static String mapToString(HashMap<?, ?> map) {
		StringBuilder strBuilder = new StringBuilder();
		for (Map.Entry<?, ?> mapEntry : map.entrySet()) {
			strBuilder.append(mapEntry.getKey())
					.append("=")
					.append(mapEntry.getValue())
					.append(" ");
		}
		return strBuilder.toString();
	}

	/**
	 * Only codes 0, 1, 2, 4 and 8 have names; any other code shows its raw number, e.g. 3 gives
	 * unknown[3].
	 */
	public static String mediaTypeName(int mediaType) {
		switch (mediaType) {
			case 0:
				return "unknown";
			case 1:
				return "photo";
			case 2:
				return "video";
			case 8:
				return "music";
			case 4:
				return "document";
			default:
				return "unknown[" + mediaType + "]";
		}
	}

	public static HashMap<String, Object> queryToMap(Uri uri) {
		HashMap<String, Object> map;
		Cursor cursor = BriroTixApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			try {
				int columnCount = cursor.getColumnCount();
				map = new HashMap<>(columnCount);
				// Only the first row is read; with no rows an empty map is returned.
				if (cursor.moveToNext()) {
					for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
						map.put(cursor.getColumnName(columnIndex), MediaFormatter.readCursorValue(cursor, columnIndex));
					}
				}
			} finally {
				cursor.close();
			}
		} else {
			// A null cursor from the resolver is reported as IllegalStateException.
			throw new IllegalStateException();
		}
		return map;
	}

}
