package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server's ISO 8601 dates: format writes a date with milliseconds and zone offset in UTC;
 * parse reads that form, the same without milliseconds, or a date alone (midnight UTC).
 */
public final class DateFormats {

    public static DateFormats instance;

    public final SimpleDateFormat[] formats = {
            utc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
            utc("yyyy-MM-dd'T'HH:mm:ssXXX"),
            utc("yyyy-MM-dd")
    };

    public static synchronized DateFormats getInstance() {
        if (instance == null) {
            instance = new DateFormats();
        }
        return instance;
    }

    public static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public synchronized String format(Date date) {
        return formats[0].format(date);
    }

    /**
     * The date at fallbackMillis when the text has none of the forms.
     */
    public synchronized Date parse(String text, long fallbackMillis) {
        for (SimpleDateFormat format : formats) {
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return new Date(fallbackMillis);
    }
}
