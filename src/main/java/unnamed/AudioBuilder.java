package unnamed;

/**
 * A chain link that takes the audio duration in microseconds and returns the next link.
 */
public interface AudioBuilder<Next extends ChainLink> extends ChainLink {
    Next withDurationUs(long durationUs);
}
