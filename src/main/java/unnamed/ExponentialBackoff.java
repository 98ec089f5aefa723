package unnamed;

import android.os.SystemClock;

/**
 * Waits longer after each failure: the first wait is the initial delay, and each further failure
 * multiplies it, up to the maximum. Until the wait is over, isBackingOff is true. reset starts
 * over once a run succeeds or the network comes back.
 */
public final class ExponentialBackoff {

    public final long initialDelayMillis;
    public final double multiplier;
    public final long maxDelayMillis;
    public long delayMillis;
    public long backingOffUntil;

    public ExponentialBackoff(long initialDelayMillis, double multiplier, long maxDelayMillis) {
        this.initialDelayMillis = initialDelayMillis;
        this.multiplier = multiplier;
        this.maxDelayMillis = maxDelayMillis;
    }

    public synchronized void recordFailure() {
        // For example 5 s, then 6.5 s, 8.45 s and so on, never above the maximum.
        delayMillis = delayMillis == 0
                ? initialDelayMillis
                : Math.min((long) (delayMillis * multiplier), maxDelayMillis);
        backingOffUntil = SystemClock.elapsedRealtime() + delayMillis;
    }

    public synchronized boolean isBackingOff() {
        return SystemClock.elapsedRealtime() < backingOffUntil;
    }

    public synchronized long getDelayMillis() {
        return delayMillis;
    }

    public synchronized void reset() {
        delayMillis = 0;
        backingOffUntil = 0;
    }
}
