package unnamed;

/**
 * A chain link of a media event that gives the kind of media, and returns the next link.
 */
public interface TrackStep<Next extends ChainLink> extends ChainLink {
    Next withKind(int kind);
}
