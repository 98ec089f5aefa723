package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A date and time read from image metadata. Each part may be missing: hasDate, hasTime and
 * hasTimeZone tell which were given. Values compare by the instant they stand for.
 */
public interface DateTimeValue extends Comparable {

    int getYear();

    void setYear(int year);

    int getMonth();

    void setMonth(int month);

    int getDay();

    void setDay(int day);

    int getHour();

    void setHour(int hour);

    int getMinute();

    void setMinute(int minute);

    int getSecond();

    void setSecond(int second);

    int getNanoSecond();

    void setNanoSecond(int nanoSecond);

    TimeZone getTimeZone();

    void setTimeZone(TimeZone timeZone);

    boolean hasDate();

    boolean hasTime();

    boolean hasTimeZone();

    Calendar getCalendar();
}
