package unnamed;

/**
 * Chain link of an event about a thumbnail; it declares no setter of its own, and Next is the
 * link that follows it.
 */
public interface ThumbnailStep<Next extends ChainLink> extends ChainLink {
}
