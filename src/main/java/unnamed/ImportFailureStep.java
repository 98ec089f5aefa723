package unnamed;

/**
 * A chain link that takes the reason of a failure and returns the next link.
 */
public interface ImportFailureStep<Next extends ChainLink> extends ChainLink {
    Next withReason(PlaybackContext reason);
}
