package unnamed;

/**
 * A chain link of an upload event that tells whether the app ran in the background, and returns
 * the next link.
 */
public interface ChainStep<Next extends ChainLink> extends ChainLink {
    Next background(boolean background);
}
