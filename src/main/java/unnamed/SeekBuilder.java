package unnamed;

/**
 * A chain link of a media event that gives the media's width and height in pixels, and returns the
 * next link.
 */
public interface SeekBuilder<Next extends ChainLink> extends ChainLink {
    Next withSize(int width, int height);
}
