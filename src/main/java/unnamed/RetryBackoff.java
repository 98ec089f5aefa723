package unnamed;

/**
 * Exponential backoff between sync retries: the first delay is initialDelayMillis, each next one
 * is multiplier times the last, and none is longer than maxDelayMillis. reset starts over once a
 * run succeeds or the network comes back.
 */
public final class RetryBackoff {

    public final long initialDelayMillis;
    public final double multiplier;
    public final long maxDelayMillis;
    public long nextDelayMillis;

    public RetryBackoff(long initialDelayMillis, double multiplier, long maxDelayMillis) {
        this.initialDelayMillis = initialDelayMillis;
        this.multiplier = multiplier;
        this.maxDelayMillis = maxDelayMillis;
        this.nextDelayMillis = initialDelayMillis;
    }

    public synchronized long nextDelay() {
        long delay = nextDelayMillis;
        nextDelayMillis = Math.min(maxDelayMillis, (long) (delay * multiplier));
        return delay;
    }

    public synchronized void reset() {
        nextDelayMillis = initialDelayMillis;
    }
}
