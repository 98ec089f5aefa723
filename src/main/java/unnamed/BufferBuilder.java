package unnamed;

/**
 * A chain link that takes the media duration and returns the next link.
 */
public interface BufferBuilder<Next extends ChainLink> extends ChainLink {
    Next withDuration(long duration);
}
