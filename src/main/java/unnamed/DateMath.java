package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates moved forward by calendar days or by a time of day, in the device's time zone.
 */
public final class DateMath {

    private DateMath() {
    }

    /**
     * The same time of day, days calendar days later; across a daylight-saving change this is not
     * a multiple of 24 hours.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date addTime(Date date, int days, int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }
}
