package unnamed;

/**
 * A chain link of a media event that tells whether the media is on the device, and returns the
 * next link.
 */
public interface StatsBuilder<Next extends ChainLink> extends ChainLink {
    Next withLocal(boolean local);
}
