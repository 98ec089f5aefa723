package unnamed;

/**
 * A chain link that takes the total count of the items the event covers and returns the next link.
 */
public interface CacheQuery<Next extends ChainLink> extends ChainLink {
    Next withTotalCount(int totalCount);
}
