package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the date-time strings that photo metadata holds: the Exif form ("2016:05:21 14:03:07"),
 * the same with dashes or dots, and the XMP ISO 8601 form ("2016-05-21T14:03:07.250+02:00").
 */
public final class ExifDateParser {

    public static final String[] PATTERNS = {
            "yyyy:MM:dd HH:mm:ss",
            "yyyy:MM:dd HH:mm",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy.MM.dd HH:mm:ss",
            "yyyy.MM.dd HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd",
            "yyyy:MM:dd"
    };

    /** A fraction of a second and a zone ("Z", "+02:00" or "+0200") after the seconds. */
    public static final Pattern SUFFIX = Pattern.compile("(\\d{2}:\\d{2}:\\d{2})(\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?$");

    private ExifDateParser() {
    }

    /**
     * The date of dateTime, or null when it is missing or in none of the forms. A zone in the
     * string wins over timeZone, the zone the camera's local time is read in. subSecond holds the
     * digits of a fraction of a second (Exif's SubSecTime tags), used when the string has none.
     */
    public static Date parse(String dateTime, String subSecond, TimeZone timeZone) {
        if (dateTime == null) {
            return null;
        }
        String text = dateTime.trim();
        Matcher suffix = SUFFIX.matcher(text);
        if (suffix.find()) {
            if (suffix.group(3) != null) {
                subSecond = suffix.group(3);
            }
            if (suffix.group(4) != null) {
                String zone = suffix.group(4);
                timeZone = TimeZone.getTimeZone(zone.equals("Z") ? "UTC" : "GMT" + zone);
            }
            text = text.substring(0, suffix.start()) + suffix.group(1);
        }

        Date date = null;
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (timeZone != null) {
                format.setTimeZone(timeZone);
            }
            ParsePosition position = new ParsePosition(0);
            date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                break;
            }
            date = null;
        }
        if (date == null) {
            return null;
        }

        if (subSecond != null && subSecond.trim().matches("\\d+")) {
            // "25" is 250 ms and "0012345" is 1 ms: only the first three digits count.
            String digits = (subSecond.trim() + "00").substring(0, 3);
            date = new Date(date.getTime() + Integer.parseInt(digits));
        }
        return date;
    }
}
