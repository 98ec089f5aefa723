package unnamed;

/**
 * Remembers the last cloud availability check: its result and when it ran.
 */
public interface CloudStatusStore {
    /** The stored status, or defaultValue when none is stored. */
    int getStatus(int defaultValue);

    void setStatus(int status);

    /** When the last check ran, in clock milliseconds; 0 when none is stored. */
    long getTimestamp();

    void setTimestampOffset(long time);

    /** Forgets the status and the time. */
    void reset();
}
