package unnamed;

/**
 * Converts the media engine's times between milliseconds and microseconds, keeping the unset time
 * (-9223372036854775807L) and the end-of-source time (Long.MIN_VALUE) as they are.
 */
public final class TimeUtil {

    private TimeUtil() {}

    public static long usToMs(long timeUs) {
        return timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    public static long msToUs(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
