/*
 * Chain link that returns the next typed link for a timestamp.
 */
package unnamed;

public interface TimestampedStep<Next extends ChainLink> extends ChainLink {
    Next atTime(long timestamp);
}
