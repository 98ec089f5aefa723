package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and time format of log lines.
 */
public final class DateFormatter {

    /**
     * A new format on each call, since a DateFormat must not be shared between threads.
     */
    public static DateFormat getInstance() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
    }
}
