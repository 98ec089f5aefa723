/*
 * Turns an interval in milliseconds into an English label, matching only the exact values of the
 * ImageDisplayUtil constants. toString returns the label, so an instance prints as its text.
 */
package unnamed;

public class TimeIntervalLabel {
    public final String label;

    public TimeIntervalLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public static TimeIntervalLabel fromIntervalMillis(int intervalMillis) {
        // Values are compared in order, from five seconds up to one day, and the first equal
        // constant decides the label.
        if (intervalMillis == ImageDisplayUtil.fiveSecondsMs) return ofSeconds(5);
        if (intervalMillis == ImageDisplayUtil.fifteenSecondsMs) return ofSeconds(15);
        if (intervalMillis == ImageDisplayUtil.thirtySecondsMs) return ofSeconds(30);
        if (intervalMillis == ImageDisplayUtil.oneMinuteMs) return ofMinutes(1);
        if (intervalMillis == ImageDisplayUtil.twoMinutesMs) return ofMinutes(2);
        if (intervalMillis == ImageDisplayUtil.fiveMinutesMs) return ofMinutes(5);
        if (intervalMillis == ImageDisplayUtil.tenMinutesMs) return ofMinutes(10);
        if (intervalMillis == ImageDisplayUtil.fifteenMinutesMs) return ofMinutes(15);
        if (intervalMillis == ImageDisplayUtil.thirtyMinutesMs) return ofMinutes(30);
        if (intervalMillis == ImageDisplayUtil.oneHourMs) return ofHours(1);
        if (intervalMillis == ImageDisplayUtil.twoHoursMs) return ofHours(2);
        if (intervalMillis == ImageDisplayUtil.oneDayMs) return ofOneDay();
        // A value equal to none of the constants throws, with the message "intervalMillis="
        // followed by the value.
        throw new UnsupportedOperationException("intervalMillis=" + intervalMillis);
    }

    public static TimeIntervalLabel ofSeconds(int seconds) {
        // Always uses the plural, e.g. ofSeconds(15) gives "15 Seconds".
        return new TimeIntervalLabel(seconds + " Seconds");
    }

    public static TimeIntervalLabel ofMinutes(int minutes) {
        // ofMinutes(1) gives "1 Minute" and ofMinutes(10) gives "10 Minutes".
        return new TimeIntervalLabel(minutes == 1 ? "1 Minute" : minutes + " Minutes");
    }

    public static TimeIntervalLabel ofHours(int hours) {
        // ofHours(1) gives "1 Hour" and ofHours(2) gives "2 Hours".
        return new TimeIntervalLabel(hours == 1 ? "1 Hour" : hours + " Hours");
    }

    public static TimeIntervalLabel ofOneDay() {
        return new TimeIntervalLabel("1 Day");
    }
}
