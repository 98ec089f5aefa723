package unnamed;

/**
 * A chain link that takes the time of the last update and returns the next link.
 */
public interface ChainStep4<Next extends ChainLink> extends ChainLink {
    Next setUpdatedAt(String updatedAt);
}
