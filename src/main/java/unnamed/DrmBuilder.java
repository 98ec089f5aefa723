package unnamed;

/**
 * A chain link that takes the codecs of the media and returns the next link.
 */
public interface DrmBuilder<Next extends ChainLink> extends ChainLink {
    Next withCodecs(String codecs);
}
