package unnamed;

/**
 * The link between a Subscriber and its source: requests items and cancels the stream.
 */
public interface Subscription {
    /**
     * Asks the source for up to n more items.
     */
    void request(long n);

    /**
     * Stops the stream; no more items are requested or delivered.
     */
    void cancel();
}
