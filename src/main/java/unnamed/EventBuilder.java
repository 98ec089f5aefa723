package unnamed;

/**
 * A chain link that takes the number of items an event is about and returns the next link.
 */
public interface EventBuilder<Next extends ChainLink> extends ChainLink {
    Next setCount(int count);
}
