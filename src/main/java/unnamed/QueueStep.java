package unnamed;

/**
 * A chain link of a video event that gives the stream's time base, and returns the next link.
 */
public interface QueueStep<Next extends ChainLink> extends ChainLink {
    Next withTimeBase(long timeBase);
}
