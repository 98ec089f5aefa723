package unnamed;

/**
 * A chain link of a media event that gives the media's sample rate, and returns the next link.
 */
public interface TrackBuilder<Next extends ChainLink> extends ChainLink {
    Next withSampleRate(int sampleRate);
}
