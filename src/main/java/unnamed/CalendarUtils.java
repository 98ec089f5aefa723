package unnamed;

import java.util.Calendar;

/**
 * Calendar arithmetic.
 */
public final class CalendarUtils {

    /**
     * Moves the calendar back to the start of its day.
     */
    public static void truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
