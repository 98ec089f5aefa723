package unnamed;

/**
 * A chain link that takes the playback position and returns the next link.
 */
public interface ConnectionBuilder<Next extends ChainLink> extends ChainLink {
    Next withPosition(long position);
}
