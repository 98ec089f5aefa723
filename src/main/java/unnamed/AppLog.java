/*
 * Turns each logging call into a LogRecord carrying the current time, a level (2 for verbose up to
 * 6 for error), tag, format, throwable and arguments. It publishes the record on one static
 * EventSubject that is read through events(). Nothing is formatted here; consumers of the stream
 * do that.
 */
package unnamed;

import java.util.Date;

public final class AppLog {
    public static final EventSubject<LogRecord> events = EventSubject.create();
    /**
     * When a Throwable is the first argument after the format, Java picks this overload over the
     * plain varargs one, so the Throwable lands in e rather than in args.
     */
    public static void debug(String tag, String format, Throwable e, Object... args) {
        log(3, tag, format, e, args);
    }
    public static void debug(String tag, String format, Object... args) {
        log(3, tag, format, null, args);
    }
    /**
     * The returned object formats the date only when its toString is called, so a record whose
     * arguments are never rendered never pays for formatting.
     */
    public static Object dateFormat(final long date) {
        return new Object() {
            @Override
            public String toString() {
                return DateFormatter.getInstance().format(new Date(date));
            }
        };
    }
    public static void error(String tag, String format, Throwable e, Object... args) {
        log(6, tag, format, e, args);
    }
    public static void error(String tag, String format, Object... args) {
        log(6, tag, format, null, args);
    }
    /**
     * A caught exception, logged at the error level with its message.
     */
    public static void exception(String tag, String message, Throwable e) {
        log(6, tag, message, e);
    }
    public static void info(String tag, String format, Throwable e, Object... args) {
        log(4, tag, format, e, args);
    }
    public static void info(String tag, String format, Object... args) {
        log(4, tag, format, null, args);
    }
    public static Object toLoggable(Object object) {
        return Loggables.of(object);
    }
    public static Observable<LogRecord> events() {
        return events;
    }
    public static void log(int level, String tag, String format, Throwable e, Object... args) {
        long now = System.currentTimeMillis();
        events.onNext(new LogRecord(now, level, tag, format, e, args));
    }
    public static void verbose(String tag, String format, Object... args) {
        log(2, tag, format, null, args);
    }
    public static void warn(String tag, String format, Throwable e, Object... args) {
        log(5, tag, format, e, args);
    }
    public static void warn(String tag, String format, Object... args) {
        log(5, tag, format, null, args);
    }
}
