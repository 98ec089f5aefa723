package unnamed;

/**
 * A chain link that tells whether the media is large and returns the next link.
 */
public interface ErrorBuilder<Next extends ChainLink> extends ChainLink {
    Next withLargeMedia(boolean largeMedia);
}
