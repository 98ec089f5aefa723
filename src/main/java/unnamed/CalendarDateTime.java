/*
 * Holds a date-time as separate year, month, day, hour, minute, second and nanosecond fields plus
 * an optional time zone, and three flags that record whether a date part, a time part or a zone
 * has been set. Date and time setters clamp their input into fixed ranges. getCalendar turns the
 * fields into a fresh, purely Gregorian Calendar, and compareTo orders two values through those
 * calendars. The Calendar constructor does the reverse by reading a provider's instant back into
 * the fields. The text form comes from Iso8601Formatter.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date-time value backed by a proleptic Gregorian calendar, with separately tracked
 * date, time and time zone parts.
 */
public class CalendarDateTime implements DateTimeValue {
    /**
     * setYear keeps this within 0..9999, because negative input is made positive before it is
     * capped.
     */
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    public int minute = 0;
    public int second = 0;
    /**
     * The setter does not clamp this. getCalendar uses only its whole milliseconds, so the
     * sub-millisecond part matters only to compareTo.
     */
    public int nanos;

    public TimeZone timeZone = null;

    /**
     * Raised by setYear, setMonth, setDay and the Calendar constructor, and reported by hasDate.
     */
    public boolean dirty = false;
    /**
     * Raised by the hour, minute, second and nanosecond setters, and also by setTimeZone; reported
     * by hasTime.
     */
    public boolean changed = false;
    /**
     * Decides whether getCalendar applies timeZone. Without it the calendar keeps the default zone
     * that Calendar.getInstance gave it.
     */
    public boolean timeZoneSet = false;

    public CalendarDateTime() {
    }

    @Override
    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public void setTimeZone(TimeZone tz) {
        timeZone = tz;
        changed = true;
        timeZoneSet = true;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public void setSecond(int newSecond) {
        // Math.abs first, then a cap: -5 becomes 5 and 75 becomes 59.
        second = Math.min(Math.abs(newSecond), 59);
        changed = true;
    }

    @Override
    public int getSecond() {
        return second;
    }

    @Override
    public void setMonth(int newMonth) {
        // Months are 1-based here and out-of-range input is pinned rather than rolled over, so 0
        // gives 1 and 13 gives 12.
        if (newMonth < 1) {
            month = 1;
        } else if (newMonth > 12) {
            month = 12;
        } else {
            month = newMonth;
        }
        dirty = true;
    }

    @Override
    public boolean hasDate() {
        return dirty;
    }

    /**
     * Returns the string form produced by {@link Iso8601Formatter}.
     *
     * @return a string representation of this moment
     */
    public String format() {
        return Iso8601Formatter.render(this);
    }

    /**
     * Orders by the instant in milliseconds, then by the nanosecond part.
     *
     * @param other an object to compare to this instance.
     * @return a negative number, zero or a positive number.
     */
    @Override
    public int compareTo(Object other) {
        // other must be a DateTimeValue, or the cast throws ClassCastException. Both sides are
        // turned into fresh calendars, so each side's own zone flag decides its instant.
        final Calendar gc = getCalendar();

        long thisMillis = gc.getTimeInMillis();
        long otherMillis = ((DateTimeValue) other).getCalendar().getTimeInMillis();
        long millisDiff = thisMillis - otherMillis;

        // Math.signum yields -1, 0 or 1 as a float, so the cast returns exactly one of those
        // three. For example, equal milliseconds with nanos 300 against 100 gives 1.
        return (int) (millisDiff == 0 ? Math.signum(nanos - ((DateTimeValue) other).getNanoSecond()) : Math.signum(millisDiff));
    }

    @Override
    public void setHour(int newHour) {
        hour = Math.min(Math.abs(newHour), 23);
        changed = true;
    }

    @Override
    public void setMinute(int newMinute) {
        minute = Math.min(Math.abs(newMinute), 59);
        changed = true;
    }

    @Override
    public int getNanoSecond() {
        return nanos;
    }

    @Override
    public boolean hasTimeZone() {
        return timeZoneSet;
    }

    @Override
    public void setYear(int newYear) {
        year = Math.min(Math.abs(newYear), 9999);
        dirty = true;
    }

    /**
     * Returns a new Gregorian calendar set to this value; the time zone is applied only when set.
     *
     * @return a new Calendar object
     */
    @Override
    public Calendar getCalendar() {
        Calendar cal;

        // Moving the Gregorian change to Long.MIN_VALUE makes the calendar purely Gregorian.
        cal = (GregorianCalendar) Calendar.getInstance(Locale.US);
        ((GregorianCalendar) cal).setGregorianChange(new Date(Long.MIN_VALUE));

        if (timeZoneSet) {
            cal.setTimeZone(timeZone);
        }

        // Every field from YEAR down to MILLISECOND is overwritten, so the current time that
        // getInstance started from does not leak into the result. The calendar is lenient, so
        // month 2 with day 31 resolves into early March.
        cal.set(Calendar.YEAR, year);

        // Calendar.MONTH is 0-based while month here is 1-based, so month 1 maps to January.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        // Integer division drops the sub-millisecond part: nanos 123456789 becomes 123
        // milliseconds.
        cal.set(Calendar.MILLISECOND, nanos / 1000000);
        return cal;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public boolean hasTime() {
        return changed;
    }

    @Override
    public void setDay(int newDay) {
        if (newDay < 1) {
            day = 1;
        } else if (newDay > 31) {
            day = 31;
        } else {
            day = newDay;
        }
        dirty = true;
    }

    @Override
    public String toString() {
        return this.format();
    }

    @Override
    public void setNanoSecond(int newNanos) {
        nanos = newNanos;
        changed = true;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }


    /**
     * Reads the provider's instant as wall-clock fields in the provider's zone, but through a
     * calendar with no Julian cutover. Dates before 1582 can therefore differ from what a default
     * GregorianCalendar provider would report.
     */
    public CalendarDateTime(Calendar provider) {
        Date utc = provider.getTime();
        TimeZone zone = provider.getTimeZone();

        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance(Locale.US);
        cal.setGregorianChange(new Date(Long.MIN_VALUE));

        cal.setTimeZone(zone);
        cal.setTime(utc);

        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        // Only millisecond precision survives: 123 ms becomes nanos 123000000.
        nanos = cal.get(Calendar.MILLISECOND) * 1000000;

        timeZone = cal.getTimeZone();


        // Every part has been filled, so all three flags are raised.
        timeZoneSet = true;
        changed = true;
        dirty = true;
    }

}
