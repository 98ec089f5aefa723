package unnamed;

/**
 * Chain link of an upload event that gives the kind of upload; Next is the link that follows it.
 */
public interface ThumbnailStep<Next extends ChainLink> extends ChainLink {
    Next uploadKind(int uploadKind);
}
